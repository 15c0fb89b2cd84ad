/*
 * Carries an OTA progress snapshot for one scope, passing status and timing fields to
 * BaseNimbleFirmwareInfo.
 */
package cn.valsaro.device.fwupdate

data class OtaResultData(
    val otaScope: Int,
    override val otaStatus: Int,
    override val otaProgress: Int?,
    override val otaTimeRemaining: Int,
    override val otaTimeTotal: Int
) : BaseNimbleFirmwareInfo(otaStatus, otaProgress, otaTimeRemaining, otaTimeTotal)
