/*
 * Sends disconnect and error events to each callback in a shared list. It holds the list's monitor
 * for each whole loop, so code locking the same list cannot change it mid-iteration.
 */
package com.oplus.ocs.carlink.control.callback;

import com.oplus.ocs.carlink.control.ICarControlCallback;

import java.util.List;

public final class CallbackDispatcher {

    /**
     * Kept as given, so callbacks added to the list later are also notified.
     */
    public final List<ICarControlCallback> callbacks;

    public CallbackDispatcher(List<ICarControlCallback> callbacks) {
        this.callbacks = callbacks;
    }

    public final void notifyServiceDisconnected() {
        synchronized (callbacks) {
            for (ICarControlCallback callback : callbacks) {
                callback.onServiceDisconnected();
            }
        }
    }

    public final void notifyError(int errorCode, String errorMessage) {
        synchronized (callbacks) {
            for (ICarControlCallback callback : callbacks) {
                callback.onError(errorCode, errorMessage);
            }
        }
    }
}
