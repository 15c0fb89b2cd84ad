/*
 * Pairs a part number with a version, both nullable.
 */
package cn.valsaro.device.fwupdate

data class PartInfo(
    val pn:String?,
    val version:Int?
)
