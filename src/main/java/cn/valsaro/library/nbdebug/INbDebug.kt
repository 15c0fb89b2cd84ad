/*
 * Declares the debug-hook contract: nullable trackers for BLE, connection, scan, firmware and
 * dynamic-view events, an optional OkHttp interceptor, logging calls and feature flags. NbDebug
 * implements it by delegation.
 */
package cn.valsaro.library.nbdebug

import android.content.Context
import okhttp3.Interceptor

interface INbDebug {

    /**
     * Each tracker is nullable, so callers must null-check before reporting to it.
     */
    val bleTracker: INbDebugBleTracker?
    val connectTracker: INbDebugConnectTracker?
    val scanTracker: INbDebugScanTracker?
    val firmwareTracker: INbDebugFirmwareTracker?
    val dynamicViewTracker: INbDebugDynamicTracker?


    val httpInterceptor: Interceptor?

    fun init(context: Context)

    fun capCenterConfig(): String

    fun log(tag: String, msg: String)

    fun flushLog()

    fun releaseLog()

    fun enableSingleModule(): Boolean

    fun isBleSdkEnable(): Boolean

    fun isCheckConfigSafety(): Boolean

    fun isCheckConfigImgSafety(): Boolean

    /**
     * 是否是在RN中引用的鹰眼SDK
     */
    fun isRnBundleSdk(): Boolean

    /**
     * RN中设备spp串口透传
     */
    fun isEnableRnBundle(module: String): Boolean

}
