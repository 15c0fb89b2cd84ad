/*
 * Applies an incremental configuration package by unzipping it into a temporary directory,
 * deleting the files listed in removed.json from the live directory, then merging the temporary
 * tree into it. If unzipping or merging fails and a full package URL is given, it falls back to
 * downloadFullZip; otherwise the listener gets failure code 107. On success it removes the
 * temporary directory, records version and zip size, writes manifest.json, updates key and IV,
 * clears caches and calls onLoadSuccess.
 */
package cn.valsaro.library.bluetooth.dynamic

import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager.DeviceConfigListener
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager.DeviceConfigManager
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.bean.Manifest
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.utils.save

import java.io.File

suspend fun unzipRelativeFileSuspend(
    configPathTemp: String,
    configPath: String,
    zipPath: String,
    deviceManager: DeviceConfigManager,
    fullUrl: String?,
    ddc: DynamicDeviceConfig,
    configBean: ConfigBean?,
    listener: DeviceConfigListener?,
    configManager: DynamicConfigManager
) {
    val tempDir = File(configPathTemp)
    val configDir = File(configPath)
    val zipFile = File(zipPath)
    // The same name is passed to both deleteRemovedFiles and mergeDirectory.
    val srcDirStr = "vehicle_dynamic_package_update"
    val unzipSuccess = deviceManager.unzipFile(zipPath, configPathTemp)
    if (unzipSuccess) {
        // 删除要删除的文件,先查找encrypt文件夹下的removed.json
        val removedTxt = File(tempDir, "encrypt/removed.json").takeIf { it.exists() }
            ?: File(tempDir, "removed.json").takeIf { it.exists() }
        // encrypt/removed.json takes precedence over a top-level removed.json; if neither exists,
        // no files are deleted.
        if (removedTxt != null) {
            try {
                val removedJson = removedTxt.readText()
                // removed.json must hold a JSON array of strings, e.g. ["a.json","b/c.png"]; a
                // read or parse error is swallowed and the merge still runs.
                val removedFile = configManager.gson.fromJson(removedJson, Array<String>::class.java)
                // A JSON null yields an empty list.
                val removedList = removedFile?.toList() ?: emptyList()
                removedList.forEachIndexed { _, _ ->
                }
                deviceManager.deleteRemovedFiles(configDir, removedList, srcDirStr, ddc)
            } catch (_: Exception) {
            }
        }
        // A failed merge returns early, leaving the temporary directory, version and key data
        // untouched.
        val mergeDirectorySuccess = deviceManager.mergeDirectory(tempDir, configDir, srcDirStr, ddc)
        if (!mergeDirectorySuccess) {
            if (!fullUrl.isNullOrBlank()) {
                deviceManager.downloadFullZip(ddc, zipPath, fullUrl, configPathTemp, configPath, configBean, listener)
            } else {
                // 合并目录失败
                listener?.onLoadFailed(ddc, 107, Throwable("merge directory failed"))
            }
            return
        }

        // 删除临时文件夹
        runCatching {
            // Deletion errors are ignored, since the update is already merged at this point.
            tempDir.deleteRecursively()
        }
        // 根据新配置更新解密方式数据
        val version = configBean?.version ?: 0
        ddc.newVersion = version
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
            // When isEncryptKeyAndIv is false, the existing key and IV are kept, whereas the full
            // install clears them.
            if (configBean.isEncryptKeyAndIv) {
                configBean.key?.let { key -> deviceManager.setDecryptKeyNew(ddc.configFolderName, key) }
                configBean.iv?.let { iv -> deviceManager.setDecryptIvNew(ddc.configFolderName, iv) }
            }
        }
        // This is the same cache and MD5 reset as the full install, done before success is
        // reported.
        configManager.mConfigCache.clear()
        configManager.config.signVerificationClient.resetFileMD5(ddc)
        listener?.onLoadSuccess(ddc)
    } else {
        // An unzip failure also tries the full package first; without a URL, the failure callback
        // gets a null config, unlike the merge failure above.
        if (!fullUrl.isNullOrBlank()) {
            deviceManager.downloadFullZip(ddc, zipPath, fullUrl, configPathTemp, configPath, configBean, listener)
        } else {
            // 解压失败
            listener?.onLoadFailed(null, 107, null)
        }
    }
}
