/*
 * Installs a full configuration package for one device config. It unzips into a temporary
 * directory, replaces the live directory with it, and records the new version and zip size. It
 * then writes a manifest, sets or clears the decryption key and IV, clears caches and notifies the
 * listener. If unzipping fails, the only step taken is the listener's failure callback with code
 * 107.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager.DeviceConfigListener
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager.DeviceConfigManager
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.bean.Manifest
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.utils.deleteAll
import cn.valsaro.library.bluetooth.dynamic.utils.save

import java.io.File

suspend fun unzipFullFileSuspend(
        zipPath: String,
        configPathTemp: String,
        configPath: String,
        deviceManager: DeviceConfigManager,
        ddc: DynamicDeviceConfig,
        configBean: ConfigBean?,
        configManager: DynamicConfigManager,
        listener: DeviceConfigListener?
    ) {
        val zipFile = File(zipPath)
        val tempDirTemp = File(configPathTemp)
        val tempDirNormal = File(configPath)

        // The brand name and "encrypt" go to unzipFile as extra arguments; a false result skips
        // every step of the install.
        val success = deviceManager.unzipFile(zipPath, configPathTemp, ddc.brandName, "encrypt")
        if (success) {
            // 删除旧配置
            val oldConfigDir = tempDirNormal
            // The old directory is removed first so that the rename below has a free target path.
            oldConfigDir.deleteAll()
            // 重命名新配置
            tempDirTemp.renameTo(oldConfigDir)
            // 清除旧配置缓存
            deviceManager.vehicleStringResourcesMap.remove(ddc.brandName)
            // 根据新配置更新解密方式数据
            val version = configBean?.version ?: 0
            // A missing configBean gives version 0, which also skips the manifest write below.
            ddc.newVersion = version
            // Errors from length() are swallowed, so a failed size lookup does not stop the
            // install.
            runCatching {
                ddc.configZipSize = zipFile.length()
            }
            if (version > 0) {
                val manifest = Manifest(version)
                val manifestFile = File(configPath, "manifest.json")
                val json = configManager.gson.toJson(manifest)
                manifestFile.save(json)
            }
            configBean?.let {
                if (configBean.isEncryptKeyAndIv) {
                    configBean.key?.let { key -> deviceManager.setDecryptKeyNew(ddc.configFolderName, key) }
                    configBean.iv?.let { iv -> deviceManager.setDecryptIvNew(ddc.configFolderName, iv) }
                } else {
                    // When the config is not encrypted, key and IV are explicitly reset to null,
                    // unlike the relative update, which keeps the old ones.
                    deviceManager.setDecryptKeyNew(ddc.configFolderName, null)
                    deviceManager.setDecryptIvNew(ddc.configFolderName, null)
                }
            }
            // Caches are cleared and the file MD5 state for ddc is reset before onLoadSuccess
            // fires.
            configManager.mConfigCache.clear()
            configManager.config.signVerificationClient.resetFileMD5(ddc)
            listener?.onLoadSuccess(ddc)
        } else {
            // 解压失败
            listener?.onLoadFailed(null, 107, null)
        }
    }
