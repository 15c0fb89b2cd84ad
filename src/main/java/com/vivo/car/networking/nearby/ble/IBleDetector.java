/*
 * Defines a one-method Binder callback that reports a found Bluetooth LE device with its scan
 * result and two strings, plus the Stub and Proxy pair that carries that call between processes. A
 * caller holding an IBinder goes through Stub.asInterface, which hands back the local object when
 * it lives in the same process and otherwise wraps the binder in a Proxy. Proxy.onBleDeviceFound
 * flattens the arguments into a Parcel and sends a one-way transaction. The receiving
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * implementer's onBleDeviceFound, so both sides must agree on the descriptor and the argument
 * layout.
 */
package com.vivo.car.networking.nearby.ble;

/**
 * 蓝牙探测信息回调
 */
public interface IBleDetector extends android.os.IInterface {
    /**
     * Either object argument may arrive as null; when called through a Proxy the call is one-way,
     * so the caller does not wait for the handler and nothing is returned to it.
     */
    public void onBleDeviceFound(android.bluetooth.BluetoothDevice bluetoothDevice, android.bluetooth.le.ScanResult scanResult, java.lang.String str, java.lang.String str2) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.vivo.car.networking.nearby.ble.IBleDetector {
        /**
         * Token that Proxy writes first and Stub checks before unpacking; it is also the answer to
         * an INTERFACE_TRANSACTION query.
         */
        private static final java.lang.String DESCRIPTOR = "com.vivo.car.networking.nearby.ble.IBleDetector";
        /**
         * Code that selects onBleDeviceFound in onTransact; Proxy must send the same value.
         */
        static final int TRANSACTION_onBleDeviceFound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it and same-process callers skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.vivo.car.networking.nearby.ble.IBleDetector interface,
         * generating a proxy if needed.
         */
        public static com.vivo.car.networking.nearby.ble.IBleDetector asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder is a Stub in this process, so it can be called
            // directly.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.vivo.car.networking.nearby.ble.IBleDetector))) {
                return ((com.vivo.car.networking.nearby.ble.IBleDetector) iin);
            }
            // The binder belongs to another process, so calls must be parceled through a Proxy.
            return new com.vivo.car.networking.nearby.ble.IBleDetector.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBleDeviceFound: {
                    // Rejects a parcel whose leading token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    android.bluetooth.BluetoothDevice _arg0;
                    // Each parcelable is preceded by an int flag written by Proxy: nonzero means
                    // an object follows, zero means null and nothing follows.
                    if ((0 != data.readInt())) {
                        _arg0 = android.bluetooth.BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    android.bluetooth.le.ScanResult _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = android.bluetooth.le.ScanResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    java.lang.String _arg2;
                    // The strings come after both parcelables, in the same order Proxy writes
                    // them.
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    // No reply is written, because the matching Proxy call is one-way and passes
                    // no reply parcel.
                    this.onBleDeviceFound(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
            }
            // Any other code falls through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.vivo.car.networking.nearby.ble.IBleDetector {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onBleDeviceFound(android.bluetooth.BluetoothDevice bluetoothDevice, android.bluetooth.le.ScanResult scanResult, java.lang.String str, java.lang.String str2) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    if ((bluetoothDevice != null)) {
                        _data.writeInt(1);
                        bluetoothDevice.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if ((scanResult != null)) {
                        _data.writeInt(1);
                        scanResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(str);
                    _data.writeString(str2);
                    // FLAG_ONEWAY makes transact return without waiting for the remote handler,
                    // which is why the reply parcel is null.
                    mRemote.transact(Stub.TRANSACTION_onBleDeviceFound, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // The Parcel goes back to the pool even when writeToParcel or transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
