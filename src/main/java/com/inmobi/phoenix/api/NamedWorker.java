package com.inmobi.phoenix.api;

import javax.annotation.Nonnull;

/**
 * A worker that exposes a name, as produced by a {@link NamedWorkerFactory}.
 * <p/>
 * This interface exposes a getName method that returns a representation of the implementing worker.
 */
public interface NamedWorker extends Worker {
    /**
     * @return A string description of this worker.
     */
    @Nonnull String getName();
}
