/*
 * Lays out child views in one horizontal LinearLayout that shares width by weight. Init makes the
 * row horizontal and, when config.space is set, adds dividers of that width between children.
 * addView sends the holder's own view to the base class and puts every other child into the row
 * with new params: zero width, a weight taken by position from config.weights (default 1), full
 * height, and margins copied from the given or default params. ChangeAccView and
 * ScooterWarnModeView instead wrap their width and take no weight.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.valsaro.device.motor.widget.ChangeAccView
import cn.valsaro.device.scooter.widget.ScooterWarnModeView
import cn.valsaro.library.bluetooth.dynamic.config.RowViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.BtDynamicViewHolder
import cn.valsaro.tools.util.DisplayUtils

open class DynamicHorizontalAveViewHolder(
    context: Context,
    config: RowViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolder<RowViewConfig>(context, LinearLayout(context), config, deviceServerId, deviceTag) {
    /**
     * The LinearLayout given to the base constructor, cast back to reach its API.
     */
    private val rootView = view as LinearLayout
    /**
     * Fallback for children added without params; only its 2.5dp side margins survive, because
     * addView overrides the size and weight.
     */
    private val itemLayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            .apply {
                weight = 1f
                setMargins(DisplayUtils.dp2px(2.5f).toInt(), 0, DisplayUtils.dp2px(2.5f).toInt(), 0)
            }

    init {
        rootView.apply {
            isHorizontalScrollBarEnabled = false
            orientation = LinearLayout.HORIZONTAL
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        config.space?.also {
            setDividerWidth(DisplayUtils.dp2px(it).toInt())
        }
    }

    fun setDividerWidth(width: Int) {
        // The drawable's intrinsic width sets the gap LinearLayout leaves at each divider.
        val drawable = GradientDrawable()
        drawable.setSize(width, 1)
        rootView.dividerDrawable = drawable
        // MIDDLE places gaps only between children, not before the first or after the last.
        rootView.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE;
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The holder's own root view takes the base path; anything else becomes a row item.
        if (child == view) {
            super.addView(child, index, params)
        } else {
            val itemParams = params ?: itemLayoutParams
            val layoutParams = LinearLayout.LayoutParams(itemParams)
            // The current child count is the slot this child will fill; with weights [2, 1] the
            // third child falls back to 1, and null weights give 1 to every child.
            val weight = config.weights?.getOrElse(rootView.childCount) { 1f } ?: 1f
            layoutParams.weight = weight
            layoutParams.width = 0
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

            // These two widgets size to their content and take no share of the leftover width.
            if(child is ChangeAccView){
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.weight = 0f
            }else if(child is ScooterWarnModeView){
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.weight = 0f
            }

            // Margins are copied by hand because the LayoutParams(ViewGroup.LayoutParams) copy
            // constructor keeps only the width and height.
            if (itemParams is ViewGroup.MarginLayoutParams) {
                layoutParams.leftMargin = itemParams.leftMargin
                layoutParams.topMargin = itemParams.topMargin
                layoutParams.rightMargin = itemParams.rightMargin
                layoutParams.bottomMargin = itemParams.bottomMargin
            }
            rootView.addView(child, layoutParams)
        }
    }
}
