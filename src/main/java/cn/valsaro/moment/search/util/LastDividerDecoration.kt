package cn.valsaro.moment.search.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list divider drawn after each item, in the given LinearLayoutManager orientation. The item
 * after the last one gets a divider only when showLastDivider is true. Nothing is drawn until
 * setDrawable is called.
 */
class LastDividerDecoration(
    context: Context,
    private val orientation: Int = LinearLayoutManager.VERTICAL,
    private val showLastDivider: Boolean = false
) : RecyclerView.ItemDecoration() {

    private var mDivider: Drawable? = null
    private val mBounds = Rect()

    fun setDrawable(drawable: Drawable) {
        mDivider = drawable
    }

    private fun hasDivider(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        return showLastDivider || position < state.itemCount - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider
        if (divider == null || !hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        if (parent.layoutManager == null) return
        c.save()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent, state)) continue
            parent.getDecoratedBoundsWithMargins(child, mBounds)
            if (orientation == LinearLayoutManager.VERTICAL) {
                val bottom = mBounds.bottom + Math.round(child.translationY)
                divider.setBounds(parent.paddingLeft, bottom - divider.intrinsicHeight, parent.width - parent.paddingRight, bottom)
            } else {
                val right = mBounds.right + Math.round(child.translationX)
                divider.setBounds(right - divider.intrinsicWidth, parent.paddingTop, right, parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
        c.restore()
    }
}
