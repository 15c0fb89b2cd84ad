/*
 * Gson target for the decrypted asset: three optional lists of region-tagged entries, covering
 * scan settings, device packages and React bundles.
 */
package cn.valsaro.valsaro.mainshell

import cn.valsaro.library.bluetooth.dynamic.config.DeviceBackupConfig
import cn.valsaro.react.bean.RNBackupConfig

import com.google.gson.annotations.SerializedName

data class BackupConfig(
    @SerializedName("searchConfig")
    val searchConfig: List<SearchConfigItem>?,

    @SerializedName("pkg")
    val pkg: List<BackupConfigItem<DeviceBackupConfig>>?,

    @SerializedName("rn")
    val rn: List<BackupConfigItem<RNBackupConfig>>?,
)
