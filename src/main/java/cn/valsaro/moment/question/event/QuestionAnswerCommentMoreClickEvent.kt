/*
 * Event carrying one integer position; data class equality compares by it.
 */
package cn.valsaro.moment.question.event

data class QuestionAnswerCommentMoreClickEvent(val position: Int) : IQuestionEvent
