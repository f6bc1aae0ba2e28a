/*
 * Supplies workers of type W, and getWorker is annotated to never return null.
 */
package com.inmobi.phoenix.api;

import javax.annotation.Nonnull;

/**
 * Supplies worker instances.
 */
public interface WorkerFactory<W extends Worker> {
    @Nonnull W getWorker();
}
