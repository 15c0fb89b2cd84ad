// Stand-in for an AIDL callback of the phone maker's car-link SDK, which no registry serves: the client side that the nearby service calls. Local calls
// only.
package com.vivo.car.networking.nearby;

import com.vivo.car.networking.MessageCallback;

public interface RemoteCallback extends android.os.IInterface {
    void isBindAccountAsync(String accessToken, String openId, String vehicleId, String ticketCode,
            MessageCallback callback) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements RemoteCallback {
        private static final String DESCRIPTOR = "com.vivo.car.networking.nearby.RemoteCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof RemoteCallback ? (RemoteCallback) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
