/*
 * Gson model for nimble firmware update data, holding a service flag plus optional nimbleOS and
 * other sub-firmware entries. Its companion defines the codes used to read update status, download
 * state, update way, update scope and environment type.
 */
package cn.valsaro.device.fwupdate

import com.google.gson.annotations.SerializedName

/**
 * nimble 固件升级数据
 */
data class NimbleFirmwareBean (
    val smartService: Int,
    @SerializedName(value = "nimbleos")
    val nimbleOs: NimbleSubFirmware?,
    val others: NimbleSubFirmware?,
){
    companion object {
        /**
         * 当前nimble固件版本状态
         */
        const val OTA_STATUS_LATEST_VERSION = 0 //最新版本
        const val OTA_STATUS_NEW_VERSION_PENDING = 1 //新版本待升级
        const val OTA_STATUS_UPGRADING = 2 //正在升级固件
        const val OTA_STATUS_UPGRADE_SUCCESS = 3 //升级成功
        const val OTA_STATUS_UPGRADE_FAILED = 4 //升级失败
        const val OTA_STATUS_UNKNOWN = 5 //未知状态

        //当前是否下载本地
        const val NOT_DOWNLOAD = "0" //没有下载
        const val PATCH_ONLY = 1 //只升级Patch

        const val OTA_WAY_REMOTE = 1 //远程升级
        const val OTA_WAY_BLE = 2 //本地升级

        const val OTA_SCOPE_NIMBLE_OS = 0 //nimbleOS
        const val OTA_SCOPE_NIMBLE_PATCH = 1 //nimblePatch
        const val OTA_SCOPE_OTHERS = 2 //其他

        const val ENV_TYPE_ALL = 1 //整体升级
    }
}
