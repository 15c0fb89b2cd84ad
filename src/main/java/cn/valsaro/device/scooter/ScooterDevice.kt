/*
 * Scooter kind of DynamicDevice whose only change is how it builds its firmware updater.
 */
package cn.valsaro.device.scooter

import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.update.ScooterFirmwareUpdater
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater

import com.valsaro.blelibrary.BleDevice

import kotlinx.coroutines.runBlocking

class ScooterDevice constructor(
    device: BluetoothDeviceWrapper,
    config: DynamicDeviceConfig,
    bleSdkDevice: BleDevice? = null
) : DynamicDevice(device, config, bleSdkDevice) {

    /**
     * runBlocking blocks the caller until the update config is fetched; a missing config or
     * strategy yields null, meaning no updater.
     */
    override fun createFirmwareUpdater(): FirmwareUpdater? = runBlocking {
        getFwUpdateConfig()?.updateStrategy?.let { ScooterFirmwareUpdater(this@ScooterDevice, it) }
    }

}
