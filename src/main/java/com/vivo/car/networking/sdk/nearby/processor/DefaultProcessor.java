/*
 * Base processor whose four entry points do nothing. Subclasses override only what they serve, so
 * an unoverridden request, JSON request or event is ignored, and query returns null.
 */
package com.vivo.car.networking.sdk.nearby.processor;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;

public class DefaultProcessor {

    public void request(String method, Bundle param, MessageCallback messageCallback) throws RemoteException {

    }


    public void requestJson(String method, String param, MessageCallback messageCallback) throws RemoteException {

    }
    public void onEvent(String method, Bundle param) throws RemoteException {

    }

    public Bundle query(String method, Bundle param) throws RemoteException {
        return null;
    }

}
