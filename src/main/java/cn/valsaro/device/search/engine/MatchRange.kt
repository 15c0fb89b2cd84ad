/*
 * Text span from a start location; end equals location plus length.
 */
package cn.valsaro.device.search.engine

data class MatchRange(
    val location: Int,
    val length: Int
) {
    val end: Int get() = location + length
}
