package com.oplus.ocs.carlink.key;

import android.bluetooth.le.ScanResult;

import com.oplus.ocs.carlink.BluetoothKey;
import com.oplus.ocs.carlink.ICallback;

/**
 * Callbacks for the usb key flow. Only onSdkInitComplete has a default empty body, so implementers
 * must override it only if they need it; the other three must always be implemented.
 */
public interface ICarKeyCallback extends ICallback {

    /**
     * This callback will be called when usb key detected the car.
     *
     * @param s         scan result
     * @param bluetoothKey bluetooth key
     */
    void onCarFound(ScanResult s, BluetoothKey bluetoothKey);

    /**
     * This callback will be called before usb key do unlocking.
     *
     * @param bluetoothKey bluetooth key
     */
    void onUserConfirmedUnlock(BluetoothKey bluetoothKey);

    /**
     * This callback will be called when usb key collected the various information of bluetooth key
     * used to do selecting.
     *
     * @param keys the bluetooth key for selecting
     * @param state the state of the bluetooth key
     */
    void onGetBluetoothKeyState(BluetoothKey keys, int state);

    /**
     * This callback will be called when SDK init complete
     *
     * deprecated
     */
    @Deprecated
    default void onSdkInitComplete() {}
}
