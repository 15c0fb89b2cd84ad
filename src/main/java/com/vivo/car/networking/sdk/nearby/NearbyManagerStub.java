/*
 * A binder entry point for INearbyManager that returns the SDK's BLE detector, the shared
 * CommonStub and the BusinessMessenger binder, and records a client's RemoteCallback in
 * ClientHolder together with this stub's service.
 */
package com.vivo.car.networking.sdk.nearby;

import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.car.networking.nearby.ICommon;
import com.vivo.car.networking.nearby.INearbyManager;
import com.vivo.car.networking.nearby.RemoteCallback;
import com.vivo.car.networking.nearby.ble.IBleDetector;
import com.vivo.car.networking.sdk.CarLinkSDK;
import com.vivo.car.networking.sdk.nearby.messenger.BusinessMessenger;

public final class NearbyManagerStub extends INearbyManager.Stub {

    private NearbyService service;

    public NearbyManagerStub(NearbyService service) {
        this.service = service;
    }

    @Override
    public IBleDetector getBleDetector() throws RemoteException {
        return CarLinkSDK.getInstance().getBleDetector();
    }

    @Override
    public ICommon getCommon() throws RemoteException {
        return CommonStub.getInstance();
    }

    @Override
    public IBinder getBinder() throws RemoteException {
        return BusinessMessenger.getInstance().getBinder();
    }

    @Override
    public void register(RemoteCallback callback) throws RemoteException {
        // The service must be stored before the callback, because setRemoteCallback links a death
        // recipient only when a service is already set.
        ClientHolder.setService(service);
        ClientHolder.setRemoteCallback(callback);
    }
}
