/*
 * A limit with a usage counter, allowed while currentCount <= count.
 */
package cn.valsaro.nbvapp.safe

data class Strategy(
    val count: Int,
    var currentCount: Int = 0,
) {
    fun hasRemainCount(): Boolean {
        return currentCount <= count
    }
}
