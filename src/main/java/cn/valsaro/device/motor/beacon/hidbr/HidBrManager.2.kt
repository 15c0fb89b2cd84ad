package cn.valsaro.device.motor.beacon.hidbr

import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.DynamicDebugHelper
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.network.DeviceJava1ApiSource
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.device.sps.beacon.hidbr.SpsHidBrManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DeviceUtils
import cn.valsaro.tools.util.IntentUtils
import cn.valsaro.tools.util.hexString
import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valsaro.logger.NBlog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

const val ACTION_HID_BR_BOND_MISS = "hid_br_bond_miss"

const val ADJUST_RSSI_FAILED = -1
const val ADJUST_RSSI_TIMEOUT = -2

const val BOND_BT_SUCCESS = 1
const val BOND_ERROR_BT_UNPAIR_MANUAL = -1
const val BOND_ERROR_BT_TIMEOUT = -2
const val BOND_ERROR_BT_ERROR = -3

const val HID_BR_STATE_CLOSE = 0
const val HID_BR_STATE_UNBIND = 1
const val HID_BR_STATE_OPEN = 2
const val HID_BR_STATE_BOND_MISS = 3
const val HID_BR_STATE_BOND_MISS_AND_OPEN = 4

const val HID_BR_VERSION = 4001f

private const val BOND_MISS_NOTIFICATION_ID = 1679648228

private val uiHandler = Handler(Looper.getMainLooper())

var CMD_HID_BR: Byte = 111

fun getHidBrName(context: Context): String = context.getString(R.string.air_lock) + "2.0"

/**
 * 经典蓝牙 HID 管理组件（hid_bt_manager）
 */
fun NbBluetoothDevice.getHidBtManager() =
    getHidBtManager(DeviceManager.getCurrentDeviceBean()?.sharedUserIndex ?: 0)

fun NbBluetoothDevice.getHidBtManager(userIndex: Int,): HidBrManager {
    if (this is SpsDevice) {
        // One manager per device is cached under "hid_bt_manager". userIndex only matters on first
        // creation, and later calls with another index get the existing instance.
        return getComponent("hid_bt_manager")
            ?: SpsHidBrManager(this, userIndex).also { addComponent("hid_bt_manager", it) }
    }
    return getComponent("hid_bt_manager")
        ?: HidBrManager(this, userIndex).also { addComponent("hid_bt_manager", it) }
}

fun NbBluetoothDevice.getHidBrName(context: Context): String {
    val commonName = context.getString(R.string.air_lock)
    return if (isHidBrNew()) "${commonName}3.0" else "${commonName}2.0"
}

suspend fun DynamicDevice.isSupportHidOverBr(): Boolean {
    // A missing version returns false without touching the stored flags, so values saved by an
    // earlier successful query stay in place.
    val airlockVersion = queryAirlockVersion() ?: return false
    val newHidBr = MotorBoolMark.SUPPORT_HID_BR_NEW.bool(airlockVersion)
    // The new HID scheme implies support. Both flags are saved per mac so isHidBrNew and
    // isSupportHidBr can answer later without another device query.
    val supportHidBr = MotorBoolMark.SUPPORT_HID_BR.bool(airlockVersion) || newHidBr
    saveSupportHidBr(mac, supportHidBr)
    saveSupportHidBrNew(mac, newHidBr)
    return supportHidBr
}

