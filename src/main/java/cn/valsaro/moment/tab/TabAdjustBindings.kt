/*
 * Feeds a tab list from the layout's "items" attribute into the RecyclerView's TabsAdapter.
 */
package cn.valsaro.moment.tab

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.data.bean.Tab

@BindingAdapter("items")
fun setItems(listView: RecyclerView, items: List<Tab>?) {
    items?.let {
        (listView.adapter as TabsAdapter).apply {
            // The list is submitted only while the adapter is empty, and later edits change that
            // same list in place, so a full redraw picks them up.
            if (itemCount == 0) {
                submitList(it)
            }
            notifyDataSetChanged()
        }
    }
}
