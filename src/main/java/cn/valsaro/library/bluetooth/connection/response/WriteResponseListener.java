/*
 * Callback that BleRequestDispatcher invokes with the connector's result when a queued
 * characteristic write with response completes.
 */
package cn.valsaro.library.bluetooth.connection.response;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

public interface WriteResponseListener {

    void onCharacteristicWrite(BluetoothDeviceWrapper device,
                               BluetoothGattCharacteristic characteristic,
                               int status);
}
