/*
 * Draws the divider as a plain full-width View whose height is config.height converted from dp to
 * pixels. After the view is posted, the holder applies the config's four side margins, which are
 * nonzero only if parseMargin ran first.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.valsaro.tools.util.DisplayUtils

class DividerViewHolder(
    context: Context, config: DividerViewConfig, attachDeviceServerId: Int, attachDeviceTag: String,
    val space: View = View(context).apply {
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(config.height))
    }
) : DynamicViewHolderImpl<DividerViewConfig>(
    context, space, config, attachDeviceServerId, attachDeviceTag
) {
    init {
        // Posted so the cast runs after attachment, when the parent may have set its own params;
        // the cast throws if they are not MarginLayoutParams.
        space.post {
            (space.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.leftMargin = DisplayUtils.dp2px(config.left)
                it.topMargin = DisplayUtils.dp2px(config.top)
                it.rightMargin = DisplayUtils.dp2px(config.right)
                it.bottomMargin = DisplayUtils.dp2px(config.bottom)
                // Setting layoutParams again makes the view request a new layout with the margins.
                space.layoutParams = it
            }
        }
    }
}
