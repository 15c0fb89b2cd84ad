/*
 * Dashboard variant of the info item holder that sizes the view to its content with a bottom
 * margin and renders the value in a bold typeface.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.ViewGroup
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.util.DisplayUtils

open class DashInfoViewHolder(
    context: Context,
    config: InfoViewConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String,
    parent: ViewGroup
) : DvInfoViewItemViewHolder(context, config, attachDeviceServerId, attachDeviceTag, parent) {
    init {
        // These params replace any existing ones and add a 10dp bottom margin.
        view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = DisplayUtils.dp2px(10f).toInt()
        }

        // Only the content text gets the font_din_bold typeface; the title is left as the base
        // sets it.
        binding.tvContent.typeface = FontManager.getTypeface(context, context.getString(R.string.font_din_bold))
    }
}
