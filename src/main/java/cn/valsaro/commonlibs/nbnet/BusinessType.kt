/*
 * Integer business-type codes. Several names share the value 4, so these constants cannot tell
 * those types apart.
 */
package cn.valsaro.commonlibs.nbnet

internal object BusinessType {
    const val TYPE_UNKNOWN = 0//未知
    const val TYPE_MOTOR_STEELDUST = 1
    const val TYPE_MOTOR_EBIKE = 2//电动车
    const val TYPE_ASSISTED_EBIKE = 3 //助力车
    const val TYPE_UNICYCLE = 4//独轮车
    const val TYPE_SCOOTER = 4
    const val TYPE_BALANCE = 4
    const val TYPE_ARMOR = 4
    const val TYPE_KART = 4//卡丁车
    const val TYPE_SPEAKER = 4 //音响
    const val TYPE_ORV = 5
    const val TYPE_CUBE = 4
}
