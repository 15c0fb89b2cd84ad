/*
 * Carries three integer counts: faq, answer and total.
 */
package cn.valsaro.moment.myspace.creation

data class FaqNumber(
    val faq: Int,
    val answer: Int,
    val total: Int
)
