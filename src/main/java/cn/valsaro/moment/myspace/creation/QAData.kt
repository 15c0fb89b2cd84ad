/*
 * Pairs a list of items of any type with a count kept as a string.
 */
package cn.valsaro.moment.myspace.creation

data class QAData<T>(
    val data: List<T>,
    val count: String
)
