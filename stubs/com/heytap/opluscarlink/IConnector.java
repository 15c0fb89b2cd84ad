// Stand-in for the AIDL interface of the phone maker's car-link SDK, which no registry serves's car-link service: the calls that the app makes on it, and
// a Stub that hands a local object back from asInterface. There is no remote service here.
package com.heytap.opluscarlink;

import android.os.Bundle;
import android.os.Messenger;

public interface IConnector extends android.os.IInterface {
    void connect(Messenger messenger) throws android.os.RemoteException;

    void registerCallback(ICarCallback callback) throws android.os.RemoteException;

    void unregisterCallback(ICarCallback callback) throws android.os.RemoteException;

    Bundle request(String request) throws android.os.RemoteException;

    void response(int responseCode, String metaData) throws android.os.RemoteException;

    void carAppInfo(String appInfo) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IConnector {
        private static final String DESCRIPTOR = "com.heytap.opluscarlink.IConnector";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IConnector asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IConnector ? (IConnector) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
