/*
 * Lists shortcut items, letting each item supply its view type, build its own view and bind itself
 * to the holder.
 */
package cn.valsaro.device.dynamic.shortcuts.modify

import android.view.ViewGroup
import cn.valsaro.device.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ModifyShortcutsAdapter : BaseQuickAdapter<ShortcutItem, BaseViewHolder>(R.layout.layout_item_modify_shortcuts) {

    override fun getDefItemViewType(position: Int): Int = getItem(position).viewType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The first item found with the requested type builds the view, so items sharing a type
        // must inflate the same layout; with no match, first throws NoSuchElementException.
        data.first {
            it.viewType == viewType
        }.run {
            return createBaseViewHolder(createView(parent))
        }
    }

    override fun convert(holder: BaseViewHolder, item: ShortcutItem) {
        item.convert(holder)
    }
}
