/*
 * Holds one part's firmware-update record: identity, display image URLs, version numbers, download
 * and Bluetooth URLs, a verification code, file size and OTA way flags, plus the four progress
 * values that are handed to the base class.
 */
package cn.valsaro.device.fwupdate

import cn.valsaro.library.bluetooth.dynamic.update.FwUpdateStrategyConfig
import java.io.File

/**
 * The four OTA status values are overridden here and also passed to the BaseNimbleFirmwareInfo
 * constructor; config and binContentFile default to null and are JVM-transient, so Java
 * serialization skips them, yet equals, hashCode and copy still include them.
 */
data class PartBean(
    val pn: String,
    val partType: String?,
    val partName: String?,
    val darkImgUrl: String?,
    val lightImgUrl: String?,
    val taskCode: String?,
    val otaVersion: Int?,
    override val otaStatus: Int?,
    override val otaProgress: Int?,
    override val otaTimeRemaining: Int?,
    override val otaTimeTotal: Int?,
    val blueDownUrl: String?,
    val verifyCode: String?,
    val fileSize: Long?,
    val otaWay: Int,

    var binContent:String?,

    val downUrl: String?,
    // 其他额外的字段
    @Transient
    var config: FwUpdateStrategyConfig.ModulesConfig? = null,

    @Transient
    var binContentFile: File? = null,

    val oldVersion: Int?,
    val versionContentPreviewUrl: String?,
    val versionContentUrl: String?,
    val versionContent: String?,
    val osDescriptionUrl: String?,

    var otaWayRemote:Int,
    var otaWayBluetooth:Int
) : BaseNimbleFirmwareInfo(otaStatus, otaProgress, otaTimeRemaining, otaTimeTotal)
