/*
 * Base card for one shortcut, built on the small image-button holder. The constructor removes the
 * icon background, sets a 5dp top margin on the description and wires up the long press. A click
 * logs tracking events and then navigates. A long press opens the shortcut edit page, except for
 * SPS devices.
 */
package cn.valsaro.device.dynamic.shortcuts

import cn.valsaro.commonlibs.event.trackCardClick
import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.dynamic.config.trackCardClick
import cn.valsaro.device.dynamic.config.trackNewClickEvent
import cn.valsaro.device.dynamic.isSps
import cn.valsaro.device.dynamic.shortcuts.modify.ModifyShortcutsActivity
import cn.valsaro.device.dynamic.sub.openCommonDynamicPage
import cn.valsaro.device.dynamic.viewHolder.DynamicImageButtonSmallHolder
import cn.valsaro.device.dynamic.viewHolder.getDeviceBean
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.tools.util.DisplayUtils

open class ShortcutsViewHolder(
    context: Context,
    config: SwitcherViewConfig,
    deviceServerId: Int,
    deviceTag: String
) :
    DynamicImageButtonSmallHolder(context, config, deviceServerId, deviceTag) {

    init {
        cfiv.ivIcon.background = null
        (cfiv.tvDesc.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = DisplayUtils.dp2px(5)
            // Sets the params back on the view so the changed margin takes effect.
            cfiv.tvDesc.layoutParams = this
        }
        // Returns true to consume the long press, so no normal click follows it.
        cfiv.setOnLongClickListener { onLongClick();true }
    }

    override fun onClick() {
        getView().trackCardClick("快捷功能")
        // The button name is the config title looked up in the "zh" strings with "车身-" put in
        // front of it.
        this.trackNewClickEvent(mapOf("btn_nm" to "车身-${DynamicConfigManager.instance.getString(deviceId, config.title, "zh")}"))
        navigate()
    }

    open fun onLongClick() {
        // SPS devices get neither the tracking event nor the edit page.
        if (getDeviceBean()?.isSps == true) {
            return
        }
        trackInfoClick("长按定义功能区", getDeviceBean())
        openCommonDynamicPage(context, ModifyShortcutsActivity::class.java, deviceId, deviceTag, "device_ui_shortcuts")
    }

}
