/*
 * Wraps one answer and, when emit is called from a coroutine, posts an avatar-click event carrying
 * that answer's uid to QuestionEventFlow.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.event.QuestionAvatarClickEvent
import cn.valsaro.moment.question.event.QuestionEventFlow

internal class AnswerAvatarClickEvent(
    private val data: QuestionAnswerBean
) {
    suspend fun emit() {
        QuestionEventFlow.emit(QuestionAvatarClickEvent(data.uid))
    }
}
