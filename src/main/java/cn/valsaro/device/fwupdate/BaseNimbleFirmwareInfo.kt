/*
 * Holds OTA status, progress, remaining time and total time, all nullable, with backing fields
 * marked transient so serializers honoring that modifier skip them.
 */
package cn.valsaro.device.fwupdate

open class BaseNimbleFirmwareInfo(
    /**
     * OTA状态
     */
    @Transient
    open val otaStatus: Int?,
    /**
     * OTA进度
     */
    @Transient
    open val otaProgress: Int?,
    /**
     * OTA剩余时间
     */
    @Transient
    open val otaTimeRemaining: Int?,
    /**
     * OTA总时间
     */
    @Transient
    open val otaTimeTotal: Int?
)
