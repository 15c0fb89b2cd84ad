/*
 * Item decoration that adds a fixed right gap after every item except the adapter's last, or after
 * all items when includeLast is set; fromDp builds one from a dp value.
 */
package cn.valsaro.device.sps.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.tools.util.DisplayUtils

class RightMarginItemDecoration(private val rightSpace: Int, private val includeLast: Boolean = false) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // Index of the last item; it is -1 when there is no adapter or the adapter is empty.
        val itemCount = (parent.adapter?.itemCount ?: 0) - 1
        // Views being removed have no adapter position and get no offset.
        if (itemPosition == RecyclerView.NO_POSITION) return
        if (includeLast || itemPosition != itemCount) {
            outRect.right = rightSpace
        }
    }

    companion object {
        /**
         * @param dp 传DP 值
         * **/
        fun fromDp(dp: Int, includeLast: Boolean = false) =
            RightMarginItemDecoration(DisplayUtils.dp2px(dp), includeLast)
    }
}
