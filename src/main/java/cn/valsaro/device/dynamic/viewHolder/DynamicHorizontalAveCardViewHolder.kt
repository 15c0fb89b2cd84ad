/*
 * Gives the equal-weight row a card look by replacing its layout params: full width, content
 * height, and 10dp margins on the top, left and right, none at the bottom.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup

import cn.valsaro.library.bluetooth.dynamic.config.RowViewConfig
import cn.valsaro.tools.util.DisplayUtils

class DynamicHorizontalAveCardViewHolder(
    context: Context,
    config: RowViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicHorizontalAveViewHolder(context, config, deviceServerId, deviceTag) {

    init {

        // The parent's init has already run, so these params replace any set there; margin params
        // are needed to carry the margins.
        val layoutParams =
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = DisplayUtils.dp2px(10)
        layoutParams.leftMargin = DisplayUtils.dp2px(10)
        layoutParams.rightMargin = DisplayUtils.dp2px(10)
        view.layoutParams = layoutParams

    }
}
