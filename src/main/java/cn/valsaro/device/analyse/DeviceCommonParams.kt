/*
 * Collects device parameters for reporting. Every device gets its model id (0 if unknown) and its
 * serial. Dynamic motor devices also get two board versions: these are read over Bluetooth when
 * the device is connected and taken from MotorDevice's cache otherwise. readVersion prefers the
 * device's read-command cache to a fresh read, and read turns the callback-based sendCommand into
 * a suspending call.
 */
package cn.valsaro.device.analyse

import cn.valsaro.device.isMotor
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.util.versionToString
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * +device_type：设备型号ID；
 * +device_sn：设备编号；
 * +board_ecu_version：主板ctrl版本；
 * +board_ctl_version：控制器主板版本
 */
suspend fun NbBluetoothDevice.getDeviceParams(): Map<String, Any> {
    val properties = mutableMapOf<String, Any>()
    // The serial falls back to the device name, then to an empty string. The same value keys both
    // cache lookups below.
    val sn = this.sn ?: this.name ?: ""
    properties["device_type"] = deviceModel?.id ?: 0
    properties["device_sn"] = sn
    if (this !is DynamicDevice) return properties
    if (!isMotor) return properties
    val boardECUVersion = if (!this@getDeviceParams.isConnected()) {
        MotorDevice.getEcuVersionFromCache(sn)
    } else {
        this@getDeviceParams.readVersion("rEcuV")
    }
    // A null version, from an empty cache or an empty read, leaves the key out of the map instead
    // of storing null.
    boardECUVersion?.let {
        properties["board_ecu_version"] = it
    }
    val boardCtlVersion = if (!this@getDeviceParams.isConnected()) {
        MotorDevice.getDisVersionFromCache(sn)
    } else {
        this@getDeviceParams.readVersion("rDisV")
    }
    boardCtlVersion?.let {
        properties["board_ctl_version"] = it
    }
    return properties
}

suspend fun DynamicDevice.readVersion(command: String): String? {
    // Only a frame's integer value is used, passed through versionToString; a null frame gives
    // null.
    return (this.getReadCommandCache(command) ?: read(command))?.getInt()?.let { versionToString(it) }
}

suspend fun DynamicDevice.read(
    command: String
): NbFrame? {
    return withContext(Dispatchers.Default) {
        suspendCoroutine { cont ->
            this@read.sendCommand(command) { result ->
                if (cont.context.isActive) {
                    cont.resume(result)
                }
            }
        }
    }
}
