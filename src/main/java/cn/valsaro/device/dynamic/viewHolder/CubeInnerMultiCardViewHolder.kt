/*
 * Adapts MultiCardViewHolder for nesting inside another card. It clears padding and margins on the
 * card root and on the child container, then spaces the children with a transparent divider.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.util.DisplayUtils

class CubeInnerMultiCardViewHolder(context: Context, config: InfoViewConfig, deviceServerId: Int, deviceTag: String) :
    MultiCardViewHolder(context, config, deviceServerId, deviceTag) {

    init {
        multiCardView.mBinding.root.run {
            setPadding(0,0,0,0)
            // The cast fails if the root has no params or its params are not MarginLayoutParams,
            // so the card must already carry margin params here.
            val setParams = layoutParams as ViewGroup.MarginLayoutParams
            setParams.setMargins(0,0,0,0)
            // Relative start and end margins are set apart from setMargins because, once set, they
            // take precedence over left and right.
            setParams.marginStart = 0
            setParams.marginEnd = 0
            // Reassigning the params makes the view apply the changed margins.
            layoutParams = setParams
        }
        multiCardView.mBinding.childViewContainer.run {
            val setParams = layoutParams as ViewGroup.MarginLayoutParams
            setParams.setMargins(0,0,0,0)
            setParams.marginStart = 0
            setParams.marginEnd = 0
            layoutParams = setParams
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // The transparent divider is 5dp wide and 0 tall, so it adds a 5dp gap between
            // children in a horizontal layout and no gap in a vertical one.
            setDividerDrawable(GradientDrawable().apply { setColor(Color.TRANSPARENT); setSize(DisplayUtils.dp2px(5f).toInt(), 0) })
        }
    }

}
