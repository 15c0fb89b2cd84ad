/*
 * Describes a comment deletion by answer and comment positions.
 */
package cn.valsaro.moment.question.event

/**
 * @Description 评论删除的事件
 */
data class QuestionAnswerCommentDeleteEvent(val isDefault: Boolean,
                                            val answerPos: Int, val commentPos: Int) : IQuestionEvent {
    /**
     * Reading this before it is assigned throws an exception.
     */
    lateinit var commentId: String
}
