/*
 * Builds a comment-delete event from the reply event's positions and the holder's isDefault flag,
 * attaches the comment id, then publishes it to QuestionEventFlow.
 */
package cn.valsaro.moment.question.holder

import cn.valsaro.moment.question.event.QuestionAnswerCommentDeleteEvent
import cn.valsaro.moment.question.event.QuestionAnswerReplyEvent
import cn.valsaro.moment.question.event.QuestionEventFlow

 suspend fun QuestionHolder.CommentHolder.emitCommentDelete(eventQuestion: QuestionAnswerReplyEvent, commentId: String) {
    // The !! makes this throw when the reply event has no comment position.
    val questionAnswerCommentDeleteEvent = QuestionAnswerCommentDeleteEvent(isDefault, eventQuestion.answerPosition, eventQuestion.commentPosition!!)
    questionAnswerCommentDeleteEvent.commentId = commentId
    QuestionEventFlow.emit(questionAnswerCommentDeleteEvent)
}
