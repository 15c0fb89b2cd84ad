/*
 * Base handler for four entry points, each a no-op: request and requestJson never invoke the
 * callback, and query returns null. Subclasses override only the calls they answer.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.processor;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;

public class DefaultProcessor {

    public void onEvent(String carUUID, Bundle args) throws RemoteException {
        // do nothing
    }

    public void request(String carUUID, Bundle extra, MessageCallback callback) throws RemoteException {
        // do nothing
    }

    public void requestJson(String carUUID, String json, MessageCallback callback) throws RemoteException {
        // do nothing
    }

    public Bundle query(String carUUID, Bundle extra) throws RemoteException {
        // do nothing
        return null;
    }
}
