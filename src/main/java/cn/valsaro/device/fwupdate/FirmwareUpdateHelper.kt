/*
 * Checks whether a vehicle device has new firmware, tracks which offers the user chose to skip,
 * and opens the firmware pages. checkFirmwareUpdate finds the device's DeviceBean and loads its
 * update config, preferring the v2 config. It reads board values from the connected device or from
 * the cache and passes them to checkUpdate. checkUpdate queries the server, keeps firmware for the
 * requested channel, orders it by priority and can download the binaries. Results are stored in
 * newFirmwareMap under the device's wnumber, and the wnumber is posted through firmwareUpdate.
 * Skip state lives in two places: in-memory maps keyed by SN that last until the process ends, and
 * ignore ids in DeviceManager.sp keyed by UID and SN.
 */
package cn.valsaro.device.fwupdate

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.valsaro.commonlibs.app.DownloadEvent
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.createDeviceBean
import cn.valsaro.device.dynamic.asLiveData
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.config.DynamicDeviceModels
import cn.valsaro.device.motor.fwupdate.checkMotorUpdate
import cn.valsaro.device.motor.fwupdate.getBoardInfo
import cn.valsaro.device.motor.fwupdate.getNotCheckTftUpdateSnList
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.device.network.NimbleOsApiSource
import cn.valsaro.device.network.RemoteOsRequest
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.FirmwareUpdateConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.Utils
import cn.valsaro.valsaro.network.track.UrlConnectionInstrument

import com.google.gson.Gson
import com.valsaro.logger.NBlog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock


private const val TAG = "FirmwareUpdateHelper"

/**
 * Log tag for the server request and download steps, kept apart from the per-check tag.
 */
private const val TAG_FW_UPDATE = "FirmwareUpdate"

/**
 * UID of the account that last set a skip-until-next-launch flag.
 * clearNotCheckFwUpdateSnIfAccountChange compares it with the current UID.
 */
var doNotCheckUid: String? = null

/**
 * Skip-until-next-launch flags keyed by SN. Having a key is the flag. The stored bundle lets
 * getFwIgnoreNotAlertThisTime still return the offer after setFirmware(null) has cleared the
 * cached one.
 */
val notCheckUpdateFw = hashMapOf<String, FirmwareBundle>()

//这些 sn 本次启动即使强制检查也不再提示
val notCheckUpdateEvenForceSnList = arrayListOf<String>()

/**
 * Nimble version of notCheckUpdateFw. It is read by isNotCheckNimbleFwUntilNextLaunch and cleared
 * by clearNotCheckFwUpdateSn.
 */
val notCheckUpdateNimbleFw = hashMapOf<String, NimbleSubFirmware>()

/**
 * Hides the offer for this SN until the process ends. By default only non-forced checks in
 * checkFirmwareUpdate respect it; with evenForce, forced checks respect it too.
 */
fun doNotCheckFwUtilNextLaunch(sn: String, evenForce: Boolean = false, firmware: FirmwareBundle) {
    if (evenForce) {
        notCheckUpdateEvenForceSnList.add(sn)
    }
    // Clears the cached bundle and posts the wnumber, so observers of firmwareUpdate refresh right
    // away.
    DeviceManager.getDeviceBeanWithSn(sn)?.setFirmware(null)
    notCheckUpdateFw[sn] = firmware
    // Records the account so the flags can be dropped when another account logs in.
    doNotCheckUid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
}

/**
 * Checks only the in-memory flag. The persisted ignore from ignoreFw is checked separately by
 * isIgnoreFw.
 */
fun isNotCheckFwUntilNextLaunch(sn: String): Boolean {
    return notCheckUpdateFw.containsKey(sn)
}

/**
 * Drops both in-memory flags for one SN. The Nimble flag and the persisted ignore id stay.
 */
fun clearNotCheckFlag(sn: String) {
    notCheckUpdateEvenForceSnList.remove(sn)
    notCheckUpdateFw.remove(sn)
}

/**
 * Uses the entry stored under this SN key when it is non-null. After setFirmware(null) stored null
 * there, it falls back to the bundle saved by doNotCheckFwUtilNextLaunch.
 */
fun getFwIgnoreNotAlertThisTime(sn: String) = newFirmwareMap[sn] ?: notCheckUpdateFw[sn]

//电机 TFT 升级本次启动不再检查
fun doNotCheckTftFwUtilNextLaunch(sn: String) {
    // Adds the SN to the motor module's TFT list. clearNotCheckFwUpdateSn empties that list again.
    getNotCheckTftUpdateSnList().add(sn)
}

/**
 * Resets all in-memory skip state, including the Nimble results held by DeviceManager. Ignore ids
 * persisted in DeviceManager.sp are not removed.
 */
fun clearNotCheckFwUpdateSn() {
    getNotCheckTftUpdateSnList().clear()
    notCheckUpdateEvenForceSnList.clear()
    notCheckUpdateFw.clear()
    notCheckUpdateNimbleFw.clear()
    DeviceManager.clearNimbleFwResult()
}

