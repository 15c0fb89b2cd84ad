/*
 * Callback that CustomRatingBar invokes with itself and the newly chosen zero-based index.
 */
package cn.valsaro.commonres.widget.questionnaire

/**
 * 评分条回调
 */
interface OnCustomRatingChangeListener {
    fun onRatingChanged(ratingBar: CustomRatingBar?, ratingIndex: Int, fromUser: Boolean)
}
