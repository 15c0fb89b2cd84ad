package cn.valsaro.commonlibs.recyclerview.decoration

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GridItemGapDecorationTest {

    /** Left and right offsets of the first row's items, laid out in a grid of [columns]. */
    private fun firstRowOffsets(columns: Int, gap: Int): List<Pair<Int, Int>> {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = GridLayoutManager(context, columns)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun getItemCount() = columns * 2
        }
        list.measure(
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 800, 800)

        val decoration = GridItemGapDecoration(columns, gap)
        return (0 until columns).map { position ->
            val rect = Rect()
            decoration.getItemOffsets(rect, list.layoutManager!!.findViewByPosition(position)!!, list, RecyclerView.State())
            rect.left to rect.right
        }
    }

    @Test
    fun everyGapBetweenTwoColumnsIsOneFullGap() {
        // two columns: the outer edges stay flush
        assertEquals(listOf(0 to 10, 10 to 0), firstRowOffsets(2, 20))
        // four columns: neighbouring halves add up to the whole gap
        assertEquals(listOf(0 to 10, 10 to 10, 10 to 10, 10 to 0), firstRowOffsets(4, 20))
    }
}
