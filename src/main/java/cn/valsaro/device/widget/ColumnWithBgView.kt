/*
 * Stacks item views top to bottom in a ConstraintLayout, each one pinned to both sides and placed
 * below the previous item. Background views are stretched over the whole parent instead. Only
 * items enter columnViews, so backgrounds never become anchors, and they draw beneath items added
 * after them.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valsaro.library.bluetooth.dynamic.viewHolder.getViewHolder

class ColumnWithBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private val columnViews = ArrayList<View>()

    fun addBackgroundView(view: View) {
        view.id = generateViewId()
        val layoutParams = generateLayoutParams(view).apply {
            // Here 0 is the parent id, so these four constraints make the background fill the
            // layout.
            startToStart = 0
            endToEnd = 0
            topToTop = 0
            bottomToBottom = 0
        }
        addView(view, layoutParams)
    }

    fun addItemView(view: View) {
        Log.d("ColumnWithBg", "addItemView: ${view.getViewHolder()}")
        // Each item needs a fresh id because the next item's topToBottom constraint refers to it.
        view.id = generateViewId()
        val lastView = columnViews.lastOrNull()
        val layoutParams = generateLayoutParams(view).apply {
            startToStart = 0
            endToEnd = 0
            if (lastView == null) {
                topToTop = 0
            } else {
                topToBottom = lastView.id
            }
        }
        columnViews.add(view)
        addView(view, layoutParams)
    }

    /**
     * Uses the view's own params converted to ConstraintLayout params, or else full width with
     * wrapped height. It then copies any margins the view already had.
     */
    private fun generateLayoutParams(view: View): LayoutParams =
        (view.layoutParams?.let { params ->
            generateLayoutParams(params) as LayoutParams
        } ?: LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )).also {
            (view.layoutParams as? MarginLayoutParams)?.let { margin ->
                it.copyMarginsFrom(margin)
            }
        }

    private fun MarginLayoutParams.copyMarginsFrom(source: MarginLayoutParams) {
        leftMargin = source.leftMargin
        topMargin = source.topMargin
        rightMargin = source.rightMargin
        bottomMargin = source.bottomMargin
        marginStart = source.marginStart
        marginEnd = source.marginEnd
    }

}
