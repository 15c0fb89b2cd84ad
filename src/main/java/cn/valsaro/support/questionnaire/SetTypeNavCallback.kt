/*
 * Answers the card with an empty option list once ARouter reports arrival at the target page.
 */
package cn.valsaro.support.questionnaire

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback

class SetTypeNavCallback(private val cardView: QuestionnaireCardView) : NavCallback() {
    override fun onArrival(postcard: Postcard?) {
        cardView.answer(emptyList())
    }
}
