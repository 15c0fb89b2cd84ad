/*
 * Pairs a list of comments with one faq_answer_id and faq_info_type.
 */
package cn.valsaro.moment.question.bean

data class QuestionAnswerCommentListBean(
    val list: List<QuestionAnswerCommentBean>,
    val faq_answer_id: String,
    val faq_info_type: Int
)
