/*
 * Handles BLE events from VivoCarManager. A found car beacon is logged and passed to the running
 * NBBeaconService as a region entry, which is skipped when the service is null. When a car card
 * becomes visible while VivoSpManager reports no available car, all stored BLE config is cleared.
 */
package cn.valsaro.valsaro.mainshell

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.util.Log

import cn.valsaro.device.motor.beacon.ble.NBBeaconService

import com.valsaro.libvivocar.VivoBleListener
import com.valsaro.libvivocar.VivoCarManager
import com.valsaro.libvivocar.VivoSpManager

class NBApplicationVivoListener: VivoBleListener {
    override fun onBleDeviceFound(device: BluetoothDevice?, scanResult: ScanResult, carUUID: String, customJson: String) {
        val logStr = "RSSI: ${scanResult.rssi}, mac:${scanResult.device.address} carUUID: $carUUID customJson: $customJson"
        Log.d("beacon", "onBleDeviceFound: $logStr")

        val nbBeaconService = NBBeaconService.service
        nbBeaconService?.didEnterRegion()
    }

    override fun onBleCardVisible(carUUID: String) {
        Log.d("Tina-Device", "onBleCardVisible, carUUID=$carUUID")
        if (!VivoSpManager.isCarAvailable()) {
            VivoCarManager.clearAllBleConfig()
        }
    }
}
