// Stand-in for the Heytap (Oppo) wearable OMS SDK (com.heytap.wearable.oms), which no public registry serves.
// No watch is paired with this host: no peer ever connects and sends fail.
package com.heytap.wearable.oms.common;

/** An already finished result: the callback is called when it is set. */
public class PendingResult<R> {
    private final R result;
    private final Status failure;

    public PendingResult(R result, Status failure) {
        this.result = result;
        this.failure = failure;
    }

    public void setResultCallback(ResultCallbacks<R> callback) {
        if (failure != null) callback.onFailure(failure);
        else callback.onSuccess(result);
    }
}
