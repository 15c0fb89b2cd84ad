/*
 * Shortcut row that inflates a fixed layout and binds no data; its view type is the layout id
 * itself, so each distinct layout id gets its own holder type in the adapter.
 */
package cn.valsaro.device.dynamic.shortcuts.modify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valsaro.device.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class DividerShortcutItem(val layoutId: Int = R.layout.layout_item_modify_shortcuts_divider) :
    ShortcutItem {

    override val viewType: Int
        get() = layoutId

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }

    override fun convert(holder: BaseViewHolder) {
    }

    override fun singleLine(): Boolean = true
}
