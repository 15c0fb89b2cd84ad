/*
 * Binds each questionnaire option's title and selected state. The check image uses the
 * single-choice or multi-choice selector background depending on isSingle, and the selector's look
 * follows isSelected.
 */
package cn.valsaro.support.questionnaire

import androidx.appcompat.content.res.AppCompatResources
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.support.R

/**
 * isSingle only picks the drawable; selection changes happen in the card's click listener, which
 * then refreshes the rows.
 */
class SelectAdapter(private val isSingle: Boolean) : NbBaseAdapter<QuesOptionItem, SelectViewHolder>(R.layout.item_questionnaire_option_select) {

    override fun convert(holder: SelectViewHolder, item: QuesOptionItem) {
        super.convert(holder, item)
        holder.tvTitle.text = item.title
        if (isSingle) {
            holder.img.background = AppCompatResources.getDrawable(context, R.drawable.single_check_selector)
            holder.img.isSelected = item.optionSelected
        } else {
            holder.img.background = AppCompatResources.getDrawable(context, R.drawable.multi_check_selector)
        }
        holder.img.isSelected = item.optionSelected
    }
}
