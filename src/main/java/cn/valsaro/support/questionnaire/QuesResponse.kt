/*
 * One question as the card receives it, where emotionDesc supplies the two rating end labels.
 */
package cn.valsaro.support.questionnaire

data class QuesResponse(
    val emotionDesc: List<String>?,
    val feedbackTitle: String?,
    val questionNum: String,
    val questionOptions: List<QuesOptionItem>,
    val questionTitle: String,
    val questionType: Int
)
