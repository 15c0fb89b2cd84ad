package cn.valsaro.library.bluetooth.dynamic.viewHolder

import android.view.View
import cn.valsaro.library.bluetooth.dynamic.R

fun getViewHolder(view: View): DynamicViewHolder<*>? {
    // Null when the tag is missing or not a DynamicViewHolder.
    return view.getTag(R.id.view_holder) as? DynamicViewHolder<*>
}
