/*
 * Event carrying one Boolean, named default, for a sort click.
 */
package cn.valsaro.moment.question.event

data class QuestionAnswerCommentSortClickEvent(val default: Boolean) : IQuestionEvent
