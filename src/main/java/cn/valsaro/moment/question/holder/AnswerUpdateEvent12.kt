/*
 * Reads holder.dataPosition at the moment emit runs and posts an answer-update event with that
 * index.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.event.QuestionAnswerUpdateEvent
import cn.valsaro.moment.question.event.QuestionEventFlow

internal class AnswerUpdateEvent12(private val holder: QuestionHolder.AnswerHolder) {
    suspend fun emit() {
        QuestionEventFlow.emit(QuestionAnswerUpdateEvent(holder.dataPosition))
    }

}
