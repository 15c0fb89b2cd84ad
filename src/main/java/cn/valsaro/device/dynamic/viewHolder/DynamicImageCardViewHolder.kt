/*
 * A full-width image card. The root ImageView gets MATCH_PARENT width with 25dp start and end
 * margins. The configured image is loaded only when config.icon is non-null. A tap is first
 * reported to Tracker.onClick and then calls navigate().
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DisplayUtils

import com.bytedance.applog.tracker.Tracker

class DynamicImageCardViewHolder(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
) : DynamicViewHolderImpl<CommonViewConfig>(
    context, (ImageView(context)).apply {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            marginStart = DisplayUtils.dp2px(25)
            // The end margin copies the start margin, so both sides stay at 25dp.
            marginEnd = marginStart
        }
    } as View,
    config, attachDeviceServerId, deviceTag,
) {

    init {
        config.icon?.let { loadImage(view) }
        view.setOnClickListener {
            Tracker.onClick(it)
            navigate()
        }
    }

}
