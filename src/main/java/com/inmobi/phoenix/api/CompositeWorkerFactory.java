package com.inmobi.phoenix.api;

import com.google.common.collect.ImmutableSet;

import javax.annotation.Nonnull;

/**
 * A worker factory that exposes the set of all components that make up a root worker.
 */
public interface CompositeWorkerFactory<W extends Worker> extends WorkerFactory<W> {
    /**
     * Returns every worker class that makes up the root worker; the set is immutable and never
     * null.
     */
    @Nonnull ImmutableSet<Class<? extends Worker>> getComponents();
}
