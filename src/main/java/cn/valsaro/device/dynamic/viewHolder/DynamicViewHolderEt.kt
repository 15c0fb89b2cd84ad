/*
 * Extension helpers for `DynamicViewHolder` that load icons, resolve unit labels, look up the
 * device bound to the holder and navigate from its jump config. Icon loading runs in a coroutine
 * on the main thread. The coroutine scope comes from `Context.scope()`, which walks the
 * `ContextWrapper` chain to the first `LifecycleOwner` and otherwise uses `GlobalScope`. Device
 * lookups all go through the holder's `deviceTag`, either in the Bluetooth device finder of
 * `DynamicConfigManager` or in `DeviceManager`. `bindRootViewHyperlinks` parses a page's view JSON
 * and creates a throwaway holder on a root view only when the config has both a hyperlink jump and
 * an icon.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.device.BtConnectAlertManager
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.navigate
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.config.UnitBean
import cn.valsaro.library.bluetooth.dynamic.config.UnitConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.google.gson.Gson
import com.valsaro.lib.imageloder.ImageLoader
import com.valsaro.lib.imageloder.NBDiskCacheStrategy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun DynamicViewHolder<*>.loadImage(view: View) {
    loadImage(config.icon, view)
}

fun <T : CommonViewConfig> DynamicViewHolder<*>.loadImage(config: T, view: View) {
    loadImage(config.icon, view)
}

fun DynamicViewHolder<*>.loadImage(icon: String?, view: View, visibleOnLoaded: Boolean = true) {
    if (icon == null) {
        return
    }
    // Only network images are kept in the disk cache; asset images are loaded uncached.
    var cacheImage = false
    // Captured before the coroutine because inside the lambda `view` means the parameter; this
    // value is the holder's own root view, used for the comparison below.
    val realRootView = this.view
    // `getAssetImageUri` is called inside this coroutine, and the view changes run on
    // `Dispatchers.Main`.
    scope().launch(Dispatchers.Main) {
        val iconUrl = if (URLUtil.isNetworkUrl(icon)) {
            cacheImage = true
            icon
        } else {
            getAssetImageUri(icon)
        }
        // When the icon cannot be resolved, the view is left untouched, visibility included.
        if (iconUrl != null) {
            // The holder's own `isVisible` is honoured only for its root view; a null `isVisible`
            // counts as visible because only an explicit false hides the view.
            val visible = if (view == realRootView) {
                visibleOnLoaded and (this@loadImage.isVisible != false)
            } else visibleOnLoaded
            // Visibility is set before the image request, so `visibleOnLoaded = false` hides the
            // view with `GONE` even though the image still loads.
            view.visibility = if (visible) View.VISIBLE else View.GONE
            if (view is ImageView) {
                // Any exception from the image loader is swallowed, leaving the view without an
                // image.
                runCatching {
                    val imageLoader = ImageLoader.with(view.context).load(iconUrl)
                    if (!cacheImage) {
                        imageLoader.diskCacheStrategy(NBDiskCacheStrategy.NONE)
                    }
                    imageLoader.into(view)
                }
            }
        }
    }
}

suspend fun DynamicViewHolder<*>.getIconUri(icon: String?): String? {
    // Resolves the icon the same way as `loadImage` but loads nothing; a null icon gives null.
    return if (URLUtil.isNetworkUrl(icon)) icon else icon?.let { getAssetImageUri(it) }
}

fun DynamicViewHolder<*>.jump(jumpConfig: JumpConfig?): Any {
    // The need-Bluetooth-connection state is saved before navigating, even when `jumpConfig` is
    // null.
    BtConnectAlertManager.saveNeedBtConnectState(this)
    // Returns whatever `navigate` returns, or false when there is no jump config.
    return jumpConfig?.run { navigate(context, jumpConfig, deviceId, deviceTag, config.icon) }
        ?: false
}

/**
 * Unlike getUnit, this has no fallback to the other unit system: it gives "" when the current
 * system's entry is missing.
 */
fun DynamicViewHolder<*>.unit(): String {
    val unitConfig = config.unitConfig
    val unitBean = if (UnitManager.getUnit() == Unit.INCH) {
        unitConfig?.imperial
    } else {
        unitConfig?.metric
    }
    // The unit text is first looked up through `getString`; if that gives null or empty, the raw
    // unit text is returned as is.
    return getString(unitBean?.unit).takeIf { !it.isNullOrEmpty() } ?: unitBean?.unit ?: ""
}

