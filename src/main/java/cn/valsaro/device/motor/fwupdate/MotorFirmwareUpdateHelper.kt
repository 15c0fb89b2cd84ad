/*
 * Reads a motor's board values over a device query, caches them in memory per serial number, and
 * feeds them into the shared firmware-update check together with a dynamic update config. Two
 * caches exist, one for the main board and one for the wifi board. A single readBoardJob is shared
 * by every device, so any new background refresh cancels an unfinished one, even if it belongs to
 * another serial. Ignored firmware IDs are stored in DeviceManager.sp under keys built from the
 * account UID and the serial. The preview functions serialize the valid firmwares to JSON and pass
 * them to the react provider.
 */
package cn.valsaro.device.motor.fwupdate

import cn.valsaro.device.getDeviceTag
import android.content.Context

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.fwupdate.checkUpdate
import cn.valsaro.device.fwupdate.mapNumber
import cn.valsaro.device.fwupdate.setFirmware
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.component.batteryType
import cn.valsaro.device.motor.config.MotorFirmwareUpdateConfig
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

import com.google.gson.Gson
import com.valsaro.logger.NBlog

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds at most one pending refresh across all devices. Every launcher cancels the previous job
 * first, so only the latest refresh runs to the end.
 */
private var readBoardJob: Job? = null

/**
 * Serials in this list make checkTftUpdate return early unless forceCheck is set. This file only
 * reads the list; callers change it through the getter.
 */
private val notCheckTftUpdateSnList = ArrayList<String>()

fun getNotCheckTftUpdateSnList() = notCheckTftUpdateSnList

/**
 * The outer key is the serial and the inner key is a query result key, with values normalised by
 * mapNumber. readBoard only adds or overwrites entries, so stale keys stay until
 * clearBoardCacheInfo runs.
 */
private val boardCacheInfo: ConcurrentHashMap<String, ConcurrentHashMap<String, String>> =
    ConcurrentHashMap()

/**
 * Empties the inner map but keeps it registered, so getOrPut reuses the same instance. The empty
 * map then makes the next check read the board synchronously.
 */
fun clearBoardCacheInfo(sn: String) {
    boardCacheInfo[sn]?.clear()
}

/**
 * Kept apart from boardCacheInfo, and never cleared in this file.
 */
private val wifiBoardCacheInfo: ConcurrentHashMap<String, ConcurrentHashMap<String, String>> =
    ConcurrentHashMap()

/**
 * SupervisorJob keeps one failed refresh from cancelling the scope, so later launches in it still
 * run.
 */
private val boardRefreshScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

@Suppress("UNCHECKED_CAST")
private suspend fun readBoard(
    motorDevice: MotorDevice,
    timeoutRetryCount: Int = 1,
    singleCmdTimeoutRetry: Int? = null,
): MutableMap<String, String> {
    // A null serial maps to the empty key, so such devices share one cache entry.
    val sn = motorDevice.sn ?: ""
    // 缓存电机信息到内存
    val cacheInfo = boardCacheInfo.getOrPut(sn) { ConcurrentHashMap() }
    val fwUpdateConfig = motorDevice.getFwUpdateConfig()
    NBlog.i("FirmwareUpdate", "readBoard: device.batteryType = ${motorDevice.batteryType}")
    // Without an update config, nothing is queried and whatever is already cached is returned.
    fwUpdateConfig ?: return cacheInfo
    // V2 configs pick the queue by serial. Legacy configs pick it by battery type: 1 uses queue, 2
    // uses queueBfg, and any other value reads nothing.
    val commandQueueConfig = if (fwUpdateConfig.isV2()) {
        fwUpdateConfig.queue(sn)
    } else when (motorDevice.batteryType) {
        1 -> {
            fwUpdateConfig.queue
        }
        2 -> {
            fwUpdateConfig.queueBfg
        }
        else -> null
    }
    NBlog.i("FirmwareUpdate", "readBoard: commandQueueConfig = $commandQueueConfig")
    commandQueueConfig ?: return cacheInfo
    val commandCacheList = if (fwUpdateConfig.isV2()) {
        fwUpdateConfig.getValuesConfig(motorDevice.sn!!)
    } else when (motorDevice.batteryType) {
        1 -> fwUpdateConfig.list
        2 -> fwUpdateConfig.bfgCommandCacheList
        else -> null
    }
    commandCacheList ?: return cacheInfo
    // Smart cast needed for query; throws ClassCastException if the MotorDevice is not a
    // DynamicDevice.
    motorDevice as DynamicDevice
    motorDevice.query(
        commandQueueConfig,
        commandCacheList,
        timeoutRetry = timeoutRetryCount,
        singleCmdTimeoutRetry = singleCmdTimeoutRetry,
    )
        ?.let {
            // A null query result leaves the cache untouched, so a failed read keeps the older
            // values. Null values are stored as mapNumber("").
            cacheInfo.putAll(it.mapValues { mapNumber(it.value ?: "") })
        }
    return cacheInfo
}

