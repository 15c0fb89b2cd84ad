/*
 * Lazily created singleton key callback, reached through instance; the holder object builds it on
 * first access. When a car is found, it starts a BLE connection to the scanned device's address
 * for unlock modes 0, 1 and 2.
 */
package com.valsaro.libopluscarlink

import android.bluetooth.le.ScanResult
import com.oplus.ocs.carlink.BluetoothKey
import com.oplus.ocs.carlink.key.ICarKeyCallback

class CarLinkCallBackManager : ICarKeyCallback {
    companion object {
        val instance: CarLinkCallBackManager
            get() = InstanceHolder.sSingle
    }

    object InstanceHolder {
        val sSingle = CarLinkCallBackManager()
    }

    override fun onCarFound(scanResult: ScanResult?, bluetoothKey: BluetoothKey?) {
        // A null key ends the callback with no action.
        bluetoothKey ?: return
        // Other unlock modes, or a null scanResult, are ignored.
        if ((bluetoothKey.unlockMode == 0 || bluetoothKey.unlockMode == 1 || bluetoothKey.unlockMode == 2) && null != scanResult) {
            OppoCarLinkManager.instance.startConnectBLE(scanResult.device.address)
        }
    }

    override fun onGetBluetoothKeyState(bluetoothKey: BluetoothKey, p1: Int) {
        TODO("Not yet implemented")
    }

    override fun onUserConfirmedUnlock(bluetoothKey: BluetoothKey) {
        TODO("Not yet implemented")
    }


}
