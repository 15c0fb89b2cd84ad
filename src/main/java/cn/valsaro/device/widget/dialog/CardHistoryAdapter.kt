package cn.valsaro.device.widget.dialog

import cn.valsaro.device.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsaro.lib.imageloder.ImageLoader

/**
 * 盲盒历史卡片列表：每张卡片显示其图片。
 */
class CardHistoryAdapter : BaseQuickAdapter<BlindBoxCardItem, CardViewHolder>(R.layout.item_blind_box_card) {

    override fun convert(holder: CardViewHolder, item: BlindBoxCardItem) {
        ImageLoader.with(context).load(item.imgUrl).into(holder.img)
    }
}
