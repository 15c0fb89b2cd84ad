/*
 * Holds the inputs of a remote OS OTA query, with parts as a list.
 */
package cn.valsaro.device.network

data class RemoteOsRequest(
    val sn: String,
    val otaScope: Int,
    val nimbleOsOtaVersion: String?,
    val parts: List<FirmPart>?
)
