/*
 * Answers version calls with one Bundle built in the constructor holding code 26 and name "2.6".
 * request and requestJson pass it to the callback's onComplete, query returns it, and onEvent
 * keeps the inherited no-op.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk.processor;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;

public final class VersionProcessor extends DefaultProcessor {

    /**
     * query returns this same instance on every call, not a copy.
     */
    private Bundle versionBundle = new Bundle();

    public VersionProcessor() {
        versionBundle.putInt("SDK_VERSION_CODE", 26);
        versionBundle.putString("SDK_VERSION_NAME", "2.6");
    }

    @Override
    public void request(String carUUID, Bundle extra, MessageCallback callback) throws RemoteException {
        // The callback must be non-null; a null one throws NullPointerException here.
        callback.onComplete(versionBundle);
    }

    @Override
    public void requestJson(String carUUID, String json, MessageCallback callback) throws RemoteException {
        callback.onComplete(versionBundle);
    }

    @Override
    public Bundle query(String carUUID, Bundle extra) throws RemoteException {
        return versionBundle;
    }

}
