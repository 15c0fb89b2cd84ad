/*
 * Base holder for selectable rows. bind stores the item and passes it to onBindView. A click on
 * the item view is logged through Tracker and then forwarded to the listener last given to
 * setClickListener. Subclasses draw the selected look in setSelected.
 */
package cn.valsaro.commonlibs.recyclerview.select

import android.view.View

import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder

import com.bytedance.applog.tracker.Tracker

/**
 * 用于单选 多选
 */
abstract class AbsSelectViewHolder<T>(view: View) : NbBaseViewHolder(view) {

    private var mBindData: T? = null
    private var mHolderClickListener: OnViewHolderClickListener<T>? = null

    open fun bind(data: T) {
        mBindData = data
        onBindView(data)
    }

    open fun getBindData(): T {
        // Throws if called before bind has stored an item.
        return mBindData!!
    }

    fun setClickListener(holderClickListener: OnViewHolderClickListener<T>) {
        mHolderClickListener = holderClickListener
    }

    /**
     * 设置选中样式
     */
    abstract fun setSelected(selected: Boolean)

    /**
     * 绑定数据
     */
    abstract fun onBindView(data: T)

    init {
        val holder = this
        // The listener is read when the click happens, so it can be set after construction. With
        // none set, the click is only logged.
        view.setOnClickListener { v ->
            Tracker.onClick(v)
            if (mHolderClickListener != null) {
                mHolderClickListener?.onViewClick(holder)
            }
        }
    }

    interface OnViewHolderClickListener<T> {
        fun onViewClick(selectViewHolder: AbsSelectViewHolder<T>)
    }
}