fun DynamicViewHolder<*>.getUnit(): String {
    return getUnit(config.unitConfig)
}

fun DynamicViewHolder<*>.getUnit(unitConfig: UnitConfig?): String {
    var unitBean = if (UnitManager.getUnit() == Unit.INCH) {
        // Falls back to the other system, so for example an INCH user with only a metric entry
        // gets the metric unit instead of "".
        unitConfig?.imperial ?: unitConfig?.metric
    } else {
        unitConfig?.metric ?: unitConfig?.imperial
    }
    val unitName = getString(unitBean?.unit).takeIf { !it.isNullOrEmpty() } ?: unitBean?.unit
    return unitName ?: ""
}

/**
 * Matches by `deviceTag` alone, through the finder's tag comparison.
 */
fun DynamicViewHolder<*>.isAttachDevice(device: NbBluetoothDevice): Boolean {
    return DynamicConfigManager.getInstance().bluetoothDeviceFinder.isDeviceTagEqual(
        device,
        deviceTag
    )
}

fun DynamicViewHolder<*>.getDevice(): NbBluetoothDevice? {
    return DynamicConfigManager.getInstance().bluetoothDeviceFinder.getDeviceWithTag(deviceTag)
}

fun DynamicViewHolder<*>.getDeviceBean(): DeviceBean? {
    return DeviceManager.findDeviceByTag(deviceTag)
}

fun DynamicViewHolder<*>.getDeviceSN(): String? {
    return getDeviceBean()?.wnumber
}

@get:JvmName("deviceOf")
val DynamicViewHolder<*>.device: NbBluetoothDevice?
    get() = getDevice()

@get:JvmName("deviceBeanOf")
val DynamicViewHolder<*>.deviceBean: DeviceBean?
    get() = getDeviceBean()

@get:JvmName("deviceSNOf")
val DynamicViewHolder<*>.deviceSN: String?
    get() = getDeviceSN()

fun DynamicViewHolder<*>.macEquals(device: NbBluetoothDevice): Boolean {
    return getDeviceBean()?.macAddress == device.mac
}

/**
 * Counts as connected when the Bluetooth finder currently holds a device for this holder's tag.
 */
val DynamicViewHolder<*>.isDeviceConnected: Boolean
    get() = getDevice() != null

fun DynamicViewHolder<*>.scope(): CoroutineScope = context.scope()

fun DynamicViewHolder<*>.viewTreeScope(): CoroutineScope? {
    return view.findViewTreeLifecycleOwner()?.lifecycleScope
}

fun Context.scope(): CoroutineScope {
    // Recurses through base contexts, so a `LifecycleOwner` activity wrapped in one or more
    // `ContextWrapper`s still gives its `lifecycleScope`.
    return (this as? LifecycleOwner)?.lifecycleScope
        ?: (this as? ContextWrapper)?.baseContext?.scope() ?: GlobalScope
}

/**
 * Returns a `Result`, so Gson parse failures and any other exception in the block are captured
 * instead of thrown.
 */
fun bindRootViewHyperlinks(attachView: View, deviceBean: DeviceBean, config: PageConfig) =
    runCatching {
        val viewConfig = config.view
        val commonViewConfig = Gson().fromJson<CommonViewConfig>(
            viewConfig,
            CommonViewConfig::class.java
        )
        val jump = commonViewConfig.hyperlinks?.jump
        val icon = commonViewConfig.icon
        if (jump != null && icon != null) {
            // The hyperlink jump is copied into the top-level `jump` field before the holder is
            // built from this config.
            commonViewConfig.jump = jump
            attachView.visibility = View.VISIBLE
            // The anonymous holder is never stored; its only work is the `init` block, which loads
            // the icon into `attachView`.
            object : DynamicViewHolder<CommonViewConfig>(
                attachView.context,
                attachView,
                commonViewConfig,
                deviceBean.vehicleType,
                getDeviceTag(deviceBean)
            ) {
                init {
                    loadImage(view)
                }
            }
        } else {
            attachView.visibility = View.GONE
        }
    }

/**
 * The config title looked up in the device strings (getTitle()), read by the holders as `title`.
 */
val DynamicViewHolder<*>.title: String?
    get() = getTitle()
