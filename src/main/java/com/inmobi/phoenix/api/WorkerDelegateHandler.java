package com.inmobi.phoenix.api;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A delegate handler is used by task implementations when a delegation to a worker needs to occur.
 */
@ParametersAreNonnullByDefault
public interface WorkerDelegateHandler {
    <T extends Worker> void delegate(T workerInstance);
}