suspend fun NbBluetoothDevice.registerHidBrBondMissListener(context: Context) {
    if (this !is DynamicDevice) {
        return
    }
    if (!isSupportHidOverBr()) {
        return
    }
    // The cache is loaded first so getDeviceBean can find sharedUserIndex. Failures are ignored
    // and the index then defaults to 0.
    try {
        DeviceManager.getAuthDeviceListFromCache().blockingFirst()
    } catch (_: Throwable) {
    }
    val index = DeviceManager.getDeviceBean(mac)?.sharedUserIndex ?: 0
    getHidBtManager(index).addListener(object : HidBrManager.HidBrListener {
        override fun onDeviceSideBondMiss() {
            NBlog.i("HidBrManager", "registerHidBrBondMissListener: onDeviceSideBondMiss")
            // The notification is posted on the main looper, whatever thread the listener is
            // called on.
            uiHandler.post { showBondMissNotification(context, sn ?: "") }
        }

        override fun onBondSuccess(phoneMac: String) {
            LogUtils.d("hidbr bind success phone mac: $phoneMac")
            val markStr = "${DeviceUtils.getModel()}_$phoneMac"
            deviceModel?.id?.let {
                if (this@registerHidBrBondMissListener is MotorDevice) {
                    // The motor upload runs on its own thread inside runBlocking. The
                    // "model_phoneMac" string built above is the same format that
                    // extractPhoneMacAndSave splits on "_".
                    Thread {
                        runBlocking {
                            MotorApiSource.getInstance(it)?.saveHidBrPhoneInfo(sn!!, markStr)?.subscribe(
                                NoActionOnSubscriber.newInstance()
                            )
                        }
                    }.start()
                } else {
                    LogUtils.d("hidbr bind success start record")
                    DeviceApiSource.recordUserVehicleInfo(sn!!, markStr)
                        .compose(NBSchedulers.IOToMainThreadSchedulers())
                        .subscribe(NoActionOnSubscriber.newInstance())
                }
            }

        }
    })
}

private fun showBondMissNotification(context: Context, sn: String) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val builder = NotificationCompat.Builder(context, "Valsaro Beacon Channel")
        .setSmallIcon(R.drawable.jpush_notification_icon)
        .setContentTitle(context.getString(R.string.hid_br_bond_miss_desc))
        .setContentIntent(IntentUtils.getMainPendingIntent(context, ACTION_HID_BR_BOND_MISS, Bundle().apply {
            putString("sn", sn)
        }))
    // The channel id must match the builder's id. Recreating an existing channel on each call
    // leaves the settings already registered for it in place.
    val notificationChannel = NotificationChannel(
        "Valsaro Beacon Channel",
        "Valsaro Beacon Notification",
        NotificationManager.IMPORTANCE_HIGH
    )
    notificationChannel.setSound(null, null)
    notificationChannel.setShowBadge(false)
    notificationManager.createNotificationChannel(notificationChannel)
    val notification = builder.build()
    // 常驻通知，避免用户滑动清除
    notification.flags = Notification.FLAG_ONGOING_EVENT
    // The fixed id makes a repeated bond miss replace the previous notification, and lets
    // dismissBondMissNotification cancel it.
    notificationManager.notify(BOND_MISS_NOTIFICATION_ID, notification)
}

fun dismissBondMissNotification(context: Context) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.cancel(BOND_MISS_NOTIFICATION_ID)
}

internal fun queryAirlockVersionLog(msg: String) {
    NBlog.i("HidBrManager", msg)
}

private suspend fun DynamicDevice.queryAirlockVersion(): Short? {
    queryAirlockVersionLog("queryAirlockVersion")
    return withContext(Dispatchers.Default) {
        suspendCoroutine {
            // Devices without the "rFunSupBool" command resolve to null, which makes
            // isSupportHidOverBr return false.
            if (this@queryAirlockVersion.hasCommand("rFunSupBool")) {
                queryAirlockVersionLog("queryAirlockVersion: sendCommand")
                this@queryAirlockVersion.sendCommand("rFunSupBool") { response ->
                    queryAirlockVersionLog("queryAirlockVersion: response = $response")
                    // Resume only while the coroutine is still active. A cancelled caller is not
                    // resumed.
                    if (it.context.isActive) {
                        it.resume(response?.getShort())
                    }
                }
            } else {
                it.resume(null)
            }
        }
    }
}

internal val sp: ISharedPreferences
    get() = SPManager.getDefPreferenceCommon()

private const val KEY_MAC = "bond_mac"
private const val KEY_RSSI_HAS_ADJUSTED = "rssi_has_adjusted"

