/*
 * Wraps the vivo authorization utilities and the BleDetector config calls in one object that keeps
 * a single Context. init must run first, because every other method reads the lateinit context and
 * would throw UninitializedPropertyAccessException otherwise. Each callback-style method starts a
 * GlobalScope coroutine on Dispatchers.IO and passes the Boolean result to the optional callback
 * on that worker thread, so callers that update UI must switch threads themselves.
 * checkCarCardAvailable is the suspend form that combines the authorization check with a lookup of
 * the registered configs.
 */
package com.valsaro.libvivocar

import android.content.Context
import android.util.Log

import com.vivo.car.networking.sdk.nearby.api.VivoAuthorizationUtils
import com.vivo.car.networking.sdk.nearby.api.ble.BleConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SdkHelper {

    /**
     * Every SDK call below shares this context, and the object holds it for the life of the
     * process.
     */
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context
    }

    fun getAuthorizeStatus(callback: ((Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val status = VivoAuthorizationUtils.getAuthorizationStatus(context)
            Log.d("Mira", "getAuthorizationStatus=$status")
            // A null callback makes the call fire-and-forget, and the result is only logged.
            callback?.invoke(status)
        }
    }

    fun authOn(callback: ((Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val isSuccess = VivoAuthorizationUtils.on(context)
            Log.d("Mira", "VivoAuthorizationUtils.on() isSuccess=$isSuccess")
            callback?.invoke(isSuccess)
        }
    }

    fun authOff(callback: ((Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val isSuccess = VivoAuthorizationUtils.off(context)
            Log.d("Mira", "VivoAuthorizationUtils.off() isSuccess=$isSuccess")
            callback?.invoke(isSuccess)
        }
    }

    fun registerBleConfig(vivoCar: VivoCar, callback: ((Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val isSuccess = BleDetector.getAbsInstance().registerConfig(context, vivoCar.mBleConfig)
            Log.d("Mira", "registerConfig() isSuccess=$isSuccess")
            callback?.invoke(isSuccess)
        }
    }

    fun unregisterBleConfig(vivoCar: VivoCar, callback: ((Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val isSuccess = BleDetector.getAbsInstance().unregisterConfig(context, vivoCar.mBleConfig)
            Log.d("Mira", "unregisterConfig() isSuccess=$isSuccess")
            callback?.invoke(isSuccess)
        }
    }

    /**
     * Unlike the other methods, this runs synchronously on the caller's thread and reports no
     * result.
     */
    fun clearAllBleConfig() {
        BleDetector.getAbsInstance().clearAllConfig(context)
    }

    fun setAuthListener(listener: VivoAuthorizationUtils.IOnClickListener) {
        Log.d("Mira", "setAuthListener")
        VivoAuthorizationUtils.setAuthDialogClickListener(context, listener)
    }

    fun removeAuthListener() {
        Log.d("Mira", "removeAuthListener")
        VivoAuthorizationUtils.cancelAuthDialogClickListener(context)
    }

    suspend fun checkCarCardAvailable(mac: String): Boolean {
        return withContext(Dispatchers.IO) {
            val authStatus = VivoAuthorizationUtils.getAuthorizationStatus(context)
            Log.d("Mira", "getAuthorizationStatus=$authStatus")
            // When authorization is missing, the registered configs are never read and the answer
            // is false.
            if (authStatus.not()) return@withContext false

            val list: List<BleConfig> = BleDetector.getAbsInstance().getConfigs(context)
            Log.d("Mira", "getConfigs.size()=${list.size}")

            // Becomes true if any config's scan filter address equals mac as an exact,
            // case-sensitive string; an empty config list leaves it false.
            var available = false
            list.forEach {
                if (it.scanFilter.deviceAddress == mac) {
                    available = true
                    return@forEach
                }
            }
            available
        }

    }
}
