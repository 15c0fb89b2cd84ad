/*
 * Callback for a reconnect tap that passes the Bluetooth device to reconnect.
 */
package cn.valsaro.device.detail

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

interface OnReconnectClickListener {
    fun onReconnectClick(device: NbBluetoothDevice)
}
