// Stand-in for an AIDL interface of the phone maker's car-link SDK, which no registry serves: the phone-side server that grants permissions. Local calls
// only.
package com.vivo.car.networking;

public interface PhoneServer extends android.os.IInterface {
    String[] registerPermissionsWithTag(String[] permissions, String tag, String defaultTag)
            throws android.os.RemoteException;

    boolean registerAcessiblity(String pkg, String clazz) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements PhoneServer {
        private static final String DESCRIPTOR = "com.vivo.car.networking.PhoneServer";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PhoneServer asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof PhoneServer ? (PhoneServer) iin : null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
