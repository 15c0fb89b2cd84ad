/*
 * Binds reasons into a single-selection list whose header row spans the full grid width. Each
 * bound holder gets the shared click listener. A click moves the selected icon from the remembered
 * holder to the clicked one, stores its adapter position and reports the pick through
 * onSelectChangeListener.
 */
package cn.valsaro.moment.manager.reason

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Reason

class ReasonListAdapter : NbBaseAdapter<Reason, ReasonListHolder>(R.layout.item_reason) {
    /**
     * Adapter position of the pick, or -1 when nothing is selected; it is compared with
     * adapterPosition during binding.
     */
    private var mSelectIndex = -1
    private var mSelectedViewHolder: ReasonListHolder? = null
    var onSelectChangeListener: OnSelectChangeListener? = null

    override fun convert(holder: ReasonListHolder, item: Reason) {
        super.convert(holder, item)

        holder.title.text = item.reason
        // Holders are reused, so every bind sets the icon state and re-records the holder now
        // showing the pick. This lets the next click clear the right view.
        if (holder.adapterPosition == mSelectIndex) {
            mSelectedViewHolder = holder
            holder.icon.isSelected = true
        } else {
            holder.icon.isSelected = false
        }
        holder.data = item
        holder.setClickListener(mViewHolderClickListener)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        recyclerView.layoutManager.apply {
            if (this is GridLayoutManager) {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Position 0 takes every column; each other position takes one, so with
                        // two columns the items sit two per row.
                        return if (position == 0) spanCount else 1
                    }
                }
            }
        }
    }

    private val mViewHolderClickListener = object : ReasonListHolder.OnViewHolderClickListener {
        override fun onViewClick(selectViewHolder: ReasonListHolder) {
            val selectedIndex: Int = selectViewHolder.adapterPosition
            // Clicking the already selected item keeps it selected and still reports it again.
            if (selectedIndex != mSelectIndex) {
                mSelectedViewHolder?.icon?.isSelected = false
            }
            selectViewHolder.icon.isSelected = true
            mSelectedViewHolder = selectViewHolder
            mSelectIndex = selectedIndex
            onSelectChangeListener?.onItemSelectChanged(selectViewHolder.itemView, selectedIndex, selectViewHolder.data!!)
        }
    }

    interface OnSelectChangeListener {
        fun onItemSelectChanged(view: View, position: Int, item: Reason)
    }
}
