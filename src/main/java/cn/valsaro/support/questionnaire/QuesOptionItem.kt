/*
 * Option model whose selection fields sit in the class body, so data class equality ignores them.
 */
package cn.valsaro.support.questionnaire

data class QuesOptionItem(
    val optionId: String? = null,
    val title: String,
    var optionValue: Int
) {
    var optionSelected = false
    var optionIndex = -1
}
