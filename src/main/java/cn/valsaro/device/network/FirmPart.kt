/*
 * Data holder for a part's type, pn, taskCode and lastVersion, each nullable.
 */
package cn.valsaro.device.network

data class FirmPart(
    val partType: String?,
    val pn: String?,
    val taskCode: String?,
    val lastVersion: Int?
)
