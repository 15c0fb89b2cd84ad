/*
 * Refreshes the scan-device configuration from the server and reports the outcome to every update
 * listener, doing nothing in built-in or local-server mode. The content path requests the config
 * directly and falls back to the config in memory or a backup copy. The other path fetches a
 * version descriptor and downloads encrypted content and its signature to temp paths. It then
 * decrypts and verifies the content, moves it to the live paths and stores the new key and iv.
 */
package cn.valsaro.library.bluetooth.dynamic

import android.text.TextUtils
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.config.ScanDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.utils.decrypt
import cn.valsaro.library.bluetooth.dynamic.utils.delete
import cn.valsaro.library.bluetooth.dynamic.utils.getVersionCode
import cn.valsaro.library.bluetooth.dynamic.utils.readFile
import cn.valsaro.library.bluetooth.dynamic.utils.save
import java.io.File

/**
 * 执行请求
 */
internal suspend fun DynamicConfigManager.ScanConfigManager.requestScanConfig(manager: DynamicConfigManager) {
    // Failure codes as used below: 101 no config anywhere, 201 request failure, 203 server-side
    // exception, 204 unreadable download, 205 empty decryption, 206 failure while installing, 207
    // signature mismatch.
    val remoteLoadError = { code: Int, throwable: Throwable? ->
        manager.mConfigUpdateListeners.forEach {
            it.onSearchConfigLoadError(code, throwable)
        }
    }

    if (manager.useBuildInConfig || manager.mLoadFromLocalServer) {
        // 这两种情况都不走远程加载
        return
    }

    if (manager.loadSearchConfigContent) {
        try {
            val versionCode = getVersionCode(manager.context).toInt()
            val handle = manager.config.httpClient
                .requestSearchConfigContent(versionCode)
            if (handle != null) {
                // A response with no supported devices is replaced by the backup copy. Listeners
                // still get an update call even when no backup exists.
                if (!handle.supports_devices.isNullOrEmpty()) {
                    scanDeviceConfig = handle
                    saveConfig(manager, handle)
                } else {
                    val backup = getBackupScanConfig()
                    if (backup != null) {
                        saveConfig(manager, backup)
                        scanDeviceConfig = backup
                    } else {
                        manager.trackSearchMiss()
                    }
                }
                manager.onSearchConfigUpdate()
            } else if (scanDeviceConfig != null) {
                manager.trackError("search interface error hit cache")
            } else {
                scanDeviceConfig = getBackupScanConfig()
                if (scanDeviceConfig == null) {
                    manager.trackSearchMiss()
                    remoteLoadError(101, null)
                } else {
                    scanDeviceConfig?.let { saveConfig(manager, it) }
                    manager.trackError("search interface error miss cache hit default")
                    manager.onSearchConfigUpdate()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback order is the config in memory, then the backup copy, which returns
            // early as a success, then a miss. A kept in-memory config still reports an error code
            // below.
            if (scanDeviceConfig != null) {
                manager.trackError("search interface error hit cache")
            } else {
                val backup = getBackupScanConfig()
                if (backup != null) {
                    saveConfig(manager, backup)
                    manager.trackError("search interface error miss cache hit default")
                    scanDeviceConfig = backup
                    manager.onSearchConfigUpdate()
                    return
                }
                manager.trackSearchMiss()
            }
            // 服务端返回的错误与其他请求错误分开上报
            if (e.javaClass.name.contains("ServerException")) {
                remoteLoadError(203, e)
            } else {
                remoteLoadError(201, e)
            }
        }
        return
    }

    // If no config is held or it has no version, the request sends "0".
    val version = getScanConfig()?.version ?: "0"
    val configBean: ConfigBean? = try {
        manager.config.httpClient.requestSearchConfig(version)
    } catch (e: Exception) {
        remoteLoadError(201, e)
        return
    }
    // A null descriptor ends the call without notifying any listener.
    if (configBean != null) {
        val contentUrl = configBean.content
        // A blank content URL means there is no update, and the files on disk stay as they are.
        if (contentUrl.isNullOrBlank()) {
            manager.mConfigUpdateListeners.forEach {
                it.onSearchConfigNoUpdate()
            }
        } else {
            try {
                // Both files go to temp paths, so a failed or unverified update leaves the live
                // files in place.
                manager.download(contentUrl, deviceSearchConfigPathTemp)
                manager.download(configBean.signUrl, deviceSearchConfigSignPathTemp)
                val bytes = readFile(deviceSearchConfigPathTemp)
                if (bytes == null) {
                    remoteLoadError(204, null)
                    return
                }
                val encryptContent = String(bytes, Charsets.UTF_8)
                // The descriptor's key and iv take precedence, and each one falls back to its
                // configured default on its own.
                val key = configBean.key ?: manager.config.defaultDecryptKey
                val iv = configBean.iv ?: manager.config.defaultDecryptIv
                val content = decrypt(encryptContent, key, iv)
                if (TextUtils.isEmpty(content)) {
                    remoteLoadError(205, null)
                    return
                }
                // TextUtils.isEmpty also returns true for null, so content is non-null here. The
                // signature is checked against the decrypted text.
                if (!manager.config.signVerificationClient.checkSign(content!!, deviceSearchConfigSignPathTemp)) {
                    remoteLoadError(207, null)
                    return
                }
                val configBeanNew =
                    manager.gson.fromJson(content, ScanDeviceConfig::class.java)

                // 获得了更新文件，删除旧文件，重新浮出新文件
                delete(File(deviceSearchConfigPath))
                delete(File(deviceSearchConfigSignPath))
                // The live files are replaced only after decryption and the signature check have
                // both succeeded.
                File(deviceSearchConfigPathTemp).renameTo(File(deviceSearchConfigPath))
                File(deviceSearchConfigSignPathTemp).renameTo(File(deviceSearchConfigSignPath))
                // The descriptor's key and iv are stored as received, not the defaults that may
                // have been used for decryption.
                val editor = manager.sp.edit()
                editor.putString(
                    KEY_CONFIG_KEY, configBean.key
                ) // 这里要保存服务端给的新的key
                editor.putString(
                    KEY_CONFIG_IV, configBean.iv
                ) // 这里要保存服务端给的新的iv
                editor.apply()
                // The in-memory config is swapped only after the files and preferences are
                // written, and listeners are notified last.
                scanDeviceConfig = configBeanNew
                // 做到这里再回调成功
                manager.mConfigUpdateListeners.forEach {
                    it.onSearchConfigUpdate()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure in download, decryption, parsing or moving files becomes code 206.
                remoteLoadError(206, e)
            }
        }
    }
}

/**
 * Notifies every listener of an update. Only the content path and its fallbacks call it.
 */
private fun DynamicConfigManager.onSearchConfigUpdate() {
    mConfigUpdateListeners.forEach {
        it.onSearchConfigUpdate()
    }
}


/**
 * Logged when neither the server nor the backup copy provides a usable config.
 */
private fun DynamicConfigManager.trackSearchMiss() {
    val log = "search miss default"
    trackError(log)
}

/**
 * Writes the config as JSON to the cache path. runCatching swallows any write failure, so callers
 * continue as if the write succeeded.
 */
private fun DynamicConfigManager.ScanConfigManager.saveConfig(
    manager: DynamicConfigManager,
    scanDeviceConfig: ScanDeviceConfig,
) = kotlin.runCatching {
    val file = File(deviceSearchConfigCachePath)
    val content = manager.gson.toJson(scanDeviceConfig)
    file.save(content)
}
