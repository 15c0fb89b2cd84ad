/*
 * Binds each QuesOptionItem to a row showing its title and a CustomRatingBar sized by optionValue.
 * The chosen rating index is stored on the item itself, so rebinding restores it. When the user
 * rates, the item is marked selected and the whole adapter list is handed to the callback, so the
 * caller sees every answer so far.
 */
package cn.valsaro.support.questionnaire

import android.util.Log

import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonres.widget.questionnaire.CustomRatingBar
import cn.valsaro.commonres.widget.questionnaire.OnCustomRatingChangeListener
import cn.valsaro.support.R

class MatAdapter(val callback: (List<QuesOptionItem>) -> Unit) :
    NbBaseAdapter<QuesOptionItem, MatViewHolder>(R.layout.item_questionnaire_option_star) {

    override fun convert(holder: MatViewHolder, item: QuesOptionItem) {
        super.convert(holder, item)
        holder.tvTitle.text = item.title
        holder.ratingBar.number = item.optionValue
        // A selection is restored when one was made; otherwise the bar is cleared, since optionIndex
        // stays -1 until then.
        if (item.optionSelected) {
            holder.ratingBar.selectIndex = item.optionIndex
        } else {
            holder.ratingBar.selectIndex = -1
        }
        // A fresh listener is attached on each bind, so a recycled holder writes only to the item
        // it currently shows.
        holder.ratingBar.changeListener = object : OnCustomRatingChangeListener {
            override fun onRatingChanged(ratingBar: CustomRatingBar?, ratingIndex: Int, fromUser: Boolean) {
                item.optionIndex = ratingIndex
                item.optionSelected = true
                Log.d("TAG", "onRatingChanged:$ratingIndex ")
                // Passes the adapter's full data list, not just the changed item.
                callback.invoke(data)
            }
        }
    }

}
