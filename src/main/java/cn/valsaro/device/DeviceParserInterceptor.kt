/*
 * Hooks into scan-result parsing to build app devices from dynamic models and to filter some
 * advertisements. Only dynamic models produce a device, and the family class is chosen from the
 * model config in the same order as BleSdkProvider, but without an SDK device handle.
 * getDeviceModel never resolves a model. isValid rejects a device only when its model is dynamic
 * with serverId 1 and its advertising record lacks the expected data.
 */
package cn.valsaro.device

import android.text.TextUtils
import cn.valsaro.device.dynamic.config.DynamicDeviceModels
import cn.valsaro.device.ebike.EBikeDevice
import cn.valsaro.device.kart.KartDevice
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.scooter.ScooterDevice
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.library.bluetooth.BluetoothDeviceWrapper
import cn.valsaro.library.bluetooth.DeviceType
import cn.valsaro.library.bluetooth.adrecord.AdRecordStore
import cn.valsaro.library.bluetooth.adrecord.AdRecordUtils
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.DeviceModel
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.scan.DeviceTypeParserInterceptor
import cn.valsaro.tools.util.hexString

/**
 * 描述： 设备解析拦截器
 **/
class DeviceParserInterceptor : DeviceTypeParserInterceptor.ParserInterceptor {

    override fun createDevice(
        deviceModel: DeviceModel?,
        device: BluetoothDeviceWrapper
    ): NbBluetoothDevice? {

        if (deviceModel is DynamicDevice.DynamicDeviceModel) {
            return createDynamicDevice(deviceModel, device)
        }
        // Models that are not dynamic produce no device here.
        return null
    }

    private fun createDynamicDevice(
        model: DeviceModel?,
        device: BluetoothDeviceWrapper
    ): NbBluetoothDevice? {
        // The cast cannot fail when called from createDevice, which checks the type first.
        val deviceModel = model as DynamicDevice.DynamicDeviceModel
        // A dynamic config that matches none of the five families yields null. BleSdkProvider, by
        // contrast, falls back to a generic DynamicDevice.
        return if (DynamicDeviceModels.MOTOR.matchs(deviceModel.config)) {
            MotorDevice(device, deviceModel.config)
        } else if (DynamicDeviceModels.KART.matchs(deviceModel.config)) {
            KartDevice(device, deviceModel.config)
        } else if (DynamicDeviceModels.SCOOTER.matchs(deviceModel.config)) {
            ScooterDevice(device, deviceModel.config)
        } else if (DynamicDeviceModels.ASSISTED_EBIKE.matchs(deviceModel.config)) {
            EBikeDevice(device, deviceModel.config)
        } else if (DynamicDeviceModels.SPS.matchs(deviceModel.config)) {
            SpsDevice(device, deviceModel.config)
        } else null
    }

    /**
     * Always returns null, so a lookup by type gets no model from this interceptor.
     */
    override fun getDeviceModel(type: DeviceType?): DeviceModel? {
        return null
    }

    override fun isValid(deviceModel: DeviceModel, device: BluetoothDeviceWrapper): Boolean {
        if (deviceModel is DynamicDevice.DynamicDeviceModel) {
            if (1 == deviceModel.config.serverId) {
                // serverId 为 1 时，要求广播记录 0x02 的数据为 E0FF
                val scanRecord = device.scanRecord
                val map = AdRecordUtils.parseScanRecordAsSparseArray(scanRecord)
                // A missing record, or one with null data, fails the check as well.
                val manu = AdRecordStore(map).getRecord(0x02)
                if (null == manu || !TextUtils.equals(manu.data?.hexString(), "E0FF")) {
                    return false
                }
            }
            return true
        }
        // Models that are not dynamic are accepted without any check.
        return true
    }
}
