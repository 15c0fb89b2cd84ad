/*
 * Carries a reply comment with the answer's position, an Int index, through QuestionEventFlow.
 */
package cn.valsaro.moment.question.event

import cn.valsaro.moment.question.bean.QuestionAnswerCommentBean

data class QuestionUpdateAnswerReplyEvent(
    val comment: QuestionAnswerCommentBean,
    val answerPosition: Int
) : IQuestionEvent
