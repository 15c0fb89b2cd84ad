/*
 * Holds text to translate with its target and optional source language; type is mutable and left
 * out of equals.
 */
package cn.valsaro.moment.translate

data class TransOriginalData(
    val text: String,
    val to: String,
    val from: String = ""
) {
    var type = TransOriginalType.CONTENT
}
