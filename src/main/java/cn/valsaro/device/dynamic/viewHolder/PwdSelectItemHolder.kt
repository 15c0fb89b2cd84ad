/*
 * Turns an image single-select item into one that becomes selected when clicked, after the click
 * is logged.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

import com.bytedance.applog.tracker.Tracker

class PwdSelectItemHolder(
    context: Context,
    config: SwitcherViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String
) : ImageSingleSelectItemHolder(context, config, attachDeviceServerId, attachDeviceTag) {

    init {
        singleSelectView.setOnClickListener {
            Tracker.onClick(it)
            // The click only ever sets selection to true; clicking again does not clear it.
            view.isSelected = true
        }
    }
}
