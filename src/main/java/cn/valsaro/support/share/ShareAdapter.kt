/*
 * Binds share items into item_share rows: the title resource id is resolved to text through the
 * context, and the icon is set as an image resource.
 */
package cn.valsaro.support.share

import android.widget.TextView
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.support.R

class ShareAdapter : NbBaseAdapter<IShareItem, NbBaseViewHolder>(R.layout.item_share) {

    /**
     * The base binding runs first, then the title and icon are overwritten for this item.
     */
    override fun convert(holder: NbBaseViewHolder, item: IShareItem) {
        super.convert(holder, item)
        holder.getView<TextView>(R.id.tv_title).text = context.getString(item.title)
        holder.setImageResource(R.id.iv_icon, item.icon)
    }
}
