package cn.valsaro.mapcapture

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.screencast.ScreenCastConfig

/**
 * 配置主版本号不超过 [SUPPORT_MAX_CONFIG_VERSION]（或无法解析）时支持投屏
 */
internal const val SUPPORT_MAX_CONFIG_VERSION = 5
/**
 * File-private, so the same name in other files does not clash.
 */
private const val TAG = "DeviceScreenCastManager"

/**
 * Only the major part counts: "5.9" is supported, "6.0" is not, and null or "abc" is supported.
 */
fun ScreenCastConfig.isSupport(): Boolean {
    val maxVersion = version?.split(".")?.getOrNull(0)?.toIntOrNull()
    return maxVersion == null || SUPPORT_MAX_CONFIG_VERSION >= maxVersion
}

/**
 * One manager per device, created and registered under "screen_cast_manager" on the first call.
 */
fun NbBluetoothDevice.screenCastManager(): DeviceScreenCastManager {
    return (getComponent("screen_cast_manager") as DeviceScreenCastManager?)
        ?: DeviceScreenCastManager(this).apply {
            this@screenCastManager.addComponent("screen_cast_manager", this)
        }
}
