// Stand-in for an AIDL callback of the phone maker's car-link SDK, which no registry serves: the answer to a request, as a Bundle. Local calls only.
package com.vivo.car.networking;

import android.os.Bundle;

public interface MessageCallback extends android.os.IInterface {
    void onComplete(Bundle bundle) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements MessageCallback {
        private static final String DESCRIPTOR = "com.vivo.car.networking.MessageCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MessageCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof MessageCallback ? (MessageCallback) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
