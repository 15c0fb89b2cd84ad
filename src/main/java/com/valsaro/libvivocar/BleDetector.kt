/*
 * Forwards the SDK detector's found-device and card-visible callbacks to the optional listener
 * field, dropping them while no listener is set. getAbsInstance returns the detector held by the
 * CarLinkSDK singleton rather than constructing a BleDetector.
 */
package com.valsaro.libvivocar

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.vivo.car.networking.sdk.CarLinkSDK
import com.vivo.car.networking.sdk.nearby.api.ICardOnClickListener
import com.vivo.car.networking.sdk.nearby.api.ble.AbsBleDetector

class BleDetector(listener: ICardOnClickListener) : AbsBleDetector(listener) {
    var listener: VivoBleListener? = null

    override fun onBleDeviceFound(
        device: BluetoothDevice,
        scanResult: ScanResult,
        carUUID: String,
        customJson: String
    ) {
        listener?.onBleDeviceFound(device, scanResult, carUUID, customJson)
    }

    override fun onBleCardVisible(carUUID: String) {
        listener?.onBleCardVisible(carUUID)
    }


    companion object {

        fun getAbsInstance(): AbsBleDetector {
            return CarLinkSDK.getInstance().bleDetector
        }
    }


}
