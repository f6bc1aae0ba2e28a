/*
 * Holds a named state machine as an unchanging set of transition edges together with the state it
 * starts in. Edges are de-duplicated by their from-state and pre-condition.
 */
package com.inmobi.phoenix.fsm;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;

@ParametersAreNonnullByDefault
@Immutable
public class Fsm {
    private final ImmutableSet<Edge<?>> transitions;
    private final ActivityState initialState;
    private final String name;

    public Fsm(final String name,
               final Set<Edge<?>> transitions,
               final ActivityState initialState) {
        this.initialState = initialState;
        // Copying detaches the machine from later changes to the caller's set. Edges that are
        // equal by source and pre-condition keep only the first one met, and a null element makes
        // the copy throw.
        this.transitions = ImmutableSet.copyOf(transitions);
        this.name = name;
    }

    public ImmutableSet<Edge<?>> getTransitions() {
        return transitions;
    }

    public ActivityState getInitialState() {
        return initialState;
    }

    public String getName() {
        return name;
    }
}