fun clearNotCheckFwUpdateSnIfAccountChange() {
    // doNotCheckUid stays null until some flag is set, so any non-null UID also triggers a clear.
    // Clearing empty state has no effect.
    if ((ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID() != doNotCheckUid) {
        clearNotCheckFwUpdateSn()
    }
}

fun ignoreFw(sn: String, firmwareInfo: FirmwareBundle) {
    // Persists the bundle's noWifiDvrID under an account- and SN-scoped key. The ignore survives
    // restarts until a bundle with a different id arrives or clearIgnoreFw runs.
    DeviceManager.sp.put(getIgnoreFwKey(sn), firmwareInfo.noWifiDvrID)
    DeviceManager.getDeviceBeanWithSn(sn)?.setFirmware(null)
}

fun isIgnoreFw(sn: String, firmwareInfo: FirmwareBundle?): Boolean {
    // A missing key reads as "". An empty stored id never counts as ignored, and a null
    // firmwareInfo never matches a non-empty id, so both give false.
    val ignoreFwId = DeviceManager.sp.get(getIgnoreFwKey(sn), "")!!
    return ignoreFwId.isNotEmpty() && ignoreFwId == firmwareInfo?.noWifiDvrID
}

fun clearIgnoreFw(sn: String?) {
    // A null SN does nothing. Besides the whole-vehicle key, only the Nimble keys for types 0 and
    // 2 are removed.
    sn ?: return
    DeviceManager.sp.remove(getIgnoreFwKey(sn))
    DeviceManager.sp.remove(getIgnoreNimbleFwKey(sn, 0))
    DeviceManager.sp.remove(getIgnoreNimbleFwKey(sn, 2))
}

fun getIgnoreFwKey(sn: String): String {
    // Example: UID "42" and SN "A1" give "UID=42SN=A1_fw_ignore_id". A different account on the
    // same phone therefore has its own ignore state.
    return "UID=${(ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()}SN=${sn}_fw_ignore_id"
}

fun needRemindUpdate(sn: String, firmwareInfo: FirmwareBundle?): Boolean {
    // A reminder is due only when the bundle is neither persistently ignored nor skipped for this
    // launch.
    return !isIgnoreFw(sn, firmwareInfo) && !isNotCheckFwUntilNextLaunch(sn)
}

/**
 * Nimble version of doNotCheckFwUtilNextLaunch. It has no evenForce option and does not touch
 * notCheckUpdateEvenForceSnList.
 */
fun doNotCheckNimbleFwUtilNextLaunch(sn: String, firmware: NimbleSubFirmware) {
    DeviceManager.getDeviceBeanWithSn(sn)?.setFirmware(null)
    notCheckUpdateNimbleFw[sn] = firmware
    doNotCheckUid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
}

fun isNotCheckNimbleFwUntilNextLaunch(sn: String): Boolean {
    return notCheckUpdateNimbleFw.containsKey(sn)
}

fun ignoreNimbleFw(sn: String, type: Int, firmwareInfo: NimbleSubFirmware) {
    // Stores the part list as JSON so it can later be compared part by part. If
    // convertToPartInfoList returns null, nothing is stored, but the cached bundle is still
    // cleared.
    firmwareInfo.convertToPartInfoList()?.let {
        DeviceManager.sp.put(getIgnoreNimbleFwKey(sn, type), Gson().toJson(it))
    }
    DeviceManager.getDeviceBeanWithSn(sn)?.setFirmware(null)
}

fun getIgnoreNimbleFwKey(sn: String, type: Int): String {
    // Same scheme as getIgnoreFwKey with the type added, e.g. "UID=42SN=A1_2_fw_ignore_id".
    return "UID=${(ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()}SN=${sn}_${type}_fw_ignore_id"
}

/**
 * Returns true only when the stored parts match the current ones by part number and version.
 * Example: stored [{pn "X", version "1.2"}] against current [{pn "X", otaVersion "1.2"}] gives
 * true. A new otaVersion "1.3" gives false, so the reminder comes back. Order does not matter
 * because maps are compared.
 */
fun isIgnoreNimbleFw(sn: String, type: Int, firmwareInfo: NimbleSubFirmware?): Boolean {
    if (firmwareInfo == null) {
        return false
    }
    try {
        val partList = firmwareInfo.partList ?: return false
        val ignoreFwId = DeviceManager.sp.get(getIgnoreNimbleFwKey(sn, type), "")
        if (!ignoreFwId.isNullOrEmpty()) {
            // Malformed stored JSON throws here and ends in the catch, which returns false.
            val ignoreInfo = Gson().fromJson(ignoreFwId, Array<PartInfo>::class.java).toList()
            val currentInfo = firmwareInfo.partList
            // Lists of different lengths are never treated as ignored, even if their maps might
            // compare equal.
            if (currentInfo != null && ignoreInfo.size == currentInfo.size) {
                return ignoreInfo.associate { it.pn to it.version } ==
                        partList.associate { it.pn to it.otaVersion }
            }
        }
    } catch (e: Exception) {
        return false
    }
    return false
}

fun needRemindNimbleUpdate(sn: String, type: Int, firmwareInfo: NimbleSubFirmware): Boolean {
    // Nimble version of needRemindUpdate, combining the persisted ignore with the in-memory flag.
    return !isIgnoreNimbleFw(sn, type, firmwareInfo) && !isNotCheckNimbleFwUntilNextLaunch(sn)
}

/**
 * 根据 deviceBean 获取名为 [configName] 的设备配置。
 */
suspend inline fun <reified T> getConfig(deviceBean: DeviceBean, configName: String): T? {
    // A bean without a device config gives null without a load. The config is looked up for the
    // bean's wnumber.
    val dynamicConfigManager = DynamicConfigManager.getInstance()
    return deviceBean.config?.let {
        dynamicConfigManager.loadDeviceConfigWithName<T>(
            it, configName, deviceBean.wnumber, T::class.java
        )
    }
}

/**
 * 根据 device 获取名为 [configName] 的设备配置。
 */
suspend inline fun <reified T> getConfig(device: DynamicDevice, configName: String): T? {
    // Unlike the DeviceBean overload, this passes the device's SN as the lookup identifier and
    // requires a non-null config.
    return DynamicConfigManager.getInstance().loadDeviceConfigWithName<T>(
        device.config, configName, device.sn, T::class.java
    )
}

/**
 * 获取整车的升级配置，优先查找 device_firmware_update_v2，如果没有则查找 device_firmware_update。
 *
 * @param deviceBean 整车的 DeviceBean 实例。
 * @return [FirmwareUpdateConfig] 实例。
 */
suspend inline fun <reified T : FirmwareUpdateConfig> getFwUpdateConfig(deviceBean: DeviceBean): T? {
    // Returns as soon as the v2 config loads non-null. When the bean has no config, both lookups
    // are skipped and the result is null.
    val dynamicConfigManager = DynamicConfigManager.getInstance()
    val config =
        deviceBean.config
    config?.let {
        dynamicConfigManager.loadDeviceConfigWithName<T>(
            it,
            "device_firmware_update_v2",
            deviceBean.wnumber,
            T::class.java
        )
    }?.let {
        return it
    }
    config?.let {
        dynamicConfigManager.loadDeviceConfigWithName<T>(
            it,
            "device_firmware_update",
            deviceBean.wnumber,
            T::class.java
        )
    }?.let {
        return it
    }
    return null
}

/**
 * 检查固件升级。
 *
 * @param context             用于获取应用资源的上下文环境。
 */
suspend fun checkFirmwareUpdate(
    context: Context,
    sn: String,
    type: Int,
    downloadBin: Boolean,
    checkEngine: Boolean = true,
    forceCheck: Boolean = false,
    kitMode: Int? = 0,
    channel: String? = null,
    callback: (firmwareBundle: FirmwareBundle?, error: Throwable?) -> Unit
) {
    // Resolves the device first: the registered bean for this SN, otherwise the connected device
    // if its SN matches, turned into a bean. If neither exists, the function returns without
    // calling the callback.
    NBlog.i(
        TAG,
        "checkFirmwareUpdate: sn = $sn, downloadBin = $downloadBin, forceCheck = $forceCheck, channel = $channel"
    )
    val deviceBean = DeviceManager.getDeviceBeanWithSn(sn) ?: NbBluetoothClient.getConnectedDevice()
        ?.takeIf { it.sn == sn }
        ?.run {
            this.createDeviceBean()
        }
            ?: return
    // mutexMap is shared with checkNimbleFirmwareUpdate, so any two checks for the same SN run one
    // after the other. withLock releases the lock on return and on exceptions.
    val mutex = mutexMap.getOrPut(sn) { Mutex() }
    mutex.withLock {
        try {
            val dynamicConfigManager = DynamicConfigManager.getInstance()
            val config = deviceBean.config
            // Same v2-then-v1 order as getFwUpdateConfig, done inline.
            var firmwareUpdateConfig = config?.let {
                dynamicConfigManager.loadDeviceConfigWithName<FirmwareUpdateConfig>(
                    it, "device_firmware_update_v2", deviceBean.wnumber, FirmwareUpdateConfig::class.java
                )
            }
            if (firmwareUpdateConfig == null) {
                firmwareUpdateConfig = config?.let {
                    dynamicConfigManager.loadDeviceConfigWithName<FirmwareUpdateConfig>(
                        it, "device_firmware_update", deviceBean.wnumber, FirmwareUpdateConfig::class.java
                    )
                }
            }
            val firmwareBundle: FirmwareBundle? = when {
                // Motor devices take their own path, which needs neither this config nor kitMode.
                DynamicDeviceModels.MOTOR.matchs(config) -> {
                    checkMotorUpdate(context, sn, type, downloadBin, checkEngine, forceCheck, channel)
                }

                else -> {
                    // Without a config, other models throw here. The catch below turns this into
                    // callback(null, e).
                    val firmwareUpdateConfig1 = firmwareUpdateConfig ?: throw Exception("CheckUpdate failed")
                    // Board values are read only when both the query queue and the value commands
                    // exist for this SN. Otherwise boardInfo is null and the request is sent
                    // without them.
                    val queue = firmwareUpdateConfig1.queue(sn)
                    val valueCommands = firmwareUpdateConfig1.getValuesConfig(sn)
                    val boardInfo =
                        if (queue != null && valueCommands != null) {
                            // A DynamicDevice is queried live with a 10 s timeout. A null device
                            // means not connected, so cached values are used. Any other connected
                            // type yields no board info.
                            when (val device = deviceBean.connectedDevice) {
                                is DynamicDevice -> {
                                    NBlog.i(TAG, "start query board info ")
                                    val result =
                                        device.query(
                                            queue,
                                            valueCommands,
                                            10000L
                                        )
                                    // A null query result gives null board info. The copy gives
                                    // every command's cacheKey an entry, defaulting to "", and
                                    // normalises numbers with mapNumber, e.g. 3.0 becomes "3".
                                    result?.let {
                                        val map = LinkedHashMap(it)
                                        valueCommands.forEach {
                                            it.cacheKey?.let { c ->
                                                if (map[c] == null) {
                                                    map[c] = ""
                                                }
                                            }
                                        }
                                        map.mapValues {
                                            mapNumber(it.value ?: "")
                                        }
                                    }
                                }

                                null -> {
                                    // 设备未连接时从缓存读取板卡信息
                                    val tag = getDeviceTag(deviceBean)
                                    // Only commands with a cacheKey take part. A missing cache
                                    // value becomes "". The LinkedHashMap keeps the order of the
                                    // commands.
                                    valueCommands.filter { it.cacheKey != null }
                                        .associateTo(LinkedHashMap<String, String>()) {
                                            it.cacheKey!! to
                                                    (HttpCacheClient.getCacheValue(
                                                        tag,
                                                        it.cacheKey!!
                                                    ) ?: "").toString()
                                        }
                                }

                                else -> null
                            }
                        } else null
                    NBlog.i(TAG, "boardInfo = $boardInfo")
                    // checkUpdate applies these after its defaults, so they replace any key of the
                    // same name. kit_mode is sent only when it is non-null and non-zero.
                    val params = linkedMapOf<String, Any>()
                    params[PARAM_DOWNLOAD] = if (downloadBin) 1 else 0
                    if (kitMode != null && kitMode != 0) {
                        params["kit_mode"] = kitMode
                    }
                    params["env_type"] = type
                    checkUpdate(context, deviceBean, firmwareUpdateConfig1, boardInfo, params, channel)
                }
            }
            NBlog.i(TAG, "checkFirmwareUpdate: firmwareBundle = $firmwareBundle")
            // A non-null, empty firmware list means nothing to update. It is stored and returned
            // before any skip check, so this answer reaches the caller even when reminders are
            // suppressed.
            if (firmwareBundle != null && firmwareBundle.mFirmwares != null &&
                firmwareBundle.mFirmwares?.size == 0
            ) {
                callback(firmwareBundle, null)
                deviceBean.setFirmware(firmwareBundle)
                return
            } else if (notCheckUpdateEvenForceSnList.contains(sn) || (!forceCheck && isNotCheckFwUntilNextLaunch(sn))
            ) {
                // An SN in the evenForce list is silenced even on forced checks. The plain launch
                // flag silences only non-forced checks.
                NBlog.i(TAG, "checkFirmwareUpdate: 不再提示")
                // An empty bundle tells the caller there is nothing to show. Unlike the other
                // outcomes it is not passed to setFirmware, so the device's cached bundle stays as
                // it was.
                val noRemindFw = FirmwareBundle(emptyList())
                callback(noRemindFw, null)
                return
            }
            var callBackFirmwareBundle = firmwareBundle
            // The persisted ignore applies only to non-forced checks. The empty replacement keeps
            // showSuitTip so showNewest can still use it.
            if (!forceCheck && isIgnoreFw(sn, firmwareBundle)) {
                NBlog.i(TAG, "checkFirmwareUpdate: 忽略")
                callBackFirmwareBundle = FirmwareBundle(emptyList(), firmwareBundle?.showSuitTip)
            }
            // The result is cached under the wnumber and posted before the callback runs.
            deviceBean.setFirmware(callBackFirmwareBundle)
            callback(callBackFirmwareBundle, null)
        } catch (e: Exception) {
            NBlog.i(TAG, "checkFirmwareUpdate: ${Log.getStackTraceString(e)}")
            e.printStackTrace()
            callback(null, e)
        }
    }
}

/**
 * Turns whole numbers into integer text so board values compare the same however they were
 * decoded. Examples: Int 7 gives "7", Double 2.0 gives "2", Double 2.5 gives "2.5". A String such
 * as "2.0" passes through unchanged.
 */
fun mapNumber(value: Any): String = when (value) {
    is Int -> {
        value
    }

    is Number -> {
        val int = value.toInt()
        if (int.toFloat() == value.toFloat()) {
            int
        } else {
            value
        }
    }

    else -> {
        value
    }
}.toString()

//对于配置类动态升级，checkUpdate 用于检查设备的固件是否需要升级，如果需要则填充到 FirmwareBundle
suspend fun checkUpdate(
    context: Context,
    deviceBean: DeviceBean,
    updateConfig: FirmwareUpdateConfig?,
    boardInfo: Map<String, String>?,
    params: Map<String, Any>? = null,
    channel: String? = null
): FirmwareBundle? {
    // Runs on IO because the request and any downloads block.
    return withContext(Dispatchers.IO) {
        val tag = getDeviceTag(deviceBean)
        // With no device config, no request is made and the result is null.
        val config = deviceBean.config ?: return@withContext null
        // Board values are written to DeviceDataManager under the device tag before the request
        // and removed again right after it.
        boardInfo?.forEach { (k, v) ->
            DeviceDataManager.putValue(tag, k, v)
        }
        // Builds the request with "$"-prefixed keys from the bean and DeviceDataManager.
        // setDefaultIfEmpty turns a missing or "" cpuid, has_secret or random_code into 0; for
        // example, board info with cpuid "" sends 0. Caller params are added last and override the
        // defaults.
        val requestParams = buildMap<String, Any> {
            put("\$wnumber", deviceBean.wnumber ?: "")
            put("\$vehicle_type", config.serverId)
            put("\$cpuid", DeviceDataManager.getValue(tag, "cpuid") ?: 0)
            put("\$has_secret", DeviceDataManager.getValue(tag, "has_secret") ?: 0)
            put("\$random_code", DeviceDataManager.getValue(tag, "random_code") ?: 0)
            fun MutableMap<String, Any>.setDefaultIfEmpty(key: String, default: Int) {
                val value = this[key]
                if (value == null || (value is String && value.isEmpty())) {
                    this[key] = default
                }
            }
            setDefaultIfEmpty("\$cpuid", 0)
            setDefaultIfEmpty("\$has_secret", 0)
            setDefaultIfEmpty("\$random_code", 0)
            if (params != null) {
                putAll(params)
            }
        }
        // Downloads happen only when the value is exactly Int 1, as checkFirmwareUpdate sets it. A
        // String "1" would not count.
        val download: Boolean = requestParams["download"] == 1
        val response: Response? =
            updateConfig?.server()?.request(
                config,
                tag,
                requestParams,
                true,
                true,
                false,
                false
            )
        boardInfo?.forEach { (k, _) ->
            DeviceDataManager.removeValue(tag, k)
        }
        // Failure becomes a ServerException carrying the code and desc from the result JSON. If no
        // request was made because updateConfig or its server was null, both are null.
        if (response == null || !response.success) {
            throw ServerException(
                response?.resultJson?.opt("code")?.toString(),
                response?.resultJson?.opt("desc")?.toString()
            )
        }
        // A successful response without root data gives a null bundle, not an error.
        val result = response.getRootCacheData()?.toString()
        if (result == null) {
            return@withContext null
        }
        try {
            NBlog.i(TAG_FW_UPDATE, "checkUpdate success")
            NBlog.i(TAG_FW_UPDATE, "checUpdate: params = $requestParams, result = $result")
            val bundle = Gson().fromJson(result, FirmwareBundle::class.java)
            // The non-null assertion on updateConfig holds: a non-null response can only come from
            // updateConfig.server(). Each firmware gets the strategy entry for its type.
            bundle.mFirmwares?.forEach { firmware ->
                firmware.config = updateConfig!!.updateStrategy?.getConfig(firmware.type)
            }
            NBlog.i(TAG_FW_UPDATE, "checUpdate: mFirmwares = ${bundle.mFirmwares}, channel = $channel")
            // "_channel_all_" keeps everything. Any other non-empty channel keeps exact matches
            // only, so firmware without a config is dropped. No channel excludes wifi and
            // wifi_dvr; firmware without a config is then judged by otaWay.
            bundle.mFirmwares = (
                when {
                    channel == "_channel_all_" -> {
                        //检查全部渠道
                        bundle.mFirmwares
                    }

                    !TextUtils.isEmpty(channel) -> {
                        //只保留指定渠道的固件
                        bundle.mFirmwares?.filter { ware ->
                            ware.config?.updateChannel == channel
                        }
                    }

                    else -> {
                        //不指定渠道 就获取非 wifi 和 wifi_dvr 的
                        bundle.mFirmwares?.filter { ware ->
                            ware.config?.let {
                                it.updateChannel != "wifi" && it.updateChannel != "wifi_dvr"
                            } ?: run {
                                //老配置没返回配置的时候,用otaWay兼容
                                ware.otaWay != FirmwareBundle.Firmware.WIFI
                            }
                        }
                    }
                }
            )
            NBlog.i(TAG_FW_UPDATE, "checUpdate: filter mFirmwares = ${bundle.mFirmwares}")
            if (bundle.mFirmwares != null) {
                // Sorts ascending by updatePriority, treating a missing value as 0. Example:
                // priorities 3, 1 and none come out in the order none, 1, 3.
                Collections.sort(bundle.mFirmwares!!) { f1, f2 ->
                    (f1.config?.updatePriority ?: 0) - (f2.config?.updatePriority ?: 0)
                }
            }
            // Stops before any download if the caller was cancelled. The catch below rethrows the
            // exception.
            ensureActive()

            // Downloads run one at a time. Entries without a URL are skipped. wifi_dvr binaries go
            // to a cache file; others are kept as text in binContent. A failed download leaves the
            // field unset.
            if (download) {
                bundle.mFirmwares?.forEach {
                    val binDownloadUrl = it.binDownloadUrl
                    if (binDownloadUrl.isNullOrEmpty()) {
                        return@forEach
                    }
                    if (it.config?.updateChannel == "wifi_dvr") {
                        downloadCameraBinContent(context, binDownloadUrl)?.let { file ->
                            if (file.isFile && file.exists()) {
                                it.binContentFile = file
                            }
                        }
                    } else {
                        val binContent = downloadBinContent(binDownloadUrl)
                        if (binContent.isNotEmpty()) {
                            it.binContent = binContent
                        }
                    }
                }
            }
            // Drops the downloaded bundle if cancellation happened during the downloads.
            ensureActive()
            bundle
        } catch (e: Exception) {
            // Parse and download errors are logged and passed on to the caller.
            e.printStackTrace()
            throw e
        }
    }
}

/**
 * 检测 Nimble 固件升级
 */
suspend fun checkNimbleFirmwareUpdate(
    params: Map<String, Any?>,
    callback: (firmwareBean: NimbleFirmwareBean?, error: Throwable?, metaInfo: String?) -> Unit
) {
    // The SN is read from params under the SN key. A missing or non-String value is reported
    // through the callback.
    val sn = params[SN] as? String
    if (sn == null) {
        NBlog.i(TAG, "checkNimbleFirmwareUpdate: SN is null")
        callback(null, java.lang.IllegalArgumentException("SN is null"), null)
        return
    }
    // Same device lookup as checkFirmwareUpdate, but a miss is reported as an error instead of
    // returning silently.
    val deviceBean = DeviceManager.getDeviceBeanWithSn(sn) ?: NbBluetoothClient.getConnectedDevice()
        ?.takeIf { it.sn == sn }
        ?.run {
            this.createDeviceBean()
        }
    if (deviceBean == null) {
        NBlog.i(TAG, "checkNimbleFirmwareUpdate: deviceBean is null")
        callback(null, java.lang.IllegalArgumentException("deviceBean is null"), null)
        return
    }
    // Shares the per-SN lock with checkFirmwareUpdate, so the two kinds of check never overlap for
    // one device.
    val mutex = mutexMap.getOrPut(sn) { Mutex() }
    mutex.withLock {
        try {
            val dynamicConfigManager = DynamicConfigManager.getInstance()
            val config = deviceBean.config
            val firmwareUpdateConfigV2 = config?.let {
                dynamicConfigManager.loadDeviceConfigWithName<FirmwareUpdateConfig>(
                    it, "device_firmware_update_v2", deviceBean.wnumber, FirmwareUpdateConfig::class.java
                )
            }
            // Uses v2 when present, otherwise the older config.
            val firmwareUpdateConfig =
                firmwareUpdateConfigV2
                    ?: (deviceBean.config?.let {
                        DynamicConfigManager.getInstance().loadDeviceConfigWithName<FirmwareUpdateConfig>(
                            it, "device_firmware_update", deviceBean.wnumber, FirmwareUpdateConfig::class.java
                        )
                    })
            val boardInfo = getBoardInfo(sn)
            // Null values are dropped. All remaining caller params, including the SN, go to the
            // server as they are, without the "$" defaults that checkUpdate adds.
            val params2 = params.filter { it.value != null }.mapValues { it.value!! }
            val appParam = params2.toMutableMap()
            val tag = getDeviceTag(deviceBean)
            // This return leaves the whole function. withLock still releases the mutex because it
            // unlocks in a finally block.
            val configC = deviceBean.config ?: run {
                callback(null, Exception("config is null"), null)
                return
            }
            // Board values are present in DeviceDataManager only for the duration of the request,
            // as in checkUpdate.
            boardInfo?.forEach { (k, v) ->
                DeviceDataManager.putValue(tag, k, v)
            }
            val response =
                firmwareUpdateConfig?.server()?.request(
                    configC,
                    tag,
                    appParam,
                    true,
                    true,
                    false,
                    false
                )
            boardInfo?.keys?.forEach {
                DeviceDataManager.removeValue(tag, it)
            }
            if (response == null || !response.success) {
                throw ServerException(
                    response?.resultJson?.opt("code")?.toString(),
                    response?.resultJson?.opt("desc")?.toString()
                )
            }
            // A response without root data gives a null string. Gson returns null for null input,
            // so the callback then gets a null bean and no error.
            val resultStr = response.getRootCacheData()?.toString()
            var firmware: NimbleFirmwareBean? = null
            try {
                firmware = Gson().fromJson(resultStr, NimbleFirmwareBean::class.java)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                throw e
            }
            // The raw response text is passed as metaInfo next to the parsed bean.
            callback(firmware, null, response.result)
        } catch (e: Exception) {
            NBlog.i(TAG, "checkNimbleFirmwareUpdate error: ${Log.getStackTraceString(e)}")
            callback(null, e, null)
        }
    }
}

/**
 * Changes the given parts in place and returns the same list; null input gives null. One part's
 * failure is logged and does not stop the others.
 */
suspend fun downloadFwBin(context: Context, partBeans: List<PartBean>?): List<PartBean>? =
    withContext(Dispatchers.IO) {
        partBeans?.forEach { partBean ->
            val blueDownUrl = partBean.blueDownUrl
            if (blueDownUrl.isNullOrEmpty()) {
                NBlog.i(TAG, "downloadFwBin: blueDownUrl is empty for part ${partBean.partType}")
                return@forEach
            }
            try {
                if (partBean.config?.updateChannel == "wifi_dvr") {
                    downloadCameraBinContent(context, blueDownUrl)?.let { file ->
                        if (file.exists() && file.isFile) {
                            partBean.binContentFile = file
                        }
                    }
                } else {
                    val binContent = downloadBinContent(blueDownUrl)
                    // A blank result means the download failed, so binContent keeps its previous
                    // value.
                    if (binContent.isNotBlank()) {
                        partBean.binContent = binContent
                    }
                }
            } catch (e: Exception) {
                NBlog.e(TAG, "Error downloading firmware for part ${partBean.partType}: ${e.message}")
            }
        }
        partBeans
    }

//轮询查询升级进度
suspend fun checkFwUpgradeProgress(
    remoteOsRequest: RemoteOsRequest,
    onResult: (OtaResultData?) -> Unit
) {
    // Polls every 30 s on IO and delivers each result on Main. Example: status 2 at progress 40 is
    // reported and polled again; progress 100 or any status other than 2 is reported and ends the
    // loop. A failed response or an exception reports null once and stops.
    withContext(Dispatchers.IO) {
        while (isActive) {
            try {
                // Empty or null parts are sent as null instead of an empty JSON array.
                val parts = if (remoteOsRequest.parts.isNullOrEmpty())
                    null else Gson().toJson(remoteOsRequest.parts).toString()
                // blockingSingle blocks this IO thread for each request. Cancellation is noticed
                // at the delay or the next isActive check.
                val uidNnResult: CommonServerResponse<OtaResultData>? = NimbleOsApiSource.getRemoteOsResult(
                    remoteOsRequest.sn,
                    remoteOsRequest.otaScope,
                    parts,
                    remoteOsRequest.nimbleOsOtaVersion
                ).blockingSingle()
                if (uidNnResult?.code == NbResponseCode.SUCCESS && uidNnResult?.data != null) {
                    val data = uidNnResult.data
                    withContext(Dispatchers.Main) { onResult(data) }
                    val progress = data?.otaProgress ?: 0
                    if (data == null) {
                        break
                    }
                    if (data.otaStatus != 2 || progress >= 100) {
                        //更新结束
                        break
                    }
                } else {
                    withContext(Dispatchers.Main) { onResult(null) }
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) { onResult(null) }
                return@withContext
            }
            delay(30000L)
        }
    }
}

/**
 * Only HTTP 200 counts as success. The whole body is buffered in memory and converted with
 * Utils.toHex. Any failure gives "", which callers treat as no content.
 */
private suspend fun downloadBinContent(url: String): String {
    NBlog.i(TAG_FW_UPDATE, "download binContent start")
    return withContext(Dispatchers.IO) {
        try {
            DownloadEvent(url, "FirmwareUpdateHelper -> downloadBinContent").track()
            val urlConnection =
                UrlConnectionInstrument.openConnection(URL(url)) as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.connect()
            val response = urlConnection.responseCode
            if (response != 200) {
                throw Exception("response code error: $response")
            } else {
                val inputStream = urlConnection.inputStream
                val out = ByteArrayOutputStream()
                inputStream.copyTo(out, 4096)
                runCatching { inputStream?.close() }
                val hex = Utils.toHex(out.toByteArray())
                NBlog.i(TAG_FW_UPDATE, "download binContent success, size: ${out.size()}, url: $url")
                return@withContext hex
            }
        } catch (e: Exception) {
            NBlog.i(TAG_FW_UPDATE, "download binContent error: $e, url: $url")
        }
        ""
    }
}

private suspend fun downloadCameraBinContent(context: Context, url: String): File? {
    // The file name comes from the URL's hashCode, so downloading the same URL again overwrites
    // the same cache file.
    return downloadBinContentToFile(url, File(context.cacheDir, "camera_bin_${url.hashCode()}"))
}

private suspend fun downloadBinContentToFile(url: String, file: File): File? {
    NBlog.i(TAG_FW_UPDATE, "downloadBinContentToFile start, url: $url")
    return withContext(Dispatchers.IO){
        try {
            // An earlier file is removed first, so stale content can never pass the size check
            // below.
            if (file.exists()) {
                file.deleteRecursively()
            }
            DownloadEvent(url, "FirmwareUpdateHelper -> downloadBinContentToFile").track()
            val urlConnection = UrlConnectionInstrument.openConnection(URL(url)) as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.connect()
            val response = urlConnection.responseCode
            if (response != 200) {
                throw java.lang.Exception("response code error: $response")
            } else {
                val inputStream = urlConnection.inputStream
                FileOutputStream(file).use { out -> inputStream.copyTo(out) }
                runCatching { inputStream?.close() }
                // Only a non-empty regular file counts as success. Everything else, including a
                // 0-byte body, gives null.
                if (file.exists() && file.isFile && file.length() > 0) {
                    NBlog.i(TAG_FW_UPDATE, "downloadBinContentToFile success, size: ${file.length()}, url: $url")
                    return@withContext file
                }
                NBlog.i(TAG_FW_UPDATE, "downloadBinContentToFile error, file invalid: ${file.exists()}-${file.isFile}-${file.length()}")
            }
        } catch (e: java.lang.Exception) {
            NBlog.i(TAG_FW_UPDATE, "downloadBinContentToFile error: $e, url: $url")
        }
        return@withContext null
    }
}

/**
 * Stores the bundle, or null to clear it, under the wnumber. The wnumber is posted even when it is
 * null. postValue works from any thread, but several posts before the main thread runs may arrive
 * as only the latest value.
 */
fun DeviceBean.setFirmware(firmware: FirmwareBundle?) {
    wnumber?.let {
        newFirmwareMap[it] = firmware
    }
    mutableFirmwareUpdateSn.postValue(wnumber)
}

fun DeviceBean.getFirmware(): FirmwareBundle? {
    // A bean without a wnumber never has a cached bundle.
    return wnumber?.let { newFirmwareMap[it] }
}

const val ENV_TYPE: String = "envType"

/**
 * checkUpdate reads this key as the literal "download" to decide whether to download binaries.
 */
const val PARAM_DOWNLOAD: String = "download"

/**
 * Key under which checkNimbleFirmwareUpdate expects the SN in its params.
 */
const val SN: String = "sn"

/**
 * 展示<固件预览>页面。
 */
fun showFirmwarePreview(firmware: FirmwareBundle, sn: String? = null, vehicleType: Int? = null,
                        vehicleCategory: String? = null, updateSource: String? = null) {
    // While the stop-mode sleep check is true, only a toast is shown and no page opens.
    if (StopModeManager.isSleepWhenStopMode()) {
        ToastUtils.showToast(BaseApplication.appContext, R.string.stop_mode_warning)
        return
    }
    // count decides between the preview and the up-to-date page. binContent is cleared on the
    // firmware objects themselves before serialising, so downloaded text is gone from this bundle
    // afterwards; binContentFile is left as it is.
    if (firmware.count > 0) {
        for (f in firmware.validFirmwares) {
            f.binContent = null
        }
        (ProviderManager.getProvider("/react/provider") as RNProvider)
            .toFirmwarePreview(
                Gson().toJson(firmware.validFirmwares), firmware.transition,
                firmware.isSupportBluetoothUpdate(), sn, vehicleType, vehicleCategory,
                firmware.isTest, updateSource,
            )
    } else {
        showNewest(firmware.showSuitTip)
    }
}

/**
 * A null showSuitTip counts as false.
 */
fun showNewest(showSuitTip: Boolean? = false) {
    (ProviderManager.getProvider("/react/provider") as RNProvider).toFirmwareNewest(showSuitTip == true)
}

//显示远程升级
fun showRemoteUpdate(firmware: FirmwareBundle) {
    // Same stop-mode guard as showFirmwarePreview.
    if (StopModeManager.isSleepWhenStopMode()) {
        ToastUtils.showToast(BaseApplication.appContext, R.string.stop_mode_warning)
        return
    }
    // Opens the remote page only when there is firmware and at least one entry counts as remote.
    // Otherwise it falls back to the up-to-date page. The last completion time is passed to the
    // page.
    if (firmware.count > 0 && firmware.hasRemoteFirmware()) {
        for (f in firmware.validFirmwares) f.binContent = null
        val lastInstallTime =
            (ProviderManager.getProvider("/device/provider") as DeviceProvider)
                .getFirmwareUpgradeCompletionTime()
        (ProviderManager.getProvider("/react/provider") as RNProvider)
            .toRemoteFirmwareUpdate(Gson().toJson(firmware.validFirmwares), lastInstallTime)
    } else {
        showNewest(firmware.showSuitTip)
    }
}

/**
 * Latest check result per wnumber. Null values are kept after setFirmware(null), so a key may
 * exist with no bundle.
 */
private val newFirmwareMap = linkedMapOf<String, FirmwareBundle?>()

/**
 * Carries the wnumber of the bean whose cached bundle last changed. Observers read the bundle back
 * through getFirmware.
 */
private val mutableFirmwareUpdateSn: MutableLiveData<String> = MutableLiveData()

val firmwareUpdate: LiveData<String> = mutableFirmwareUpdateSn.asLiveData()

/**
 * One lock per SN, created on first use and never removed.
 */
private val mutexMap = hashMapOf<String, Mutex>()
