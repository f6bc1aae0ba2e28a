package com.inmobi.phoenix.api;

import javax.annotation.Nonnull;

/**
 * A factory for {@link NamedWorker}s.
 *
 * This interface simply exposes a String representation of a {@link NamedWorkerFactory}, which
 * allows a worker bound to a factory to be identified.
 */
public interface NamedWorkerFactory<W extends NamedWorker> extends WorkerFactory<W> {
    /**
     * Identifies the worker bound to this factory; must not be null, unlike a worker's own
     * getName.
     */
    @Nonnull String getName();
}
