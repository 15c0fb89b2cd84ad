/*
 * A ConstraintLayout that puts its first added child inside a scroll view filling the layout, and
 * pins every later child to the bottom edge, centered between start and end. A pre-draw listener,
 * registered only while the layout is attached, reads the scroll range and the pinned views'
 * heights. It uses them to set the scroll view's bottom padding and the navigation controller's
 * visibility. Clipping is turned off on the layout, the scroll view and the content, so children
 * can draw into the 25dp side padding.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.commonlibs.widget.LockableNestedScrollView
import cn.valsaro.device.dynamic.viewHolder.NavigationViewController
import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder
import cn.valsaro.tools.util.DisplayUtils

/**
 * @description:
 *
 * 将布局固定在底部的视图容器
 */
class PinBottomLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val scrollView = LockableNestedScrollView(context).apply {
        clipToPadding = false
        clipChildren = false
    }

    init {
        val padding = DisplayUtils.dp2px(25f).toInt()
        setPadding(padding, 0, padding, 0)
        // super.addView bypasses the override below, so the scroll view sits at index 0 and does
        // not use up addedFirstOne.
        super.addView(
            scrollView,
            0,
            generateDefaultLayoutParams().apply {
                // Zero sizes with all four parent constraints make the scroll view fill the layout
                // inside its padding.
                width = 0
                height = 0
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
            }
        )
        clipToPadding = false
        clipChildren = false
    }

    // Index 1 is the first pinned view. When content cannot scroll (range 0 or less), a
    // NavigationViewController there is kept visible. This runs on every pre-draw while the
    // layout is attached to a window.
    private val scrollRangeListener = ViewTreeObserver.OnPreDrawListener {
        val range = scrollView.getScrollRange()
        (getChildAt(1)?.getViewHolder() as? NavigationViewController)?.apply {
            alwaysVisible = range <= 0
        }
        // The bottom padding tracks each pinned view's height plus 10dp, so the content can
        // scroll out from under it.
        for (i in 1 until childCount) {
            scrollView.setPadding(
                0, 0,
                0, getChildAt(i).height + DisplayUtils.dp2px(10f).toInt() // 留下一部分空隙，方便滚动查看底部的细节
            )
        }
        true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(scrollRangeListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(scrollRangeListener)
        super.onDetachedFromWindow()
    }

    /**
     * Stays false until the first outside child arrives. Once set it never resets, so removing
     * that child does not let a new one enter the scroll view.
     */
    private var addedFirstOne = false

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (!addedFirstOne) {
            addedFirstOne = true
            if (child is ViewGroup) {
                child.clipToPadding = false
                child.clipChildren = false
            }
            scrollView.addView(child, params)
            return
        }
        // Pinned views share the same start, end and bottom constraints, so several of them
        // overlap at the bottom.
        super.addView(child,
            index,
            generateLayoutParams(params).apply {
                if (this is LayoutParams) {
                    startToStart = LayoutParams.PARENT_ID
                    endToEnd = LayoutParams.PARENT_ID
                    bottomToBottom = LayoutParams.PARENT_ID
                }
            })
    }

}
