/*
 * Live-detection method codes, each carrying the string value it stands for.
 */
package cn.valsaro.account.selfauth

/**
 * 活体认证方式
 */
enum class LiveDetectType(val value:String){
    T1("1"),
    T2("2")

}
