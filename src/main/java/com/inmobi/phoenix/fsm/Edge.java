/*
 * Describes one transition of the state machine: leaving a from-state when an enum pre-condition
 * holds and arriving at a to-state. Identity rests on the from-state and pre-condition alone, so
 * equals and hashCode ignore the target state and the name.
 */
package com.inmobi.phoenix.fsm;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Edge of the Finite State Machine (FSM). Represents a transition.
 *
 * @param <E> any enum. The elements of the enum will act as pre-conditions
 */
@ParametersAreNonnullByDefault
public final class Edge<E extends Enum<E>> {
    private final ActivityState fromState;
    private final ActivityState toState;
    private final Enum<E> preCondition;
    private final String name;

    public Edge(final String name,
                final ActivityState fromState,
                final Enum<E> preCondition,
                final ActivityState toState) {
        this.toState = toState;
        this.fromState = fromState;
        this.preCondition = preCondition;
        this.name = name;
    }

    public Edge(final ActivityState fromState,
                final Enum<E> preCondition,
                final ActivityState toState) {
        // The default name joins the from-state's name and the pre-condition's string form, so a
        // state named "Idle" with pre-condition START becomes "Idle--to--START".
        this(fromState.getName() + "--to--" + preCondition, fromState, preCondition, toState);
    }

    public ActivityState getFromState() {
        return fromState;
    }

    public ActivityState getToState() {
        return toState;
    }

    public Enum<E> getPreCondition() {
        return preCondition;
    }

    public String getName() {
        return name;
    }

    /**
     * Two edges that leave the same state under the same pre-condition are equal even when their
     * target states or names differ. In a set they therefore collapse into one entry, which means
     * at most one target per state and pre-condition pair.
     */
    @Override
    public boolean equals(final Object inputObject) {
        if (inputObject == this) {
            return true;
        }

        if (!(inputObject instanceof Edge)) {
            return false;
        }

        // The wildcard cast lets edges over different enum types be compared, and enum constants
        // of different types are never equal.
        final Edge<?> other = (Edge<?>) inputObject;

        if (this.getFromState() == null
                ? other.getFromState() != null
                : !this.getFromState().equals(other.getFromState())) {
            return false;
        }

        if (this.getPreCondition() == null
                ? other.getPreCondition() != null
                : !this.getPreCondition().equals(other.getPreCondition())) {
            return false;
        }
        return true;
    }

    /**
     * The hash uses the same two fields as equals, so equal edges always share a hash code.
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;

        // A null field adds 0. Otherwise the first step gives 31 * 1 plus the from-state's hash,
        // and the next step multiplies that total by 31 and adds the pre-condition's hash.
        result = result * PRIME + (this.getFromState() == null ? 0 : this.getFromState().hashCode());
        result = result * PRIME + (this.getPreCondition() == null
                ? 0
                : this.getPreCondition().hashCode());
        return result;
    }

}
