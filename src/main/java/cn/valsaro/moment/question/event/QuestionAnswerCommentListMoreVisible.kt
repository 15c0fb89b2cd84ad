/*
 * Immutable event carrying a single Boolean visibility flag, compared by value.
 */
package cn.valsaro.moment.question.event

data class QuestionAnswerCommentListMoreVisible(val visible: Boolean) : IQuestionEvent
