/*
 * Moves gear customisation data in and out of JSON for sharing, and wraps the related config
 * lookups, share-code requests and analytics events. assembleShareData reads the current MCU and
 * other parameters from GearCustomDataManager into extra.extra_str. updateImport walks an object
 * holding an mcu key and other keys, and writes each decoded entry back through the same manager.
 * Each imported value is a comma-separated string that splitString turns into a gear id and a
 * fixed-length byte array. The two network helpers return results only through callbacks, on the
 * scheduler chosen by IOToMainThreadSchedulers.
 */
package cn.valsaro.device.motor.gear

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.BaseEventKey
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.getFeature
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.support.share.IShareItem
import cn.valsaro.support.share.ShareItemModel
import cn.valsaro.support.share.SharePlatform
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * 组装分享数据
 */
fun assembleShareData() = JsonObject().apply {
    val gson = Gson()
    val shareParams = JsonObject()
    // The mcu entry is stored as a nested JSON tree, while every other parameter becomes a flat
    // string property beside it.
    shareParams.add("mcu", gson.toJsonTree(GearCustomDataManager.shareMcuParams))
    GearCustomDataManager.shareOtherParams.forEach { (k, v) ->
        shareParams.addProperty(k, v)
    }
    val extra = JsonObject().apply {
        add("extra_str", shareParams)
    }
    add("extra", extra)
}

/**
 * Expects the flat parameter object: an mcu key holding a nested object, and every other key
 * holding an encoded string; a null object returns without calling the callback.
 */
fun updateImport(extra: JsonObject?, callback: ((Boolean) -> Unit)? = null) {
    extra ?: return
    // Any parse error, such as a missing field, a non-number or a non-string value, stops the loop
    // and reports false, but entries applied before the failure stay applied.
    runCatching {
        extra.entrySet().forEach {
            if (it.key == "mcu") {
                extra.getAsJsonObject("mcu").entrySet().forEach { setEntry ->
                    setEntry.value.asString.splitString { gear, byteArray ->
                        GearCustomDataManager.replaceMcu(setEntry.key, gear, byteArray)
                    }
                }
            } else {
                // For non-mcu keys the parsed gear id is ignored and null is passed as the gear.
                it.value.asString.splitString { gear, byteArray ->
                    GearCustomDataManager.putOtherGearData(it.key, null, byteArray)
                }
            }
        }
        // Reached only when every entry parsed, so true means the whole object was applied.
        callback?.invoke(true)
    }.onFailure {
        callback?.invoke(false)
    }
}

/**
 * For example "3, 4, 1, 2": spaces are stripped, field 0 gives gear 3, field 1 gives length 4, and
 * the rest give the bytes [1, 2, 0, 0]; fewer than two fields throws.
 */
private fun String.splitString(callback: (gear: Int, byteArray: ByteArray) -> Unit) {
    val el = replace(" ", "").split(",").toTypedArray()
    val gearId = el[0].toInt()
    val fixedSize = el[1].toInt()
    // Each value keeps only its low 8 bits, so 255 becomes -1 and 256 becomes 0.
    val bytes = el.drop(2).map { it.toInt().toByte() }.toByteArray()
    // zero-padded to the length given by the second field
    val fixedBytes = ByteArray(fixedSize) { 0 }
    // Throws if there are more bytes than fixedSize, which updateImport reports as a failed
    // import.
    bytes.copyInto(fixedBytes)
    callback(gearId, fixedBytes)
}

/**
 * Returns null instead of throwing when the JSON cannot be mapped to CommonViewConfig.
 */
fun getDefaultConfig(jsonObject: JsonObject): CommonViewConfig? {
    return kotlin.runCatching {
        Gson().fromJson(jsonObject, CommonViewConfig::class.java)
    }.getOrNull()
}

/**
 * Loads the device_gear_default page from the device's config, or returns null when the device has
 * no config.
 */
