/*
 * Picks a device page to open. An Airlock V2 device takes priority. Otherwise, the BLE unlock page
 * opens only when the beacon is enabled for the device and its permission is approved.
 */
package cn.valsaro.valsaro.mainshell

import android.os.Bundle

import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager

internal suspend fun navigateToPage(deviceBean: DeviceBean, device: MotorDevice) {
    val hasPermission = when {
        // Comparing with == true treats a null result from isEnable as not enabled.
        NBBeaconManager.isEnable(deviceBean.wnumber) == true && NBBeaconManager.permissionApproved() -> {
            true
        }
        else -> false
    }
    when {
        device.isSupportAirlockV2() == true -> {
            // This branch wins even when BLE permission is present.
            DeviceApplication.navigate("/device/hfp")
        }
        hasPermission -> {
            val bundle = Bundle().apply {
                putBoolean("enable", hasPermission)
            }
            DeviceApplication.navigate("/device/BLE_UNLOCK", bundle)
        }
        else -> {}
    }
}
