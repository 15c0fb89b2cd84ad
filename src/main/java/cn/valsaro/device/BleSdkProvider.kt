/*
 * Turns a device found by the BLE SDK into an app device object. It looks up the dynamic model
 * whose broadcast id matches, wraps the scan data, and picks a device class for the model's family
 * from its config. A dynamic model that fits no family falls back to a generic DynamicDevice. The
 * class also forwards SDK log events to analytics and renders a dynamic device's config as JSON
 * for debugging.
 */
package cn.valsaro.device

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.dynamic.config.DynamicDeviceModels
import cn.valsaro.device.ebike.EBikeDevice
import cn.valsaro.device.kart.KartDevice
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.scooter.ScooterDevice
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.DeviceType
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.DeviceModel
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkDeviceProvider
import com.google.gson.Gson
import com.valsaro.blelibrary.BleDevice

class BleSdkProvider : BleSdkDeviceProvider {

    override fun createDevice(bleDevice: BleDevice): NbBluetoothDevice? {
        // Until the dynamic models have been loaded nothing can be matched, so no device is
        // created.
        val models: List<DeviceModel>? = DynamicConfigManager.getInstance().dynamicModels
        if (models == null) {
            return null
        }
        // A bleType of 17 is looked up as 3, so both share one model. The DeviceType built below
        // still records the raw value from bleDevice.
        var type = bleDevice.bleType
        if (type == 17) {
            type = 3
        }
        // The first model whose btBroadcastId equals the adjusted type wins, and later models with
        // the same id are ignored.
        val model = models.firstOrNull { type == it.btBroadcastId }
        if (model == null) {
            return null
        }
        val deviceType = DeviceType().apply {
            this.deviceName = bleDevice.name
            this.type = ""
            bleType = bleDevice.bleType
        }
        // The wrapper is built without a platform device or scan record, so mac and rssi are
        // copied from the SDK device instead.
        val deviceWrapper = BluetoothDeviceWrapper(null, bleDevice.rssi, null)
        deviceWrapper.deviceType = deviceType
        deviceWrapper.mac = bleDevice.id
        deviceWrapper.rssi = bleDevice.rssi
        var nbDevice: NbBluetoothDevice? = null
        if (model is DynamicDevice.DynamicDeviceModel) {
            // The checks run in a fixed order, so a config that matches several families becomes
            // the first of motor, kart, scooter, assisted e-bike and SPS.
            nbDevice = when {
                DynamicDeviceModels.MOTOR.matchs(model.config) -> MotorDevice(
                    deviceWrapper,
                    model.config,
                    bleDevice
                )
                DynamicDeviceModels.KART.matchs(model.config) -> {
                    KartDevice(deviceWrapper, model.config, bleDevice)
                }
                DynamicDeviceModels.SCOOTER.matchs(model.config) -> {
                    ScooterDevice(deviceWrapper, model.config, bleDevice)
                }
                DynamicDeviceModels.ASSISTED_EBIKE.matchs(model.config) -> {
                    EBikeDevice(deviceWrapper, model.config, bleDevice)
                }
                DynamicDeviceModels.SPS.matchs(model.config) -> {
                    SpsDevice(deviceWrapper, model.config, bleDevice)
                }
                else -> null
            }
        }
        // A dynamic model that fits no known family still yields a generic DynamicDevice, so only
        // a non-dynamic model ends in null here.
        if (nbDevice == null && model is DynamicDevice.DynamicDeviceModel) {
            nbDevice = DynamicDevice(deviceWrapper, model.config, bleDevice)
        }
        // Every branch, including the fallback, ends with the same mac, rssi, model and SDK device
        // attached to the result.
        if (nbDevice != null) {
            nbDevice.mac = bleDevice.id
            nbDevice.rssi = bleDevice.rssi
            nbDevice.deviceModel = model
            nbDevice.bleSdkDevice = bleDevice
        }
        return nbDevice
    }

    override fun trackSdkLog(eventName: String, extra: Map<String, Any>) {
        AnalyticsClient.track(eventName, extra)
    }

    override fun debugDeviceSearchConfig(device: NbBluetoothDevice): String {
        // Any failure while serialising is swallowed, so a debug dump never throws to the caller.
        // Devices that are not dynamic have no config to show.
        return try {
            if (device is DynamicDevice) {
                Gson().toJson(device.config) ?: ""
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }
}