suspend fun DeviceBean.getDefaultGearConfig(): PageConfig? {
    this.config?.let {
        return DynamicConfigManager.instance.loadDeviceConfigWithName(it, "device_gear_default", null, PageConfig::class.java)
    }
    return null
}

//获取功能版本号
suspend fun DeviceBean.getFuncVersion(): String? {

    // Yields null when the feature is missing, is not a JSON object, lacks global_value, or that
    // value cannot be read as a string.
    return kotlin.runCatching {
        val funcVersion = getFeature("gear_mode_version") as? JsonObject
        funcVersion?.get("global_value")?.asString
    }.getOrNull()
}

suspend fun getGearShareCode(
    wnumber: String?, vehicleType: Int, title: String?, version: String?, content: String?,
    callback: ((String) -> Unit)? = null
) {
    // With no API source for vehicleType nothing is requested; only a successful response reaches
    // the callback.
    MotorApiSource.getInstance(vehicleType)?.run {
        this.getGearShareCode(wnumber, vehicleType, title, version, content)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<GearShareCodeBean>() {
                override fun onSuccess(desc: String, bean: GearShareCodeBean) {
                    callback?.invoke(bean.code)
                }
            })
    }
}


suspend fun getShareGearInfo(
    vehicleType: Int, version: String?, code: String?, callback: ((Boolean, String) -> Unit)
) {
    // Success passes config_content; a server error passes its message only when one exists.
    MotorApiSource.getInstance(vehicleType)?.run {
        this.getGearInfo(vehicleType, version, code)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(object : NbSubscriber<GearInfoBean>() {
                override fun onSuccess(desc: String, t: GearInfoBean) {
                    callback(true, t.content)
                }

                override fun onServerError(p0: ServerException?) {
                    p0?.message?.let { callback(false, it) }
                }
            })
    }
}

//打点
fun trackImportIcon(title: String) {
    AnalyticsClient.track(
        "import_player_mode_parameters_click", mutableMapOf(
            "import_player_mode_parameters" to title
        )
    )
}

/**
 * eventName lets the same confirm flag be sent under another event.
 */
fun trackImportConfirm(isConfirm: Boolean, eventName: String = "player_mode_confirm_click") {
    AnalyticsClient.track(
        eventName, mutableMapOf(
            "player_mode_confirm" to if (isConfirm) 1 else 0
        )
    )
}

fun trackImportResult(success: Boolean) {
    AnalyticsClient.track(
        "import_result_exposure", mutableMapOf(
            "import_result" to if (success) 1 else 0
        )
    )
}

/**
 * Maps the share target to a method code: 1 to 4 for the four social platforms, 0 for the local
 * ShareGearModel, and -1 for anything else.
 */
fun trackSharePlatform(shareItem: IShareItem) {
    val type = when (shareItem) {
        is ShareItemModel -> {
            when (shareItem.sharePlatform) {
                SharePlatform.Wechat -> 1
                SharePlatform.WechatMoments -> 2
                SharePlatform.QQ -> 3
                SharePlatform.SinaWeibo -> 4
                else -> -1
            }
        }
        is GearCustomActivity.ShareGearModel -> {
            when (shareItem as? GearCustomActivity.ShareGearModel) {
                GearCustomActivity.ShareGearModel.Local -> 0
                else -> -1
            }
        }
        else -> -1
    }
    AnalyticsClient.track(
        "sharing_click",
        mutableMapOf(
            "sharing_method" to type
        )
    )
}

/**
 * bluetooth_status is always sent as true; a null device gives an empty serial and the string
 * "null" for vehicle_type.
 */
fun gearEventBaseParams(deviceBean: DeviceBean?): Map<String, Any?> {
    return mapOf(
        "vehicle_sn" to deviceBean?.wnumber.orEmpty(),
        "vehicle_type" to deviceBean?.vehicleType.toString(),
        "bluetooth_status" to BaseEventKey.boolToInt(true),
    )
}