fun extractPhoneMacAndSave(phoneInfo: String) {
    // Input is "model_mac" as written on bond success. The mac is saved only when the model part
    // equals this phone's model.
    val split = phoneInfo.split("_")
    if (split[0] == DeviceUtils.getModel()) {
        split.getOrNull(1)?.let { savePhoneMac(it) }
    }
}

fun savePhoneMac(mac: String) {
    sp.put(KEY_MAC, mac)
}

fun clearPhoneMac() {
    sp.remove(KEY_MAC)
}

private fun saveSupportHidBr(mac: String, support: Boolean) {
    sp.put("${mac}_support_hidbr", support)
}

private fun saveSupportHidBrNew(mac: String, support: Boolean) {
    sp.put(supportHidBrNewKey(mac), support)
}

fun NbBluetoothDevice.isHidBrNew(): Boolean {
    // SpsDevice always uses the new scheme, whatever the stored flag says.
    if (this is SpsDevice) return true
    return sp[supportHidBrNewKey(mac), false] == true
}

private fun supportHidBrNewKey(mac: String) = "${mac}_support_hidbr_new"

private var dialog: Dialog? = null

// HID 2.0 标志位
fun isSupportHidBr(mac: String): Boolean = sp["${mac}_support_hidbr", false]


fun alertRemoveHidBlePairIfNeeded(context: Context, mac: String): Boolean {
    return false
}

// ====================== 仪表标定配置 ======================
fun convertMacAddress(data: ByteArray): String {
    val regex = "(.{2})".toRegex()
    // Inserts a colon after every two hex characters and drops the trailing one, e.g. "a1b2c3"
    // becomes "a1:b2:c3:" and then "a1:b2:c3". Empty data gives an empty string, and substring(0,
    // -1) then throws.
    return hexString(data).replace(regex, "$1:").let {
        it.substring(0, it.length - 1)
    }
}


/**
 * 加载直接配置类型的标定配置（1期直接配置文件逻辑）
 * @param deviceConfig 设备配置
 * @param sn 设备序列号
 */
suspend fun loadAirlockCalibrationConfig(
    deviceConfig: DynamicDeviceConfig,
    sn: String?,
): AirlockCalibrationConfig? {
    val config = DynamicConfigManager.getInstance().loadDeviceConfigWithName(
        deviceConfig, "ble", sn, JsonObject::class.java
    ) ?: return null

    // The config is keyed by the first four characters of the sn. A shorter sn is used whole.
    val modelKey = sn?.take(4)
    val configElement = config[modelKey]
    if (configElement == null) {
        NBlog.w("AIRLOCK", "车型未匹配，跳过标定: SN=$modelKey")
        return null
    }

    if (!configElement.isJsonObject) {
        NBlog.w("AIRLOCK", "配置加载失败: SN=$modelKey, configElement is not JsonObject")
        return null
    }
    return try {
        Gson().fromJson(configElement, AirlockCalibrationConfig::class.java).also {
            if (it != null) {
                NBlog.i("AIRLOCK", "配置加载成功: SN=$modelKey, 机型数=${it.airLockData?.size}")
            } else {
                NBlog.w("AIRLOCK", "配置加载失败: SN=$modelKey")
            }
        }
    } catch (e: Exception) {
        NBlog.e("AIRLOCK", "配置解析失败: SN=$modelKey, error=${e.message}")
        null
    }
}

// ====================== balance_airlock_v2：列表接口查询 ======================

/**
 * 获取设备的蓝牙 ID（设备配置中的硬件 ID）
 */
private fun getBlueIdForDevice(device: DynamicDevice): String {
    return device.config.hardwareId.toString()
}

/**
 * 获取当前登录用户的 uid
 */
private fun getCurrentUid(): String? {
    return try {
        (ProviderManager.getProvider("/account/provider/account") as AccountProvider).uid
    } catch (_: Exception) {
        null
    }
}

/** 本地设备型号默认值 */
fun getDefaultPhoneModelCode(): Int = 0

