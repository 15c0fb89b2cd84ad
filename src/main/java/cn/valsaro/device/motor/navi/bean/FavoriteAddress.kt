/*
 * Pairs the home and company addresses, both non-null.
 */
package cn.valsaro.device.motor.navi.bean

data class FavoriteAddress(
    val home: Address,
    val company: Address
)