/**
 * Same flow as readBoard without the battery-type branch, using query's default retry settings.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun readWifiBoard(
    motorDevice: MotorDevice,
): MutableMap<String, String> {
    val sn = motorDevice.sn ?: ""
    // 缓存电机wifi信息到内存
    val cacheInfo = wifiBoardCacheInfo.getOrPut(sn) { ConcurrentHashMap() }
    val fwUpdateConfig = motorDevice.getWifiFwUpdateConfig() ?: return cacheInfo
    val commandQueueConfig = fwUpdateConfig.queue(sn) ?: return cacheInfo
    val commandCacheList =
        fwUpdateConfig.getValuesConfig(sn) ?: return cacheInfo
    motorDevice as DynamicDevice
    motorDevice.query(commandQueueConfig, commandCacheList)?.let {
        cacheInfo.putAll(it.mapValues { mapNumber(it.value ?: "") })
    }
    return cacheInfo
}

/**
 * Gets board info, cache first, then loads the v2 update config, falling back to the legacy name,
 * and hands both to checkUpdate.
 */
suspend fun checkMotorUpdate(
    context: Context,
    sn: String,
    type: Int,
    downloadBin: Boolean = false,
    checkEngine: Boolean = true,
    forceCheck: Boolean = true,
    channel: String? = null,
) = withContext(Dispatchers.IO) {
    val deviceBean = DeviceManager.getDeviceBeanWithSn(sn) ?: return@withContext null
    var boardInfo: MutableMap<String, String>? = null
    (deviceBean.getConnectedDevice() as? MotorDevice)?.let {
        if (checkEngine) {
            it.startEngineEnable()
        }
        // A snapshot copy, so a background refresh cannot change the map already passed to
        // checkUpdate.
        val cacheInfo: MutableMap<String, String> = mutableMapOf()
        boardCacheInfo[sn]?.let { cacheInfo.putAll(it) }
        NBlog.i("FirmwareUpdate", "checkMotorUpdate: cacheInfo = $cacheInfo")
        // Stays null when the connected device is not a MotorDevice.
        boardInfo = if (cacheInfo.isNotEmpty()) {
            readBoardJob?.let { job ->
                if (!job.isCompleted) {
                    NBlog.i("FirmwareUpdate", "checkMotorUpdate: cancel readBoardJob")
                    job.cancel()
                }
            }
            // 有缓存信息且不下载固件的情况下自动重新取数据
            if (!downloadBin) {
                NBlog.i("FirmwareUpdate", "checkMotorUpdate: refresh boardInfo")
                // Uses a fresh scope outside boardRefreshScope, with singleCmdTimeoutRetry = 0 so
                // each command gets no timeout retry. When downloadBin is true, the pending job is
                // still cancelled but no new refresh starts.
                readBoardJob = CoroutineScope(Job() + Dispatchers.Default).launch {
                    NBlog.i("FirmwareUpdate", "checkMotorUpdate: refresh start")
                    readBoard(it, singleCmdTimeoutRetry = 0)
                    NBlog.i("FirmwareUpdate", "checkMotorUpdate: refresh end")
                }
            }
            cacheInfo
        } else {
            // With an empty cache, the check waits for a full read with one timeout retry.
            readBoard(it)
        }
    }
    // Returns null when the device has no config or neither config name loads.
    val config =
        (deviceBean.config?.let {
            DynamicConfigManager.instance.loadDeviceConfigWithName(
                it,
                "device_firmware_update_v2",
                deviceBean.wnumber,
                MotorFirmwareUpdateConfig::class.java
            )
        }
            ?: deviceBean.config?.let {
                DynamicConfigManager.instance.loadDeviceConfigWithName(
                    it,
                    "device_firmware_update",
                    deviceBean.wnumber,
                    MotorFirmwareUpdateConfig::class.java
                )
            })
            ?: return@withContext null
    // For example, downloadBin = true and type = 2 give download = 1 and env_type = 2.
    val cloudConfigParams = mapOf(
        "download" to (if (downloadBin) 1 else 0),
        "env_type" to type,
    )
    NBlog.i(
        "FirmwareUpdate",
        "checkMotorUpdate: channel = $channel, boardInfo = $boardInfo"
    )
    checkUpdate(
        context,
        deviceBean,
        config,
        boardInfo,
        cloudConfigParams,
        channel
    )
}

