/*
 * Builds a vertical LinearLayout root that holds a HorizontalScrollView, whose inner horizontal
 * container receives every child added through addView except the root view itself, which goes to
 * the superclass. When config.showDivider is set, a 1dp divider sits below the scroller, inset by
 * the same 20dp as the container padding. While the root is attached to a window, a global layout
 * listener on the container rescans its children after each layout pass. It sets the divider to
 * GONE when no child is VISIBLE and to VISIBLE otherwise, so hiding every item also hides the
 * divider.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.BtDynamicViewHolder
import cn.valsaro.tools.util.DisplayUtils

/**
 * 横向滚动View，没有可见的子View时隐藏分割线
 */
open class DynamicHorizontalScrollViewHolder(
    context: Context, config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int, deviceTag: String,
) : BtDynamicViewHolder<ViewGroupConfig<InfoViewConfig>>(context, LinearLayout(context), config, deviceServerId, deviceTag) {
    private val rootView = view as LinearLayout
    val container = LinearLayout(context)
    val horizontalScrollView = HorizontalScrollView(context)
    /**
     * One instance is handed both to the container inside the scroller and to every child added
     * through addView.
     */
    val itemLayoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
    )
    private var dividerView: View? = null

    init {
        rootView.orientation = LinearLayout.VERTICAL
        // 20dp in pixels, used as the container's horizontal padding and as the divider's side
        // margins so their edges line up.
        val paddingDp = DisplayUtils.dp2px(20f).toInt()
        horizontalScrollView.isHorizontalScrollBarEnabled = false
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.TOP
        horizontalScrollView.overScrollMode = View.OVER_SCROLL_NEVER
        horizontalScrollView.addView(container, itemLayoutParams)
        container.setPadding(paddingDp, 0, paddingDp, 0)
        rootView.addView(horizontalScrollView)
        if (config.showDivider) {
            dividerView = LinearLayout(context).also {
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(1f).toInt(),
                )
                layoutParams.leftMargin = paddingDp
                layoutParams.rightMargin = paddingDp
                it.layoutParams = layoutParams
                it.setBackgroundColor(ContextCompat.getColor(context, R.color.color_divider))
                it.setPadding(0, DisplayUtils.dp2px(15f).toInt(), 0, 0)
            }
            rootView.addView(dividerView)
        }
        // layoutListener is declared below this init block, but the attach callbacks only fire
        // after construction, when it has already been assigned.
        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                container.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                container.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })
    }

    /**
     * Stops at the first VISIBLE child; an empty container counts as having none, so the divider
     * becomes GONE.
     */
    private fun updateContainerAndDividerVisibility() {
        var hasVisibleChild = false
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                hasVisibleChild = true
                break
            }
        }
        dividerView?.visibility = if (hasVisibleChild) View.VISIBLE else View.GONE
    }

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateContainerAndDividerVisibility()
    }

    /**
     * Only the root view is passed to the superclass; anything else lands in the scrolling
     * container with the shared item params, and index and params are ignored.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child == view) {
            super.addView(child, index, params)
        } else container.addView(child, itemLayoutParams)
    }
}
