/*
 * Holds one tracking setting as Gson builds it from JSON: an enable flag, false by default, and a
 * halfway threshold in bytes.
 */
package cn.valsaro.valsaro.network.track

class HttpTrackStrategy {
    var enable: Boolean = false
        private set

    val halfwayThreshold: Long = 5 * 1024 * 1024 //5M

    override fun toString(): String {
        return "{enable: $enable, halfwayThreshold: $halfwayThreshold}"
    }
}
