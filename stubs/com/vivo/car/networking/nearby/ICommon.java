package com.vivo.car.networking.nearby;

import android.os.Bundle;
import com.vivo.car.networking.MessageCallback;

/**
 * Stand-in for the car-link service's AIDL interface ICommon (the phone maker's car-link SDK, not
 * served by any registry): the methods that this app's binder implements, and a Stub that hands
 * the local object back from asInterface. There is no remote side here.
 */
public interface ICommon extends android.os.IInterface {
    void onEvent(String carUUID, Bundle args) throws android.os.RemoteException;

    void request(String carUUID, Bundle args, MessageCallback callback) throws android.os.RemoteException;

    void requestJson(String carUUID, String args, MessageCallback callback) throws android.os.RemoteException;

    Bundle query(String carUUID, Bundle args) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICommon {
        private static final String DESCRIPTOR = "com.vivo.car.networking.nearby.ICommon";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICommon asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ICommon ? (ICommon) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