/** 本地品牌码默认值 */
fun getDefaultPhoneManufactureCode(): Int = 1

/** 根据品牌推断品牌码（manufacture_code） */
fun inferManufactureCodeFromBrand(brand: String): Int {
    val upperBrand = brand.uppercase()
    return when {
        // The first matching check wins, so the order decides the code when a brand string
        // contains more than one token. Unknown brands get 1, the same as
        // getDefaultPhoneManufactureCode.
        upperBrand.contains("ONEPLUS") -> 9
        upperBrand.contains("HONOR") -> 8
        upperBrand.contains("XIAOMI") || upperBrand.contains("REDMI") || upperBrand.contains("POCO") -> 3
        upperBrand.contains("VIVO") || upperBrand.contains("IQOO") -> 6
        upperBrand.contains("APPLE") -> 2
        upperBrand.contains("HUAWEI") -> 4
        upperBrand.contains("OPPO") -> 5
        upperBrand.contains("SAMSUNG") -> 7
        else -> 1
    }
}

/**
 * 根据 1 期/2 期配置解析手机标定型号码与品牌码。
 *
 * V2：使用标定接口返回的 `modelCodeInt` / `manufactureCodeInt`。
 * V1：仍在业务层用 [getCalibrationDataByVersion] 按品牌+型号+仪表版本匹配。
 * 无标定配置：型号默认 0，品牌按当前品牌推断。
 *
 * @param device 钥匙设备（非 [DynamicDevice] 时返回默认值）
 * @param largeMeterVersion 大仪表版本，0 时直接返回默认值
 * @param calibrationResult 已查询到的标定结果；传入后复用，避免重复请求；不传时内部会请求
 * @return Pair(modelCode, manufactureCode)
 */
internal suspend fun resolvePhoneCalibrationCodes(
    device: NbBluetoothDevice,
    largeMeterVersion: Int,
    calibrationResult: AirlockCalibrationResult? = null,
): Pair<Int, Int> {
    if (largeMeterVersion == 0) {
        val defaultManufacture = inferManufactureCodeFromBrand(Build.BRAND).let {
            // With largeMeterVersion 0 only brand codes 1 to 7 are kept, and anything higher falls
            // back to 1. For example, a brand inferred as 9 is sent as 1 here, while the other
            // branches return 9 unchanged.
            if (it > 7) 1 else it
        }
        return getDefaultPhoneModelCode() to defaultManufacture
    }

    // Non-dynamic devices get the unclamped brand code, unlike the largeMeterVersion 0 path above.
    if (device !is DynamicDevice) {
        return getDefaultPhoneModelCode() to inferManufactureCodeFromBrand(Build.BRAND)
    }

    // A result passed in is reused as is. Without one, this triggers the V2 request, which blocks
    // on IO.
    val result = calibrationResult
        ?: loadAirlockCalibrationConfigV2(device, largeMeterVersion)

    when (result) {
        is AirlockCalibrationResult.SuccessV2 -> {
            val item = result.item
            return item.modelCodeInt to item.manufactureCodeInt
        }

        is AirlockCalibrationResult.SuccessV1 -> {
            // This branch ignores result.config and reloads the config file itself, matching by
            // brand, model and meter version. Any exception or missing match falls back to model 0
            // and the inferred brand code.
            return try {
                val sn = device.sn
                val v1Config = loadAirlockCalibrationConfig(device.config, sn)
                val deviceInfo = DeviceInfoFetcher.getAndroidDeviceInfo().getOrNull()
                val matchedItem = v1Config?.getCalibrationDataByVersion(
                    deviceInfo?.brand ?: Build.BRAND,
                    deviceInfo?.effectiveModel ?: Build.MODEL,
                    largeMeterVersion
                )
                if (matchedItem != null) {
                    matchedItem.modelCodeInt to matchedItem.manufactureCodeInt
                } else {
                    getDefaultPhoneModelCode() to inferManufactureCodeFromBrand(Build.BRAND)
                }
            } catch (e: Exception) {
                NBlog.i("resolvePhoneCalibrationCodes", "V1 resolve failed - ${e.message}")
                getDefaultPhoneModelCode() to inferManufactureCodeFromBrand(Build.BRAND)
            }
        }

        // Failure falls through to the default pair returned below.
        AirlockCalibrationResult.Failure -> Unit
    }

    return getDefaultPhoneModelCode() to inferManufactureCodeFromBrand(Build.BRAND)
}

