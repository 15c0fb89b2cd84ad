/*
 * Socket tracking settings: two flags that only this class can change, a 5 MiB halfway-report
 * step, a 24-hour intercept window and a 1 GiB intercept threshold.
 */
package cn.valsaro.valsaro.network.track

class SocketTrackStrategy {
    var enable = false  //是否开启流量监控
        private set
    val halfwayThreshold: Long = 5 * 1024 * 1024L  //超过5M上报一次
    var interceptEnable = false //是否需要限流
        private set
    val interceptPeriod: Long = 24 * 60 * 60 * 1000L //限流窗口
    val interceptThreshold: Long = 1024 * 1024 * 1024L  //超过1G限流

    override fun toString(): String {
        return "{enable: $enable, halfwayThreshold: $halfwayThreshold, interceptEnable: $interceptEnable, interceptPeriod: $interceptPeriod, interceptThreshold:$interceptThreshold}"
    }
}
