/*
 * Gives a model's ids, builds its NbBluetoothDevice from a scan, and by default matches no BLE
 * name.
 */
package cn.valsaro.library.nbbluetooth

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper

interface DeviceModel {

    val id: Int

    val btBroadcastId: Int

    fun generateDevice(device: BluetoothDeviceWrapper): NbBluetoothDevice

    fun matchName(bleName: String): Boolean{
        return false
    }

}
