package com.heytap.opluscarlink;

import android.os.Bundle;

/**
 * Stand-in for the car-link service's AIDL interface ICarCallback (the phone maker's car-link SDK, not
 * served by any registry): the methods that this app's binder implements, and a Stub that hands
 * the local object back from asInterface. There is no remote side here.
 */
public interface ICarCallback extends android.os.IInterface {
    Bundle command(String json) throws android.os.RemoteException;

    void inquire(String json) throws android.os.RemoteException;

    Bundle inquireSync(String json) throws android.os.RemoteException;

    void result(String json) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICarCallback {
        private static final String DESCRIPTOR = "com.heytap.opluscarlink.ICarCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICarCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ICarCallback ? (ICarCallback) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
