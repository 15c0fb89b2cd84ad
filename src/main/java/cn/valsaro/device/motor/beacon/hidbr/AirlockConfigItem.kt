/*
 * Optional title, tips and icon strings, all null unless given.
 */
package cn.valsaro.device.motor.beacon.hidbr

data class AirlockConfigItem(
    val title: String? = null,
    val tips: String? = null,
    val icon: String? = null,
)
