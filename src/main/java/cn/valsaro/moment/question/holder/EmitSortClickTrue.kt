/*
 * Publishes a comment sort-click event with a true flag to QuestionEventFlow.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.event.QuestionAnswerCommentSortClickEvent
import cn.valsaro.moment.question.event.QuestionEventFlow

suspend fun QuestionHolder.QuestionDetailHeader.emitSortClickTrue() {
    QuestionEventFlow.emit(QuestionAnswerCommentSortClickEvent(true))
}
