/*
 * Posts an answer-update event carrying the holder's data position, read when emit runs rather
 * than at construction.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.event.QuestionAnswerUpdateEvent
import cn.valsaro.moment.question.event.QuestionEventFlow

internal class AnswerUpdateEvent11(private val holder: QuestionHolder.AnswerHolder) {
    suspend fun emit() {
        QuestionEventFlow.emit(QuestionAnswerUpdateEvent(holder.dataPosition))
    }

}
