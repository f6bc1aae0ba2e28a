package com.inmobi.phoenix.fsm;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;

/**
 * A named state of the Finite State Machine (FSM).
 */
@ParametersAreNonnullByDefault
@Immutable
public final class ActivityState {
    private final String name;

    /**
     * Name is not checked for null. Without equals, states compare by identity, not by name.
     */
    public ActivityState(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
