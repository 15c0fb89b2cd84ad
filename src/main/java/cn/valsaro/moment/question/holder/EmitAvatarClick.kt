/*
 * Publishes an avatar-click event carrying the detail header's question uid to QuestionEventFlow.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.event.QuestionAvatarClickEvent
import cn.valsaro.moment.question.event.QuestionEventFlow

suspend fun QuestionHolder.QuestionDetailHeader.emitAvatarClick() {
    QuestionEventFlow.emit(QuestionAvatarClickEvent(searchQuestionBean.uid))
}