/**
 * 标定配置加载结果（1 期/2 期分支）
 *
 * - [SuccessV1]：1 期配置文件
 * - [SuccessV2]：2 期列表接口数据（或其 SP 缓存）
 * - [Failure]：本地无任何可用配置
 */
sealed class AirlockCalibrationResult {

    /** 1 期配置文件加载成功 */
    data class SuccessV1(
        val config: AirlockCalibrationConfig
    ) : AirlockCalibrationResult()

    /** 2 期单条数据（与 largeMeterVersion 匹配） */
    data class SuccessV2(
        val item: AirlockCalibrationV2Item
    ) : AirlockCalibrationResult()

    /** 所有来源均无可用配置 */
    data object Failure : AirlockCalibrationResult()
}

/**
 * 降级回退读取本地可用标定配置（1 期优先 → 2 期缓存兜底）
 *
 * 优先级：
 * 1. 1 期配置文件
 * 2. 2 期接口成功时保存的 SP 缓存（SP: `airlock_v2_cache_{sn}`）
 * 3. 都没有 → Failure
 *
 * @param deviceConfig 设备配置（传 null 跳过 1 期）
 * @param sn 设备序列号（为空时跳过 2 期缓存）
 * @return 第一个可用结果，或 [AirlockCalibrationResult.Failure]
 */
private suspend fun fallbackAirlockCalibration(
    deviceConfig: DynamicDeviceConfig?,
    sn: String?,
): AirlockCalibrationResult {
    // The V1 config file takes priority over the V2 cache.
    if (deviceConfig != null) {
        val v1Config = loadAirlockCalibrationConfig(deviceConfig, sn)
        if (v1Config != null) {
            "fallbackAirlockCalibration: 使用1期配置文件".fallbackAirlockCalibrationLog()
            return AirlockCalibrationResult.SuccessV1(v1Config)
        }
    }

    // SP 缓存兜底
    if (!sn.isNullOrEmpty()) {
        try {
            val spKey = "airlock_v2_cache_$sn"
            // The cache holds the last V2 item matched for this sn, whatever its version. It is
            // returned without comparing it to the caller's largeMeterVersion.
            val cached = sp[spKey, ""] as? String
            if (!cached.isNullOrEmpty()) {
                val item = try {
                    Gson().fromJson(cached, AirlockCalibrationV2Item::class.java)
                } catch (_: Exception) {
                    null
                }
                // Unparseable cached JSON is treated as absent and ends in Failure.
                if (item != null) {
                    "fallbackAirlockCalibration: 使用SP缓存 V2 数据, sn=$sn".fallbackAirlockCalibrationLog()
                    return AirlockCalibrationResult.SuccessV2(item)
                }
            }
        } catch (_: Exception) {
            // ignore
        }
    }

    "fallbackAirlockCalibration: 无可用配置".fallbackAirlockCalibrationLog()
    return AirlockCalibrationResult.Failure
}

private fun String.fallbackAirlockCalibrationLog() = NBlog.i("AIRLOCK", this)

