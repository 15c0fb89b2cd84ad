/*
 * Builds a tappable text row from a switcher config. It inflates the row layout, fills in the
 * title and, when the config has no jump target, reports each click to Tracker. If the config also
 * has an "on" command, the click sends the switch command with true. onSwitch is empty, so the row
 * never reflects an on/off state.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder

import com.bytedance.applog.tracker.Tracker

open class DynamicTextButtonViewHolder : DynamicSwitcherViewHolder<SwitcherViewConfig> {
    constructor(
        context: Context,
        config: SwitcherViewConfig,
        attachDeviceServerId: Int,
        attachDeviceTag: String
    ) : super(
        context,
        LayoutInflater.from(context)
            .inflate(R.layout.layout_item_device_unbind, null),
        config,
        attachDeviceServerId,
        attachDeviceTag
    ) {
        view.findViewById<TextView>(R.id.tv_title).text = title
        // With a jump target set, no click listener is attached here, so tapping the row neither
        // tracks nor sends anything.
        if (config.jump == null) {
            view.setOnClickListener {
                Tracker.onClick(it)
                if (config.on != null) {
                    sendSwitchCommand(true, false)
                }
            }
        }
    }

    override fun onSwitch(on: Boolean) {

    }
}
