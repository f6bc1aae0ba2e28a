/*
 * Declares a worker that turns an initial object, or a failure reason, into a result reported to a
 * callback.
 */
package com.inmobi.phoenix.fsm;

import com.inmobi.phoenix.api.FsmCallback;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface Coordinator<InitObject, FinalObject> {
    void work(InitObject object, FsmCallback<FinalObject> callback);

    void epicFail(Throwable reason, FsmCallback<FinalObject> callback);
}
