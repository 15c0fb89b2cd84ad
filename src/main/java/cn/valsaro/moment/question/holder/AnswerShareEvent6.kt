/*
 * Posts a share-click event holding the whole answer bean to QuestionEventFlow whenever emit runs
 * inside a coroutine.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.bean.QuestionAnswerBean
import cn.valsaro.moment.question.event.QuestionEventFlow
import cn.valsaro.moment.question.event.QuestionShareClickEvent

internal class AnswerShareEvent6(
    private val data: QuestionAnswerBean
) {
    suspend fun emit() {
        QuestionEventFlow.emit(QuestionShareClickEvent(data))
    }
}
