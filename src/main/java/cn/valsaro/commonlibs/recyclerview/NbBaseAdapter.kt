/*
 * Base list adapter that tags every holder's itemView with the adapter itself. While attached to a
 * RecyclerView, it listens to that view's window attach and detach events through overridable
 * hooks.
 */
package cn.valsaro.commonlibs.recyclerview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.R
import com.chad.library.adapter.base.BaseQuickAdapter

open class NbBaseAdapter<T, VH : NbBaseViewHolder> @JvmOverloads constructor(
    layoutResId: Int,
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(layoutResId, data), View.OnAttachStateChangeListener {
    override fun convert(holder: VH, item: T) {
    }

    /**
     * Created holders must be NbBaseViewHolder subclasses; the tag under
     * root_view_reference_holder lets code that holds only an item view find its adapter.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        val vh = super.onCreateDefViewHolder(
            parent,
            viewType
        ) as NbBaseViewHolder
        // 将adapter作为tag放到VH的itemView上
        vh.itemView.setTag(R.id.root_view_reference_holder, this)
        return vh as VH
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Removed again in onDetachedFromRecyclerView, so the listener is registered only while
        // the adapter is set.
        recyclerView.addOnAttachStateChangeListener(this)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {

    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
