/*
 * Hides the soft keyboard of the holder's screen, then posts a share-click event holding the
 * answer bean to QuestionEventFlow.
 */
package cn.valsaro.moment.question.holder

import android.app.Activity
import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.event.QuestionEventFlow
import cn.valsaro.moment.question.event.QuestionShareClickEvent
import cn.valsaro.tools.util.hideSoftInput

internal class AnswerShareHideEvent8(
    private val holder: QuestionHolder.AnswerHolder,
    private val data: QuestionAnswerBean
) {
    /**
     * The holder's context must be an Activity; otherwise the cast throws before any event is
     * posted.
     */
    suspend fun emit() {
        //分享前关闭软键盘
        (holder.context as Activity).hideSoftInput()
        QuestionEventFlow.emit(QuestionShareClickEvent(data))
    }
}
