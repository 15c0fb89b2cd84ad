// Stand-in for the Heytap (Oppo) wearable OMS SDK (com.heytap.wearable.oms), which no public registry serves.
// No watch is paired with this host: no peer ever connects and sends fail.
package com.heytap.wearable.oms.common;

public abstract class ResultCallbacks<R> {
    public abstract void onSuccess(R result);

    public abstract void onFailure(Status status);
}
