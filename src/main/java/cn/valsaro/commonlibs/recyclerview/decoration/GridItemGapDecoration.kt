/*
 * Adds gaps between RecyclerView grid items. Every row after the first gets a top gap of rowGapPx,
 * and the column gap is split so the outer edge columns get no margin. The column is the adapter
 * position modulo columns, so each item is counted as filling one cell.
 */
package cn.valsaro.commonlibs.recyclerview.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridItemGapDecoration(
    private val columns: Int,
    private val colGapPx: Int,
    private val rowGapPx: Int = colGapPx
) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With fewer than two columns no gap is added, and the base class leaves the offsets at
        // zero.
        if (columns < 2) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }
        val position = parent.getChildAdapterPosition(view)
        val isFirstRow: Boolean = (position < columns)
        val column = position % columns
        // 首行不留顶部间距；第一列只留右侧间距，中间列左右各留一半，最后一列只留左侧间距
        if (isFirstRow) {
            outRect.top = 0
        } else {
            outRect.top = rowGapPx
        }

        if (column == 0) {
            outRect.left = 0
            // Example: a colGapPx of 10 gives 5 on each side of an inner edge, so neighbours add
            // up to 10. An odd 11 truncates to 5 + 5.
            outRect.right = (colGapPx / 2f).toInt()
        } else if (column < columns - 1) {
            outRect.left = (colGapPx / 2f).toInt()
            outRect.right = (colGapPx / 2f).toInt()
        } else {
            outRect.left = (colGapPx / 2f).toInt()
            outRect.right = 0
        }
    }
}