/**
 * Returns cached values at once and refreshes them in the background, or reads synchronously when
 * the cache is missing or empty.
 */
suspend fun getBoardInfo(sn: String) = withContext(Dispatchers.IO) {
    val deviceBean = DeviceManager.getDeviceBeanWithSn(sn) ?: return@withContext null
    val device = deviceBean.getConnectedDevice()
    // For a device that is not a connected motor, the cached keys are removed from
    // DeviceDataManager under the device tag, while boardCacheInfo itself is kept; the result is
    // null.
    if (device !is MotorDevice) {
        boardCacheInfo[sn]?.takeIf { it.isNotEmpty() }?.let {
            val tag = deviceBean.getDeviceTag()
            it.forEach { entry ->
                DeviceDataManager.removeValue(tag, entry.key)
            }
        }
        return@withContext null
    }
    boardCacheInfo[sn]?.takeIf { it.isNotEmpty() }?.let { cacheInfo ->
        // 有缓存信息的情况下自动重新取数据
        readBoardJob?.let { job ->
            if (!job.isCompleted) {
                NBlog.i("getBoardInfo", "checkMotorUpdate: cancel readBoardJob")
                job.cancel()
            }
        }
        // Unlike checkMotorUpdate, this refresh runs in the shared supervisor scope with default
        // retries.
        readBoardJob = boardRefreshScope.launch {
            readBoard(device)
        }
        cacheInfo
    } ?: let {
        readBoard(device)
    }
}

/**
 * Fire-and-forget refresh; does nothing when the device is unknown or not a connected motor.
 */
fun updateBoardInfo(sn: String) {
    val deviceBean = DeviceManager.getDeviceBeanWithSn(sn) ?: return
    val device = deviceBean.getConnectedDevice()
    if (device !is MotorDevice) {
        return
    }
    readBoardJob?.let { job ->
        if (!job.isCompleted) {
            NBlog.i("updateBoardInfo", "checkMotorUpdate: cancel readBoardJob")
            job.cancel()
        }
    }
    readBoardJob = boardRefreshScope.launch {
        readBoard(device)
    }
}

fun ignoreTftFw(sn: String, firmwareInfo: FirmwareBundle) {
    // A later checkTftUpdate without forceCheck drops a bundle whose ID equals the stored one.
    DeviceManager.sp.put(getIgnoreTftFwKey(sn), firmwareInfo.ID)
}

fun ignoreWifiFw(sn: String, firmwareInfo: FirmwareBundle) {
    DeviceManager.sp.put(getIgnoreWifiFwKey(sn), firmwareInfo.ID)
}

fun ignoreCaFw(sn: String, firmwareInfo: FirmwareBundle) {
    DeviceManager.sp.put(getIgnoreCameraFwKey(sn), firmwareInfo.ID)
}

/**
 * Yields "" when nothing has been ignored for this account and serial.
 */
fun getIgnoreTftFwID(sn: String) = DeviceManager.sp.get(getIgnoreTftFwKey(sn), "") as String

