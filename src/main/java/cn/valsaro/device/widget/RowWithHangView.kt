/*
 * Places item views along the top edge in two chains, one growing from the start edge and one from
 * the end, and hangs at most one more view below them. Every item is registered with a bottom
 * barrier, and the hanging view is attached to that barrier. Height is pinned to the tallest
 * start-row item, so the hanging view sits outside the bounds and shows only because clipping is
 * off here and on the parent.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FoldType
import kotlin.math.max

class RowWithHangView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    // Outer inset for the first item of each row and for the hanging view: 10dp in the fold
    // posture, 25dp otherwise.
    private val mMarginStart = DisplayUtils.dp2px(
        when (DisplayUtils.foldType(context)) {
            FoldType.FOLD_POSTURE -> 10f
            else -> 25f
        }
    ).toInt()
    private val mMarginSpace = DisplayUtils.dp2px(15f).toInt()

    // Items from addItemView in order; only these set the measured height.
    private val rowViews = arrayListOf<View>()
    private val reverseRowViews = arrayListOf<View>()
    private var hangView: View? = null
    // 位于所有行内 view 的底部，悬挂 view 约束在其下方
    private val barrier: Barrier = Barrier(context).apply {
        id = generateViewId()
        type = Barrier.BOTTOM
    }
    private var rowMaxHeight: Int = 0

    init {
        addView(barrier)
        clipChildren = false
    }

    fun addItemView(view: View) {
        view.id = generateViewId()
        val params = generateLayoutParams(view)
        params.topToTop = LayoutParams.PARENT_ID


        // For items A, B, C: A starts mMarginStart after parent start, B starts mMarginSpace after
        // A's end, and C starts mMarginSpace after B's end. Any id the view already had is
        // replaced.
        val linkView = rowViews.lastOrNull()
        if (linkView == null) {
            params.startToStart = LayoutParams.PARENT_ID
            params.marginStart = mMarginStart
        } else {
            params.startToEnd = linkView.id
            params.marginStart = mMarginSpace
        }

        rowViews.add(view)

        addView(view, params)
        barrier.addView(view)
    }

    fun addItemViewAtEnd(view: View) {
        view.id = generateViewId()
        val params = generateLayoutParams(view)
        params.topToTop = LayoutParams.PARENT_ID

        // Mirrors the start chain: the first item ends mMarginStart before parent end, and each
        // later one ends mMarginSpace before the previous item.
        val linkView = reverseRowViews.lastOrNull()
        if (linkView == null) {
            params.endToEnd = LayoutParams.PARENT_ID
            params.marginEnd = mMarginStart
        } else {
            params.endToStart = linkView.id
            params.marginEnd = mMarginSpace
        }

        reverseRowViews.add(view)

        addView(view, params)
        barrier.addView(view)
    }

    fun hideRow() {
        rowViews.forEach {
            it.visibility = View.GONE
        }
        reverseRowViews.forEach {
            it.visibility = View.GONE
        }
    }

    fun showRow() {
        rowViews.forEach {
            it.visibility = View.VISIBLE
        }
        reverseRowViews.forEach {
            it.visibility = View.VISIBLE
        }
    }

    fun addHangView(view: View) {
        // Only one hanging view is kept; an earlier one is removed first.
        hangView?.let {
            removeView(it)
        }
        this.hangView = view
        view.id = generateViewId()
        val params = generateLayoutParams(view)
        params.topToBottom = barrier.id
        params.startToStart = LayoutParams.PARENT_ID
        params.marginStart = mMarginStart
        addView(view, params)
    }

    override fun onViewRemoved(child: View?) {
        if (child != null) {
            // Keeps a removed view from being used as a chain anchor or being measured.
            rowViews.remove(child)
            reverseRowViews.remove(child)
        }
        super.onViewRemoved(child)
    }

    // Carries the caller's margins into ConstraintLayout params; the add methods then overwrite
    // the start or end margin.
    private fun generateLayoutParams(view: View): LayoutParams {
        val params = view.layoutParams
        return if (params != null) {
            (generateLayoutParams(params) as LayoutParams).also {
                if (params is ViewGroup.MarginLayoutParams) {
                    it.copyMarginsFrom(params)
                }
            }
        } else {
            generateDefaultLayoutParams()
        }
    }

    private fun ViewGroup.MarginLayoutParams.copyMarginsFrom(other: ViewGroup.MarginLayoutParams) {
        leftMargin = other.leftMargin
        topMargin = other.topMargin
        rightMargin = other.rightMargin
        bottomMargin = other.bottomMargin
        marginStart = other.marginStart
        marginEnd = other.marginEnd
    }

    // For example, items 40px tall and 30px tall with a 20px top margin give 50px. Equal min and
    // max height fix the layout to that value.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        rowMaxHeight = 0
        rowViews.forEach {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
            val height = it.measuredHeight
            val mlp = it.layoutParams as? ViewGroup.MarginLayoutParams
            rowMaxHeight = max(
                height + (mlp?.topMargin ?: 0),
                rowMaxHeight
            )
        }
        maxHeight = rowMaxHeight
        minHeight = rowMaxHeight
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as ViewGroup).apply {
            this.clipChildren = false
        }
    }
}
