/*
 * Controls drag reordering of tab items: fixed tabs get no movement flags, and the others can be
 * dragged in any direction but never swiped. Each accepted move updates the adapter and then
 * TabAdjustViewModel.onMove with the same two positions. During an active drag, a shadow bitmap
 * chosen by language is drawn centred behind the item.
 */
package cn.valsaro.moment.tab

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.util.isZh
import cn.valsaro.moment.R

class TabItemTouchHelperCallback(private val viewModel: TabAdjustViewModel) :
    ItemTouchHelper.Callback() {
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Zero flags for a fixed holder mean no drag can start on it; the cast expects every
        // holder in this list to be a TabsAdapter.ViewHolder.
        return when ((viewHolder as TabsAdapter.ViewHolder).isFixed()) {
            true -> makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, 0)
            else -> makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
                0
            )
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Refusing a fixed target keeps fixed tabs in their slots.
        if ((target as TabsAdapter.ViewHolder).isFixed()) {
            return false
        }
        val sourcePosition = viewHolder.adapterPosition
        val targetPosition = target.adapterPosition
        // For example, dragging from 4 onto 2 gives notifyItemMoved(4, 2) and then onMove(4, 2).
        recyclerView.adapter?.notifyItemMoved(sourcePosition, targetPosition)
        viewModel.onMove(sourcePosition, targetPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        val itemView = viewHolder.itemView
        //绘制阴影
        val mBitmap = BitmapFactory.decodeResource(
            itemView.resources,
            if (LanguageManager.getInstance().isZh())
                R.drawable.tab_adjust_item_shadow_bg
            else
                R.drawable.tab_adjust_item_shadow_bg_en
        )
        // Half the size difference centres the shadow on the item; for example, a 300 px bitmap
        // over a 260 px item gives offset 20, so it is drawn 20 px left of itemView.x.
        val offset: Float = ((mBitmap.width - itemView.width) / 2).toFloat()
        val topOffset: Float = ((mBitmap.height - itemView.height) / 2).toFloat()
        val bitmapLeft = itemView.x - offset
        val bitmapTop = itemView.y - topOffset
        val p = Paint()
        // While the item is held its background is cleared so only the shadow shows; once
        // released, its normal background returns.
        if (isCurrentlyActive) {
            itemView.background = ColorDrawable(Color.TRANSPARENT)
            c.drawBitmap(mBitmap, bitmapLeft, bitmapTop, p)
        } else {
            itemView.setBackgroundResource(R.drawable.tab_adjust_item_bg)
            c.drawColor(Color.TRANSPARENT)
        }
        // Each call decodes a fresh bitmap and frees it right after drawing.
        mBitmap.recycle()
    }


}
