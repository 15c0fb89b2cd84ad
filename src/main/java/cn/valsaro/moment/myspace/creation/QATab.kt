/*
 * Holds the string resource ID shown as one tab's label.
 */
package cn.valsaro.moment.myspace.creation

data class QATab(
    val nameResId: Int
)
