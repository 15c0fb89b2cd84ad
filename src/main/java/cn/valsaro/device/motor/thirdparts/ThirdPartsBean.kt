/*
 * Immutable record for one third-party part: pn, type, type name, image URL, plus optional mac,
 * position and Wi-Fi fields.
 */
package cn.valsaro.device.motor.thirdparts

data class ThirdPartsBean(
    val pn: String,
    val mac: String?,
    val partType: String,
    val partTypeName: String,
    val partImgUrl: String,
    val position: String?,
    val wifiName: String?,
    val wifiMac: String?,
    val wifiPwd: String?
)
