/*
 * Singleton facade that implements INbDebug by forwarding each member to impl inside debugCatching
 * and substituting a fixed fallback when the result is null. Because debugCatching returns null
 * without running its block, no call reaches impl: trackers and the interceptor are null, unit
 * calls do nothing, and each flag takes its elvis default.
 */
package cn.valsaro.library.nbdebug

import android.content.Context
import okhttp3.Interceptor

object NbDebug : INbDebug {

    private var debugImpl: INbDebug? = null

    /**
     * Read-only view of debugImpl; the backing field is private to this object.
     */
    val impl: INbDebug?
        get() = debugImpl

    // Debug hooks are disabled in this build; every call falls back to its default value.
    private fun <R> debugCatching(block: () -> R): R? {
        // The block is never invoked, so side effects such as impl's init or log never happen.
        return null
    }

    override fun init(context: Context) = debugCatching {
        impl?.init(context)
    } ?: Unit


    override val bleTracker: INbDebugBleTracker?
        get() = debugCatching {
            impl?.bleTracker
        }

    override val connectTracker: INbDebugConnectTracker?
        get() = debugCatching {
            impl?.connectTracker
        }

    override val scanTracker: INbDebugScanTracker?
        get() = debugCatching {
            impl?.scanTracker
        }

    override val firmwareTracker: INbDebugFirmwareTracker?
        get() = debugCatching {
            impl?.firmwareTracker
        }

    override val dynamicViewTracker: INbDebugDynamicTracker?
        get() = debugCatching {
            impl?.dynamicViewTracker
        }

    override val httpInterceptor: Interceptor?
        get() = debugCatching {
            impl?.httpInterceptor
        }

    override fun capCenterConfig(): String = debugCatching {
        impl?.capCenterConfig()
    } ?: ""

    override fun log(tag: String, msg: String) = debugCatching {
        impl?.log(tag, msg)
    } ?: Unit

    override fun flushLog() = debugCatching {
        impl?.flushLog()
    } ?: Unit

    override fun releaseLog() = debugCatching {
        impl?.releaseLog()
    } ?: Unit

    /**
     * Falls back to false, so single-module mode reads as off.
     */
    override fun enableSingleModule(): Boolean = debugCatching {
        impl?.enableSingleModule()
    } ?: false

    /**
     * Falls back to true, as do both config safety checks below.
     */
    override fun isBleSdkEnable(): Boolean = debugCatching {
        impl?.isBleSdkEnable()
    } ?: true

    override fun isCheckConfigSafety(): Boolean = debugCatching {
        impl?.isCheckConfigSafety()
    } ?: true

    override fun isCheckConfigImgSafety(): Boolean = debugCatching {
        impl?.isCheckConfigImgSafety()
    } ?: true

    /**
     * This falls back to true while isEnableRnBundle falls back to false, so any module argument
     * is reported as not enabled.
     */
    override fun isRnBundleSdk(): Boolean = debugCatching {
        impl?.isRnBundleSdk()
    } ?: true

    override fun isEnableRnBundle(module: String): Boolean = debugCatching {
        impl?.isEnableRnBundle(module)
    } ?: false

}
