/*
 * Event carrying what a reply within an answer needs: the answer and comment identifiers, the
 * target user's details, and list positions.
 */
package cn.valsaro.moment.question.event

/**
 * Only avatar and commentPosition accept null; commentPosition defaults to -1 when omitted.
 */
data class QuestionAnswerReplyEvent(val answerId: String,
                                    val faqInfoType: Int,
                                    val oriCommentId: String,
                                    val oriHierarchy: String,
                                    val subCommentId: String,
                                    val nickName: String,
                                    val groupTitle: String,
                                    val avatar: String?,
                                    val uid: String,
                                    val hasVehicle: Int,
                                    val answerPosition: Int,
                                    val commentPosition: Int? = -1) : IQuestionEvent
