/*
 * Pairs a number with a unit; toString joins them without a separator, e.g. 5 and "km" give "5km".
 */
package cn.valsaro.commonlibs.app

data class Distance(val value: Number, val unit: String) {
    override fun toString(): String {
        return StringBuilder().append(value).append(unit).toString()
    }
}
