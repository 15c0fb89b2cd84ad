/*
 * Publishes a comment sort-click event with a false flag to QuestionEventFlow.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.event.QuestionAnswerCommentSortClickEvent
import cn.valsaro.moment.question.event.QuestionEventFlow

suspend fun QuestionHolder.QuestionDetailHeader.emitSortClickFalse(){
    QuestionEventFlow.emit(QuestionAnswerCommentSortClickEvent(false))
}
