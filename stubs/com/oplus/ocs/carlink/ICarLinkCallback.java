// Stand-in for a callback of the phone maker's car-link SDK, which no registry serves: what the car-link service reports about keys and itself.
package com.oplus.ocs.carlink;

import android.bluetooth.le.ScanResult;

public interface ICarLinkCallback {
    void onServiceTerminated();

    void onCarFound(ScanResult scanResult, BluetoothKey bluetoothKey);

    void onUserConfirmedUnlock(BluetoothKey bluetoothKey);

    void onSdkInitComplete();
}
