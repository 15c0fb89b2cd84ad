/*
 * Adds selection scrolling to the horizontal scroll holder: each RadioCardView that is added gets
 * a callback that smoothly scrolls the strip to the offset it reports. Every other child goes into
 * the container with the shared item params, and the params passed in are ignored.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig

class DynamicHorizontalScrollSelectViewHolder(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    deviceTag: String
) : DynamicHorizontalScrollViewHolder(context, config, deviceServerId, deviceTag) {

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The holder's own view takes the base path.
        if (child == view) {
            super.addView(child, index, params)
        } else {
            if (child is RadioCardView) {
                child.setOnSelectCallBack {
                    // The reported value is truncated to an integer x offset; the vertical scroll
                    // stays 0.
                    horizontalScrollView.smoothScrollTo(it.toInt(), 0)
                }
            }
            container.addView(child, itemLayoutParams)
        }
    }
}