fun getIgnoreWifiFwID(sn: String) = DeviceManager.sp.get(getIgnoreWifiFwKey(sn), "") as String

fun getIgnoreCaFwID(sn: String) = DeviceManager.sp.get(getIgnoreCameraFwKey(sn), "") as String

/**
 * The key embeds the current account UID, so an ignore applies per account and per device.
 */
private fun getIgnoreTftFwKey(sn: String) =
    "UID=${(ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()}SN=${sn}_tft_fw_ignore_id"

private fun getIgnoreWifiFwKey(sn: String) =
    "UID=${(ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()}SN=${sn}_wifi_fw_ignore_id"

private fun getIgnoreCameraFwKey(sn: String) =
    "UID=${(ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()}SN=${sn}_ca_fw_ignore_id"

/**
 * 检查tft固件更新
 */
suspend fun checkTftUpdate(
    context: Context,
    sn: String,
    forceCheck: Boolean = false,
): FirmwareBundle? {
    // An empty bundle means skipped, which callers can tell apart from null for an unknown device
    // or a failed check.
    if (!forceCheck && notCheckTftUpdateSnList.contains(sn)) return FirmwareBundle(listOf())
    return withContext(Dispatchers.IO) {
        val deviceBean = DeviceManager.getDeviceBeanWithSn(sn) ?: return@withContext null
        val config = deviceBean.getWifiFwUpdateConfig()
        // Null when the device is not a connected motor; checkUpdate still runs with that null.
        val boardInfo = (deviceBean.getConnectedDevice() as? MotorDevice)?.let { readWifiBoard(it) }
        val cloudConfigParams = mapOf("download" to 1)
        // Any exception from checkUpdate turns into a null result.
        runCatching {
            checkUpdate(
                context,
                deviceBean,
                config,
                boardInfo,
                cloudConfigParams,
            )
        }.getOrNull()?.apply {
            // Sets the bundle's filter so only firmware with otaWay WIFI is kept.
            filter = { it.otaWay == FirmwareBundle.Firmware.WIFI }
        }?.takeIf {
            // 未强制检查时跳过已被忽略的固件
            forceCheck || it.ID.isEmpty() || getIgnoreTftFwID(sn) != it.ID
        }
    }
}

/**
 * 展示TFT固件更新弹窗
 */
fun showTftPreview(fw: FirmwareBundle) {
    (ProviderManager.getProvider("/react/provider") as RNProvider).toTftFirmwarePreview(
        Gson().toJson(fw.validFirmwares)
    )
}

/**
 * 固件远程升级成功
 */
fun doRemoteUpdateSuccess(wnumber: String) {
    // The wnumber is looked up as a serial. Clearing the firmware and the board cache makes the
    // re-check read fresh board values; its result callback is ignored.
    DeviceManager.getDeviceBeanWithSn(wnumber)?.let {
        it.setFirmware(null)
        clearBoardCacheInfo(wnumber)
        GlobalScope.launch {
            DeviceManager.checkFirmwareUpdate(wnumber, 1, false) { _, _ -> }
        }
    }
}

/**
 * 展示WIFI固件更新弹窗
 */
fun showWifiPreview(fw: FirmwareBundle) {
    (ProviderManager.getProvider("/react/provider") as RNProvider).toWifiFirmwarePreview(
        Gson().toJson(fw.validFirmwares)
    )
}

/**
 * 展示行车记录仪WIFI固件更新弹窗
 */
fun showDvrWifiPreview(fw: FirmwareBundle) {
    (ProviderManager.getProvider("/react/provider") as RNProvider).toDvrFirmwarePreview(
        Gson().toJson(fw.validFirmwares)
    )
}

/**
 * Yields null when the device bean has no dynamic config, and is used by checkTftUpdate.
 */
private suspend fun DeviceBean.getWifiFwUpdateConfig() =
    config?.let {
        DynamicConfigManager.instance.loadDeviceConfigWithName(
            it,
            "device_wifi_firmware_update",
            wnumber,
            MotorFirmwareUpdateConfig::class.java
        )
    }
