/*
 * Callback that BleRequestDispatcher invokes with the connector's result when a queued
 * characteristic read completes.
 */
package cn.valsaro.library.bluetooth.connection.response;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

public interface ReadResponseListener {

    void onCharacteristicRead(BluetoothDeviceWrapper device,
                              BluetoothGattCharacteristic characteristic,
                              int status);
}
