package cn.valsaro.moment.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.moment.R

/**
 * The search history of the search page: one label per past search, laid out left to right and
 * wrapped onto new lines, each label starting a search for its text when tapped.
 */
class SearchHistoryLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val horizontalGap = resources.getDimensionPixelSize(R.dimen.moment_search_history_gap)
    private val verticalGap = resources.getDimensionPixelSize(R.dimen.moment_search_history_gap)

    /**
     * Replaces the labels with one per entry of list, in order.
     */
    fun setLabelList(context: Context, list: List<String>, onClick: (String) -> Unit) {
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        list.forEach { item ->
            val label = inflater.inflate(R.layout.item_moment_search_history, this, false) as TextView
            label.text = item
            label.setDebounceClickListener { onClick(item) }
            addView(label)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var height = 0
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            if (lineWidth > 0 && lineWidth + horizontalGap + w > maxWidth) {
                height += lineHeight + verticalGap
                width = maxOf(width, lineWidth)
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += if (lineWidth > 0) horizontalGap + w else w
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        height += lineHeight
        width = maxOf(width, lineWidth)
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val w = child.measuredWidth
            val h = child.measuredHeight
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight + verticalGap
                lineHeight = 0
            }
            child.layout(x, y, x + w, y + h)
            x += w + horizontalGap
            lineHeight = maxOf(lineHeight, h)
        }
    }
}
