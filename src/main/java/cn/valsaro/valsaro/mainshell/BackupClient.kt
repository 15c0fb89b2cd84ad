/*
 * Supplies fallback configuration to the device layer and the React layer after a remote lookup
 * fails. init installs provider objects into DeviceApplication and ReactApplication, and each
 * provider pulls from one shared BackupConfig that is read from an encrypted asset, decrypted, and
 * parsed on first use. Each provider keeps the first entry whose applyRegion contains the current
 * server region, caching that entry's detail list in a variable local to init. Once a non-null
 * selection is cached, later region changes do not alter it. A null result is looked up again on
 * the next call.
 */
package cn.valsaro.valsaro.mainshell

import android.content.Context
import android.util.Log

import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.device.DeviceApplication
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigBackupClient
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.config.DeviceBackupConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.ScanDeviceConfig
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.react.RNBackupClient
import cn.valsaro.react.ReactApplication
import cn.valsaro.react.bean.RNBackupConfig
import cn.valsaro.tools.util.EncryptionUtils
import cn.valsaro.tools.util.getTAG
import cn.valsaro.tools.util.readAssetFile

import com.google.gson.Gson
import com.valsaro.logger.NBlog

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BackupClient {
    /**
     * Shared by every provider. It stays null after a failed load, so the next caller retries the
     * whole read, decrypt and parse.
     */
    private var backupConfig: BackupConfig? = null

    /**
     * Lowercases with Locale.ENGLISH so matching against applyRegion does not depend on the
     * device's locale rules.
     */
    private fun getCurrentRegionName() =
        NbHttpClient.getInstance().currentServerRegion.name.lowercase(Locale.ENGLISH)

    fun init(context: Context) {
        // These caches fill only when a matching region entry is found, so a null result stays
        // retryable.
        var deviceConfig: List<DeviceBackupConfig>? = null
        var scanDeviceConfig: ScanDeviceConfig? = null
        DeviceApplication.dynamicBackupConfigClient = object : DynamicConfigBackupClient {
            override suspend fun getBackupScanConfig(): ScanDeviceConfig? {
                if (scanDeviceConfig == null) {
                    scanDeviceConfig =
                        getBackupConfig(context)
                            ?.searchConfig?.find {
                                // An entry with a null applyRegion matches nothing. Because find
                                // returns the first match, entry order in the asset decides which
                                // entry wins when regions overlap.
                                it.applyRegion?.contains(getCurrentRegionName()) ?: false
                            }?.detail
                }
                return scanDeviceConfig
            }

            override suspend fun getBackupDeviceConfig(ddc: DynamicDeviceConfig): ConfigBean? {
                if (deviceConfig == null) {
                    deviceConfig =
                        getBackupConfig(context)
                            ?.pkg?.find {
                                it.applyRegion?.contains(getCurrentRegionName()) ?: false
                            }?.detail
                }
                // Matches on serverId and returns null if none match. Only url and version carry
                // through to ConfigBean; the other fields are empty strings.
                return deviceConfig?.find {
                    it.serverId == ddc.serverId
                }?.let {
                    ConfigBean("", it.url, "", "", "", it.version)
                }
            }

            // Any error other than a ServerException triggers the fallback. A ServerException
            // triggers it unless its code is one of the two listed.
            override fun needBackup(error: Throwable): Boolean {
                return if (error is ServerException) {
                    error.code != "12036" && error.code != "12028"
                } else {
                    true
                }
            }
        }

        var rnBackup: List<RNBackupConfig>? = null
        ReactApplication.backupClient = object : RNBackupClient {
            override suspend fun getBackup(): List<RNBackupConfig>? {
                if (rnBackup == null) {
                    rnBackup = getBackupConfig(context)
                        ?.rn
                        ?.find {
                            it.applyRegion?.contains(getCurrentRegionName()) ?: false
                        }?.detail
                }
                return rnBackup
            }
        }
    }

    /**
     * Runs the asset read and decryption on Dispatchers.IO. Any failure is caught and logged, so
     * callers receive null instead of an exception.
     */
    private suspend fun getBackupConfig(context: Context): BackupConfig? {
        return withContext(Dispatchers.IO) {
            if (backupConfig == null) {
                try {
                    backupConfig = EncryptionUtils.aesDecrypt(
                        readAssetFile(context, "backup_config.nb"),
                        "YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B"
                    ).let {
                        Gson().fromJson(it, BackupConfig::class.java)
                    }
                    NBlog.i(this.getTAG(), "加载兜底配置成功")
                } catch (e: Throwable) {
                    NBlog.i(this.getTAG(), "加载兜底配置失败: ${Log.getStackTraceString(e)}")
                }
            }
            // Holds either the cached config or null if this and every earlier load failed.
            backupConfig
        }
    }
}
