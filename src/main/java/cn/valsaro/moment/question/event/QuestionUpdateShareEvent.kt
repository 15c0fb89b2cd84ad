/*
 * Carries only an answer id, with no share count, as an IQuestionEvent.
 */
package cn.valsaro.moment.question.event

data class QuestionUpdateShareEvent(val answerId: String) : IQuestionEvent
