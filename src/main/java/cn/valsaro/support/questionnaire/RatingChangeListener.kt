/*
 * Turns a star or NPS rating change into an answer on the card. When the network is unavailable,
 * it shows a toast, clears the bar's selection by setting selectIndex to -1 and redrawing, and
 * submits nothing.
 */
package cn.valsaro.support.questionnaire

import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.widget.questionnaire.CustomRatingBar
import cn.valsaro.commonres.widget.questionnaire.OnCustomRatingChangeListener
import cn.valsaro.support.R
import cn.valsaro.tools.util.isNetworkAvailable

class RatingChangeListener(private val cardView: QuestionnaireCardView, private val options: List<QuesOptionItem>) :
    OnCustomRatingChangeListener {
    override fun onRatingChanged(ratingBar: CustomRatingBar?, ratingIndex: Int, fromUser: Boolean) {
        if (!isNetworkAvailable(cardView.context)) {
            ToastUtils.showToast(cardView.context, R.string.network_unavailable)
            ratingBar?.run {
                selectIndex = -1
                invalidate()
            }
            return
        }
        // options must hold at least one item. The first option is copied as a template, so the
        // shared list is not changed, and it carries the chosen index as optionValue.
        val item = options[0].copy().apply { optionValue = ratingIndex }
        val list = arrayListOf(item)
        cardView.answer(list)
    }
}
