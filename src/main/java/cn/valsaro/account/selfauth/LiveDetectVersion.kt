/*
 * Supported live-detection versions, each exposing its version name as a string value.
 */
package cn.valsaro.account.selfauth

/**
 * 活体认证版本
 */
enum class LiveDetectVersion(val value:String){
    V3("V3"),
    V4("V4")
}
