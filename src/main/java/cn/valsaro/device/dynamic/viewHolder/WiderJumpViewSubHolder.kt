/*
 * Jump-style setting row that shows parsed string or version values as its content text and
 * reports a show event when it comes into view. The content text is capped at 160dp wide, and its
 * end constraint depends on whether the config shows an arrow.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.config.trackButtonShow
import cn.valsaro.device.util.versionToString
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.tools.util.DisplayUtils

class WiderJumpViewSubHolder(
    context: Context,
    config: CustomSwitcherConfig,
    deviceServerId: Int,
    deviceTag: String
) :
DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag) {
    val TAG: String = "WiderJumpViewSubHolder"

    init {
        settingItem.tvContent.maxWidth = DisplayUtils.dp2px(160F).toInt()
        settingItem.updateContentEndConstraint(config.showArrow)
    }

    override fun onParseString(result: String?) {
        super.onParseString(result)
        // A null result leaves the previous content in place.
        result?.let { setContent(it) }
    }

    override fun onParseVersion(version: Int) {
        super.onParseVersion(version)
        val versionStr = versionToString(version)
        // Only versions that versionToString can turn into text are shown; otherwise the old text
        // stays.
        if (versionStr != null){
            setContent(versionStr)
        }
    }

    private fun setContent(content: String) {

        settingItem.setContent(content)
    }
    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible){
            // The event carries whatever text is on screen at that moment: the last parsed value,
            // or the earlier text if no value has arrived yet.
            showEvent(settingItem.tvContent.text.toString())
        }
    }

    private fun showEvent(funVal: String) {
        // The function name is looked up from the config title with the language code "zh".
        trackButtonShow(mapOf("fnc_nm" to DynamicConfigManager.getInstance().getString(deviceId, config.title, "zh"), "fnc_val" to funVal))
    }
}
