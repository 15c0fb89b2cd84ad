/*
 * Sets up a three-column grid for tab items with no overscroll effect, and adds a decoration that
 * spaces the items using the parent's current width.
 */
package cn.valsaro.moment.tab

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.moment.R
import cn.valsaro.tools.util.DisplayUtils

class TabRecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    companion object {
        const val SPAN_COUNT = 3
    }

    init {
        layoutManager = GridLayoutManager(context, SPAN_COUNT)
        post {
            addItemDecoration(TabItemDecoration(resources))
        }
        overScrollMode = OVER_SCROLL_NEVER
    }

    class TabItemDecoration(private val resources: Resources) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: State
        ) {
            val parentWidth = parent.width.toFloat()
            // Each item gets a left offset equal to the width left over after three 100 dp cells,
            // divided by three; for example, a 1080 px parent where 100 dp is 300 px gives (1080 -
            // 900) / 3 = 60 px.
            val marginLeft =
                    ((parentWidth - DisplayUtils.dp2px(100f) * SPAN_COUNT) / SPAN_COUNT).toInt()
            // Rows are separated by a bottom gap taken from a dimension resource.
            outRect.bottom = resources.getDimensionPixelSize(R.dimen.tab_item_row_gap)
            outRect.left = marginLeft
        }
    }

}
