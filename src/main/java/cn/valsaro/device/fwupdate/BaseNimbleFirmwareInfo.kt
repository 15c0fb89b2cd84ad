package cn.valsaro.device.fwupdate

open class BaseNimbleFirmwareInfo(
    /**
     * OTA状态
     */
    @Transient
    val otaStatus: Int?,
    /**
     * OTA进度
     */
    @Transient
    val otaProgress: Int?,
    /**
     * OTA剩余时间
     */
    @Transient
    val otaTimeRemaining: Int?,
    /**
     * OTA总时间
     */
    @Transient
    val otaTimeTotal: Int?
)
