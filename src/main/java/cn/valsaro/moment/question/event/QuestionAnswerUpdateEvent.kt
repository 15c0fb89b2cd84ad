/*
 * Event carrying the single integer position of an answer to update.
 */
package cn.valsaro.moment.question.event

data class QuestionAnswerUpdateEvent(val position: Int) : IQuestionEvent
