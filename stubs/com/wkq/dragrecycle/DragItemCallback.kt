// Stand-in for the dragrecycle library's DragItemCallback (com.wkq.dragrecycle, not served by Maven
// Central): an ItemTouchHelper callback that lets the items of a list or grid be dragged in any
// direction and reports, when the drag ends, the position the item started at and the position
// it was last moved over. The listener moves the data itself.
package com.wkq.dragrecycle

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DragItemCallback(private val listener: ItemDragListener) : ItemTouchHelper.Callback() {

    interface ItemDragListener {
        fun onDragEnd(fromPosition: Int, targetPosition: Int)
    }

    private var fromPosition = RecyclerView.NO_POSITION
    private var targetPosition = RecyclerView.NO_POSITION

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        if (fromPosition == RecyclerView.NO_POSITION) {
            fromPosition = viewHolder.bindingAdapterPosition
        }
        targetPosition = target.bindingAdapterPosition
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (fromPosition != RecyclerView.NO_POSITION && targetPosition != RecyclerView.NO_POSITION &&
            fromPosition != targetPosition
        ) {
            listener.onDragEnd(fromPosition, targetPosition)
        }
        fromPosition = RecyclerView.NO_POSITION
        targetPosition = RecyclerView.NO_POSITION
    }
}