/**
 * 查询 2 期标定列表接口，并按 largeMeterVersion 选取结果
 *
 * **大仪表版本为 0 时不发起本请求**，直接走 1 期 / 本地缓存。
 *
 * 参数来源：
 * - sn：设备序列号
 * - blueId：设备硬件 ID
 * - uid：当前登录用户 ID
 * - manufacture / model：当前 DeviceInfo 的 brand / effectiveModel（缺失时取 Build.BRAND / Build.MODEL）
 * - env：DynamicDebugHelper 的环境参数
 *
 * 降级链：
 * 1. largeMeterVersion=0 或参数缺失 → 跳过 2 期接口，走 1 期 / 本地缓存
 * 2. 2 期接口返回空数据、错误码或无匹配项 → fallbackAirlockCalibration()（1 期 → SP 保存值）
 *
 * @param device 当前连接的 DynamicDevice（用于获取 sn / blueId / 设备配置）
 * @param largeMeterVersion 大仪表版本；**0 时跳过 2 期接口**
 */
suspend fun loadAirlockCalibrationConfigV2(
    device: DynamicDevice,
    largeMeterVersion: Int = 0,
): AirlockCalibrationResult {
    val sn = device.sn
    val blueId = getBlueIdForDevice(device)
    val uid = getCurrentUid()
    val deviceInfo = DeviceInfoFetcher.getAndroidDeviceInfo().getOrNull()
    val phoneBrand = deviceInfo?.brand ?: Build.BRAND
    val phoneModel = deviceInfo?.effectiveModel ?: Build.MODEL

    "loadAirlockCalibrationConfigV2: sn=$sn, blueId=$blueId, uid=$uid, manufacture=$phoneBrand, model=$phoneModel, largeMeterVersion=$largeMeterVersion".fallbackAirlockCalibrationLog()

    // 大仪表版本为 0：不调用 2 期接口，仅 V1 / 本地 SP 兜底
    if (largeMeterVersion == 0) {
        "loadAirlockCalibrationConfigV2: largeMeterVersion is 0, skip V2 API, fallback".fallbackAirlockCalibrationLog()
        return fallbackAirlockCalibration(device.config, sn)
    }

    if (sn.isNullOrEmpty() || blueId.isEmpty() || uid.isNullOrEmpty()) {
        "loadAirlockCalibrationConfigV2: 参数缺失，回退到配置文件/SP缓存".fallbackAirlockCalibrationLog()
        return fallbackAirlockCalibration(device.config, sn)
    }

    // Errors thrown by the request are not caught here and reach the caller.
    val response = withContext(Dispatchers.IO) {
        val env = DynamicDebugHelper.environmentParam()
        DeviceJava1ApiSource
            .getAirlockCalibrationV2(sn, uid, blueId, phoneBrand, env, phoneModel)
            .blockingSingle()
    }

    // 错误码或空数据 → 降级
    val v2Items = if (response.code == NbResponseCode.SUCCESS && response.data != null) {
        response.data
    } else {
        null
    }

    if (!v2Items.isNullOrEmpty()) {
        // Versions are compared as integers, e.g. "12" matches 12, and non-numeric versions never
        // match. The first matching item wins.
        val selectedItem = v2Items.find { item ->
            item.version?.toIntOrNull() == largeMeterVersion
        }
        "loadAirlockCalibrationConfigV2: 2期接口查询成功，共${v2Items.size}条数据，匹配largeMeterVersion=${largeMeterVersion}的结果=${selectedItem != null}".fallbackAirlockCalibrationLog()
        if (selectedItem != null) {
            try {
                // The cache is written only on a match, so fallbackAirlockCalibration can reuse it
                // when the request later fails.
                val spKey = "airlock_v2_cache_$sn"
                sp.put(spKey, Gson().toJson(selectedItem))
            } catch (e: Exception) {
                "loadAirlockCalibrationConfigV2: cache save failed: ${e.message}".fallbackAirlockCalibrationLog()
            }
            return AirlockCalibrationResult.SuccessV2(selectedItem)
        }

        "loadAirlockCalibrationConfigV2: 无version=$largeMeterVersion匹配项，回退".fallbackAirlockCalibrationLog()
        return fallbackAirlockCalibration(device.config, sn)
    }

    "loadAirlockCalibrationConfigV2: 2期接口返回空数据或错误码=${response.code}，回退".fallbackAirlockCalibrationLog()
    return fallbackAirlockCalibration(device.config, sn)
}
