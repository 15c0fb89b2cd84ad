/*
 * Keeps DeviceManager.connectFailedMac in step with Bluetooth connection events. A device's MAC is
 * added on a connect timeout or an ERROR state, and removed once preparation succeeds. On success
 * the listener also copies the MAC onto the current device bean when the serials match, saves that
 * bean and refreshes Bluetooth data. It also stores the time of the first successful connection
 * for each serial.
 */
package cn.valsaro.device

import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

class DeviceInitConnectionListener : IBluetoothClient.SimpleNbConnectionListener() {

    override fun onPrepareSuccess(device: NbBluetoothDevice) {
        super.onPrepareSuccess(device)
        DeviceManager.connectFailedMac.remove(device.mac)
        // Only the currently selected device gets its MAC refreshed, matched by comparing the
        // bean's wnumber with the device's sn.
        if (DeviceManager.currentDeviceBean?.wnumber == device.sn) {
            DeviceManager.currentDeviceBean?.macAddress = device.mac
            DeviceManager.dbHelper.insertOrUpdate(DeviceManager.currentDeviceBean)
            DeviceManager.updateBluetoothDataInternal()
        }
        // Any failure while reading or writing the preference is swallowed, so it cannot break the
        // success callback.
        runCatching {
            val key = DeviceManager.getFirstConnectSuccessKey(device.sn)
            val value = DeviceManager.mSP.get(key,0L)
            // A stored 0L means no timestamp yet, so the first success time is written once and
            // later successes leave it unchanged.
            if( value == 0L) {
                DeviceManager.mSP.put(key, System.currentTimeMillis())
            }
        }
    }

    override fun onConnectTimeout(device: NbBluetoothDevice) {
        super.onConnectTimeout(device)
        DeviceManager.connectFailedMac.add(device.mac)
    }

    override fun onConnectionStateChanged(
        device: NbBluetoothDevice,
        state: ConnectionState,
        msg: String?
    ) {
        super.onConnectionStateChanged(device, state, msg)
        if (state == ConnectionState.ERROR) {
            DeviceManager.connectFailedMac.add(device.mac)
        }
    }
}
