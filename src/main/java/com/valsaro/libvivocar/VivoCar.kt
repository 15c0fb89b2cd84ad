/*
 * Builds one car's BLE config from its MAC and UUID and drives registration through SdkHelper,
 * reporting each outcome via registerCallback. Construction registers the auth dialog listener, so
 * SdkHelper.init must already have run. registerVivoCard registers directly when authorization
 * exists; otherwise it requests authorization and waits for the dialog's answer.
 */
package com.valsaro.libvivocar

import android.bluetooth.le.ScanFilter
import android.util.Log

import com.vivo.car.networking.sdk.nearby.api.VivoAuthorizationUtils
import com.vivo.car.networking.sdk.nearby.api.ble.BleConfig

class VivoCar(val mac: String, val carUUID: String) {

    val mBleConfig: BleConfig = BleConfig()

    var registerCallback: ((Boolean) -> Unit)? = null

    /**
     * Approval in the dialog continues into showCard, and refusal reports false.
     */
    private val authDialogClickListener = VivoAuthorizationUtils.IOnClickListener {
        Log.d("Mira", ": ")
        if (it) {
            showCard()
        } else {
            registerCallback?.invoke(false)
        }
    }

    init {
        SdkHelper.setAuthListener(authDialogClickListener)
        val filter = ScanFilter.Builder()
        filter.setDeviceAddress(mac)
        mBleConfig.let {
            it.carUUID = carUUID
            it.scanFilter = filter.build()
            it.carTypeCode = CAR_TYPE
        }
    }

    fun registerVivoCard() {
        SdkHelper.getAuthorizeStatus {
            // The result of authOn is not used here; success arrives later through
            // authDialogClickListener.
            if (!it) {
                SdkHelper.authOn(null)
            } else {
                showCard()
            }
        }
    }

    private fun showCard() {
        SdkHelper.registerBleConfig(this) {
            if (!it) {
                Log.d("Mira", "showCard: 注册蓝牙规则失败")
                registerCallback?.invoke(false)
            } else {
                Log.d("Mira", "注册成功")
                registerCallback?.invoke(true)
                VivoSpManager.saveAvailableCarMac(mac)
            }
        }
    }

    fun unRegisterBle() {
        SdkHelper.unregisterBleConfig(this) {
            // A failed unregister invokes no callback and keeps the saved MAC.
            if (it) {
                Log.d("Mira", "反注册成功")
                registerCallback?.invoke(false)
                VivoSpManager.clearAvailableCarMac(mac)
            }
        }
    }

    fun release() {
        // This cancels whatever listener is set on the shared context, not only this car's.
        SdkHelper.removeAuthListener()
        registerCallback = null
    }
}
