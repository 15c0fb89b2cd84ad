/*
 * Identifies the answer only by its id; no count value is carried.
 */
package cn.valsaro.moment.question.event

data class QuestionUpdateCommentCountEvent(val answerId: String) : IQuestionEvent
