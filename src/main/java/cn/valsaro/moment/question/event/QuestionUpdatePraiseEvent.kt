/*
 * Carries an answer id with its praise flag as an IQuestionEvent.
 */
package cn.valsaro.moment.question.event

data class QuestionUpdatePraiseEvent(val answerId: String,val isPraise: Boolean) : IQuestionEvent
