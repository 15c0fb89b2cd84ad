/*
 * Holds a ready-made reply event and forwards it unchanged to QuestionEventFlow each time emit is
 * called.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.event.QuestionAnswerReplyEvent
import cn.valsaro.moment.question.event.QuestionEventFlow

internal class CommentReplyEvent(
    private val eventQuestion: QuestionAnswerReplyEvent
) {
    suspend fun emit() {
        QuestionEventFlow.emit(eventQuestion)
    }
}
