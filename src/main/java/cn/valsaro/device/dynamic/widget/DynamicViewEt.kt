/*
 * Adds DynamicView extensions for icon loading, jump navigation, unit choice, device lookup and
 * coroutine scope selection. Icons that are network URLs are used as given; any other icon goes
 * through getAssetImageUri. Device helpers all key off the view's deviceTag. Coroutine work uses
 * scope(), which follows the context's lifecycle when the context has one.
 */
package cn.valsaro.device.dynamic.widget

import android.view.View
import android.webkit.URLUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.navigate
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.UnitBean
import cn.valsaro.library.bluetooth.dynamic.config.UnitConfig
import cn.valsaro.library.bluetooth.dynamic.view.DynamicView
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.valsaro.lib.imageloder.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 加载图标
 */
fun <T : CommonViewConfig> DynamicView<*>.loadImage(
    config: T,
    view: View
) {
    val iconUri = config.icon
    loadImage(iconUri, view)
}

fun DynamicView<*>.loadImage(
    icon: String?,
    view: View
) {
    // A null icon leaves the view untouched, including its visibility.
    if (icon == null) return
    // Main.immediate runs at once when already on the main thread, and view changes stay on main.
    scope().launch(Dispatchers.Main.immediate) {
        val uri = if (URLUtil.isNetworkUrl(icon)) {
            icon
        } else {
            getAssetImageUri(icon)
        }
        // The view becomes visible only when an image URI was resolved.
        uri?.let {
            view.visibility = View.VISIBLE
            ImageLoader.with(view.context).load(it).into(view)
        }
    }
}


/**
 * Resolves the icon the same way as loadImage without touching a view; null gives null.
 */
suspend fun DynamicView<*>.getIconUri(icon: String?): String? {
    return if (URLUtil.isNetworkUrl(icon)) {
        icon
    } else {
        icon?.run {
            getAssetImageUri(this)
        }
    }
}


/**
 * Returns whatever navigate yields, or false when there is no jump config or navigate returns
 * null.
 */
fun DynamicView<*>.jump(): Any {
    val jumpConfig = config.jump
    return if (jumpConfig != null) {
        navigate(
            context,
            jumpConfig,
            attachDeviceServerId,
            deviceTag,
            config.icon,
        ) ?: false
    } else {
        false
    }
}


/**
 * Picks imperial or metric strictly, with no fallback to the other set, unlike getUnit.
 */
fun DynamicView<*>.unit(): UnitBean? {
    val unitConfig = config.unitConfig
    return if (UnitManager.getUnit() == Unit.INCH) {
        unitConfig?.imperial
    } else {
        unitConfig?.metric
    }
}

fun DynamicView<*>.getUnit(): String {
    return getUnit(config.unitConfig)
}

fun DynamicView<*>.getUnit(unitConfig: UnitConfig?): String {
    // Falls back to the other system, e.g. INCH with imperial null uses metric.
    val unitBean = if (UnitManager.getUnit() == Unit.INCH) {
        unitConfig?.imperial ?: unitConfig?.metric
    } else {
        unitConfig?.metric ?: unitConfig?.imperial
    }
    // The unit is first resolved through getString; a null or empty result uses the raw unit text,
    // else "".
    return getString(unitBean?.unit).takeIf { !it.isNullOrEmpty() } ?: unitBean?.unit ?: ""
}

/**
 * 判断连接的设备是否是动态绑定的设备
 */
fun DynamicView<*>.isAttachDevice(device: NbBluetoothDevice): Boolean {
    return DynamicConfigManager.instance.bluetoothDeviceFinder.isDeviceTagEqual(device, deviceTag)
}


fun DynamicView<*>.getDevice() =
    DynamicConfigManager.instance.bluetoothDeviceFinder.getDeviceWithTag(deviceTag)

fun DynamicView<*>.getDeviceBean() =
    DeviceManager.findDeviceByTag(deviceTag)

fun DynamicView<*>.macEquals(device: NbBluetoothDevice): Boolean {
    return getDeviceBean()?.macAddress == device.mac
}

/**
 * Counts as connected when the finder returns a device for this tag.
 */
fun DynamicView<*>.isDeviceConnected(): Boolean {
    return getDevice() != null
}

fun DynamicView<*>.scope(): CoroutineScope {
    // lifecycleScope cancels with its owner; GlobalScope is not tied to any lifecycle.
    return if (context is LifecycleOwner) {
        (context as LifecycleOwner).lifecycleScope
    } else {
        GlobalScope
    }
}
