/*
 * A card like MultiCardView but without a title row: it inflates its own layout and sends every
 * addView call other than its root into the inner LinearLayout. The root is compared by reference,
 * so mRootView must be assigned before the init block adds it.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutNoTitleMultiCardBinding
import cn.valsaro.tools.util.DisplayUtils

class NoTitleMultiCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mBinding: LayoutNoTitleMultiCardBinding
    var mRootView: View

    init {
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_no_title_multi_card, this, false)
        addView(mRootView)
        mBinding = LayoutNoTitleMultiCardBinding.bind(mRootView)
        mBinding.childViewContainer.apply {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // The transparent divider is 5dp wide and 0 tall, so it adds a 5dp gap between
            // horizontal children and none between vertical ones.
            dividerDrawable = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                setSize(DisplayUtils.dp2px(5f).toInt(), 0)
            }
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child == mRootView) super.addView(child, index, params)
        else {
            val container = mBinding.childViewContainer
            val layoutParams: LinearLayout.LayoutParams
            if (container.orientation == LinearLayout.VERTICAL) {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            } else {
                // Unlike MultiCardView, horizontal children wrap their height instead of filling
                // it, while weight 1 still splits the width equally.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.weight = 1f
            }
            container.addView(child, layoutParams)
        }
    }

}
