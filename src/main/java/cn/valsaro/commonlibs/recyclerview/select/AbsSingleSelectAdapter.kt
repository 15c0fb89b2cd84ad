/*
 * Single-selection adapter. convert shows one row as selected, and one shared click listener given
 * to every holder moves the selection and notifies the item-click and select-change listeners.
 * Positions are adapter positions minus headerLayoutCount. The current choice is kept in
 * mSelectedPosition and mSelectedViewHolder, and -1 means nothing is chosen yet.
 */
package cn.valsaro.commonlibs.recyclerview.select

import android.view.View

import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter

/**
 * getItem 获取的是相对数据，在 bindViewHolder/convert 获取的 data 是包含了 header 布局在内的总数据
 */
abstract class AbsSingleSelectAdapter<T, VH : AbsSelectViewHolder<T>> @JvmOverloads constructor(
    layoutResId: Int,
    data: MutableList<T>? = null
) :
    NbBaseAdapter<T, VH>(layoutResId, data) {

    protected var mOnItemClickListener: OnItemClickListener<T>? = null
    protected var mSelectChangeListener: OnSelectChangeListener<T>? = null
    private var mSelectedViewHolder: AbsSelectViewHolder<T>? = null
    /**
     * Holds -1 until the first bound item for which isSelected returns true, or until a click.
     */
    protected var mSelectedPosition = -1

    /**
     * view 的数据是包含header布局在了数据
     */
    override fun convert(holder: VH, item: T) {
        val adapterPosition = holder.adapterPosition
        // Example: with one header, adapter position 3 is data index 2, and the item is re-read
        // with getItem at that index.
        val position = adapterPosition - headerLayoutCount
        val data = getItem(position)

        // 初始化一次数据勾选
        if (mSelectedPosition == -1 && isSelected(data)) {
            mSelectedPosition = position
        }
        if (mSelectedPosition == position) {
            // The else branch resets recycled holders, so a reused view does not keep the selected
            // look.
            mSelectedViewHolder = holder
            mSelectedViewHolder!!.setSelected(true)
        } else {
            holder.setSelected(false)
        }
        holder.bind(data)
        holder.setClickListener(mViewHolderClickListener)
    }

    abstract fun isSelected(item: T): Boolean

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        mOnItemClickListener = listener
    }

    fun setOnSelectChangeListener(listener: OnSelectChangeListener<T>) {
        mSelectChangeListener = listener
    }

    private val mViewHolderClickListener: AbsSelectViewHolder.OnViewHolderClickListener<T> =
        object : AbsSelectViewHolder.OnViewHolderClickListener<T> {
            override fun onViewClick(selectViewHolder: AbsSelectViewHolder<T>) {
                val adapterPosition =
                    selectViewHolder.adapterPosition - headerLayoutCount
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(
                        selectViewHolder.itemView, adapterPosition, selectViewHolder
                            .getBindData()
                    )
                }
                if (mSelectChangeListener != null && adapterPosition != mSelectedPosition) {
                    // The position passed is the previous mSelectedPosition (-1 if none), not the
                    // clicked index, while the data is the clicked row's.
                    mSelectChangeListener!!.onItemSelectChanged(
                        selectViewHolder
                            .itemView, mSelectedPosition, selectViewHolder.getBindData()
                    )
                }
                // Clicking the row that is already selected skips the deselect and the change
                // callback, but still fires onItemClick and applies the selected look again.
                if (adapterPosition != mSelectedPosition) {
                    if (mSelectedViewHolder != null) {
                        //取消上次的选中状态
                        mSelectedViewHolder!!.setSelected(false)
                    }
                }
                //设置最新的选中状态
                selectViewHolder.setSelected(true)
                mSelectedPosition = adapterPosition
                mSelectedViewHolder = selectViewHolder
            }
        }

    interface OnItemClickListener<T> {
        fun onItemClick(view: View, position: Int, data: T)
    }

    interface OnSelectChangeListener<T> {
        fun onItemSelectChanged(view: View, position: Int, data: T)
    }
}
