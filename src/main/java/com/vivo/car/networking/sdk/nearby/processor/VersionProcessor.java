/*
 * Reports the SDK version, code 26 and name 2.6, through every request path, whatever the method
 * or parameters.
 */
package com.vivo.car.networking.sdk.nearby.processor;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;

public final class VersionProcessor extends DefaultProcessor {
    /**
     * Filled once in the constructor, and the same Bundle is handed out on every call.
     */
    private Bundle versionBundle = new Bundle();

    public VersionProcessor(){
        versionBundle.putInt("SDK_VERSION_CODE", 26);
        versionBundle.putString("SDK_VERSION_NAME", "2.6");
    }

    @Override
    public void request(String method, Bundle param, MessageCallback messageCallback) throws RemoteException {
        // The method and param are ignored, so any request gets the version reply.
        messageCallback.onComplete(versionBundle);
    }

    @Override
    public void requestJson(String method, String param, MessageCallback messageCallback) throws RemoteException {
        messageCallback.onComplete(versionBundle);
    }

    @Override
    public Bundle query(String method, Bundle param) throws RemoteException {
        return versionBundle;
    }
}
