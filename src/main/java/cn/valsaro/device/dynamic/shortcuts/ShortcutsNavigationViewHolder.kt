/*
 * Shows a navigation shortcut card. A support_change_navi_type flag is read once, at construction,
 * from the config's common extra JSON. A click first runs checkDisable on the main dispatcher and
 * then opens navigation toward the device bean. The flag and the device's screen-cast support are
 * passed on to toNaviLocation.
 */
package cn.valsaro.device.dynamic.shortcuts

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import cn.valsaro.device.dynamic.viewHolder.getDeviceBean
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.dynamic.viewHolder.toNaviLocation
import cn.valsaro.device.motor.viewHolder.isSupportScreenCast
import cn.valsaro.library.bluetooth.dynamic.config.ExtraConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 *
 *<p>导航</p>
 */
class ShortcutsNavigationViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    val deviceServerId: Int,
    deviceTag: String
) : ShortcutsViewHolder(context, config, deviceServerId, deviceTag) {
    protected var extraConfig: ExtraConfig? = null
    private var supportChangeNaviType = false
    val lifecycleOwner = context as LifecycleOwner
    val lifecycle = lifecycleOwner.lifecycle

    init {
        extraConfig = config.getCommonExtra()
        // A null extra, a missing key or malformed JSON all give false. For example,
        // {"support_change_navi_type":true} gives true, while unparsable text throws and is caught
        // as false.
        supportChangeNaviType = try {
            val extraStr = extraConfig?.extraStr
            extraStr?.let { JSONObject(it).optBoolean("support_change_navi_type") } ?: false
        } catch (e: Throwable) {
            false
        }
    }

    override fun onClick() {
        // checkDisable is awaited first, so a disabled card never starts navigation.
        scope().launch(Dispatchers.Main) {
            if (checkDisable()) return@launch
            startNavi()
        }
    }

    private fun startNavi() {
        fun ShortcutsNavigationViewHolder.openNavi() {
            scope().launch {
                // The context must be a FragmentActivity, or this cast throws inside the
                // coroutine.
                val activity = context as FragmentActivity
                toNaviLocation(activity, getDeviceBean(), supportChangeNaviType, isSupportScreenCast(context, deviceTag), null)
            }
        }

        openNavi()
    }
}
