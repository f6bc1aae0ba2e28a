package com.inmobi.phoenix.api;

import java.util.UUID;

import javax.inject.Provider;

/**
 * FSM callbacks handle the success or failure of interactions between a dataflow and an FSM.
 *
 * @param <SuccessContext> type of the context object passed to onSuccess.
 */
public interface FsmCallback<SuccessContext> {
    /**
     * Called on success with a provider of a context object for the taken edge.
     *
     * @param context provider of the success context.
     * @param edgeId  the id of the edge that was taken.
     */
    void onSuccess(Provider<SuccessContext> context, UUID edgeId);

    /**
     * @param throwable Throwable encountered during invocation.
     * @param handle object that caused the throwable to arise.
     */
    void onFailure(Throwable throwable, Object handle);
}
