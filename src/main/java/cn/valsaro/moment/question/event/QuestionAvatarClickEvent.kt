/*
 * Avatar click event; the nickname is nullable and defaults to empty.
 */
package cn.valsaro.moment.question.event

data class QuestionAvatarClickEvent(val uid: String, val nickname: String? = "") : IQuestionEvent
