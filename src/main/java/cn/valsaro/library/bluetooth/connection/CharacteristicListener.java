/*
 * Callback contract for GATT characteristic events, each tied to a device wrapper; the read and
 * write callbacks carry a status code, while change notifications carry none.
 */
package cn.valsaro.library.bluetooth.connection;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper;

public interface CharacteristicListener {

    void onCharacteristicRead(BluetoothDeviceWrapper device, BluetoothGattCharacteristic characteristic, int status);

    void onCharacteristicWrite(BluetoothDeviceWrapper device, BluetoothGattCharacteristic characteristic, int status);

    void onCharacteristicChanged(BluetoothDeviceWrapper device, BluetoothGattCharacteristic characteristic);
}
