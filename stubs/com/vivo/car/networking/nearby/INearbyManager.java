package com.vivo.car.networking.nearby;

import android.os.IBinder;
import com.vivo.car.networking.nearby.ble.IBleDetector;

/**
 * Stand-in for the car-link service's AIDL interface INearbyManager (the phone maker's car-link SDK, not
 * served by any registry): the methods that this app's binder implements, and a Stub that hands
 * the local object back from asInterface. There is no remote side here.
 */
public interface INearbyManager extends android.os.IInterface {
    IBleDetector getBleDetector() throws android.os.RemoteException;

    ICommon getCommon() throws android.os.RemoteException;

    IBinder getBinder() throws android.os.RemoteException;

    void register(RemoteCallback callback) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements INearbyManager {
        private static final String DESCRIPTOR = "com.vivo.car.networking.nearby.INearbyManager";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INearbyManager asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof INearbyManager ? (INearbyManager) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
