/*
 * Classifies a DeviceBean by its dynamic device config, and answers feature questions from the
 * device_features.nb page config. Feature checks go through isSupport, which calls getFeature on
 * the IO dispatcher to find the subview with a matching id. isSupport may then query the connected
 * DynamicDevice through parseValue, evaluate a visible condition, or both. The navigation helpers
 * use these answers to pick the default map and to decide whether the agreement dialog built in
 * showNaviAgreementAlert is shown. That dialog is suppressed once the user checks its box and
 * confirms.
 */
package cn.valsaro.device.dynamic

import android.content.Context
import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.TextView
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.event.trackDialogButtonClick
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config.DynamicDeviceModels
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.motor.navi.updateTrafficLightStatus
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.isEnable
import cn.valsaro.library.bluetooth.dynamic.utils.Expression
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.tools.util.DisplayUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import cn.valsaro.device.motor.Map as NaviMap

/**
 * Preference flag for skipping the agreement dialog. It is written only by the positive button of
 * showNaviAgreementAlert when the checkbox is checked, and read by showNaviAgreementAlertIfNeeded.
 */
private const val SP_KEY_NAVI_ALERT_IGNORE = "navi_alert_ignore"

/**
 * Looked up again on every access from vehicleType. Any exception from the manager is swallowed
 * and yields null.
 */
val DeviceBean.config: DynamicDeviceConfig?
    get() = try {
        DynamicConfigManager.getInstance().getDeviceConfigWithServerId(vehicleType)
    } catch (e: Throwable) {
        null
    }

val DeviceBean.isMotor: Boolean
    get() = DynamicDeviceModels.MOTOR.matchs(config)

/**
 * The comparison ignores case. With a null config or hostKey, Kotlin's nullable equals returns
 * false because the other side is non-null.
 */
val DeviceBean.isSteeldust: Boolean
    get() = config?.hostKey.equals("steeldust", true)

val DeviceBean.isEleBike: Boolean
    get() = config?.hostKey.equals("ebike", true)

val DeviceBean.isEbike: Boolean
    get() = DynamicDeviceModels.ASSISTED_EBIKE.matchs(config)

val DeviceBean.isSps: Boolean
    get() = DynamicDeviceModels.SPS.matchs(config)

/**
 * True for either of the two scooter models.
 */
val DeviceBean.isScooter: Boolean
    get() = DynamicDeviceModels.SCOOTER.matchs(config)
            || DynamicDeviceModels.SCOOTER_AIR.matchs(config)

val DeviceBean.isSupportAirlock: Boolean
    get() = isSupportAirlock(config)

// 这里将 isSupportAirlock 方法和 isSupportDirectConnect 直连方法判断逻辑复用
fun isSupportAirlock(config: DynamicDeviceConfig?): Boolean {
    // Elvis binds tighter than ||, so this reads as a MOTOR match or directConnect, with a null
    // directConnect treated as false.
    return DynamicDeviceModels.MOTOR.matchs(config)
            ||
            config?.directConnect ?: false
}

fun isSupportDirectConnect(config: DynamicDeviceConfig?): Boolean {
    // Returns exactly the airlock answer, so changing isSupportAirlock changes direct-connect
    // support too.
    return isSupportAirlock(config)
}

fun DeviceBean.eventTrackParams(): Map<String, Any?> {
    // A null serial becomes an empty string, so both keys are always present.
    return mapOf(
        "vehicle_sn" to (wnumber ?: ""),
        "vehicle_type" to vehicleType
    )
}

/**
 * Like the other isSupport-based checks, this is null when undecidable and false when the feature
 * is absent, so callers compare with == true.
 */
suspend fun DeviceBean.isSupportNaviShare(): Boolean? {
    return isSupport("navi_share")
}

suspend fun DeviceBean.isSupportChangeNaviType(): Boolean? {
    // Domestic builds query the plain feature id; all others query the _overseas variant.
    return isSupport(if (NBAppConfig.isDomestic()) "change_navi_type" else "change_navi_type_overseas")
}

suspend fun DeviceBean.isUnSupportSimpleNavi(): Boolean? {
    return isSupport("un_support_simple_navi")
}

suspend fun DeviceBean.isSupportMapNavi(): Boolean? {
    return isSupport(if (NBAppConfig.isDomestic()) "map_navi" else "map_navi_overseas")
}

suspend fun DeviceBean.showNaviAgreementAlertIfSupport(
    context: Context,
    listener: DialogInterface.OnClickListener,
): Boolean? {
    return try {
        // Overseas builds prefer the overseas alert entry but fall back to the common key when the
        // config lacks it. Domestic builds always use the common key.
        val alertKey = if (NBAppConfig.isOverseas()) {
            val key = "map_agreement_alert_overseas"
            if (getFeature(key) != null) key else "map_agreement_alert"
        } else {
            "map_agreement_alert"
        }

        val feature = getFeature(alertKey)
        // Needs both the feature entry and a true isSupport; isSupport fetches the same feature
        // again on its own.
        if (feature != null && isSupport(alertKey) == true) {
            // The alert config is read from jump.condition.alert. If any level is missing, no
            // dialog is shown and the result is false.
            val jumpJson = feature.getAsJsonObject("jump")
            val alertConfig = if (jumpJson != null) {
                Gson().fromJson(jumpJson, JumpConfig::class.java)?.condition?.alert
            } else {
                null
            }

            if (alertConfig != null) {
                // Returns true when the dialog was shown and false when the user had earlier
                // chosen to skip it.
                showNaviAgreementAlertIfNeeded(
                    vehicleType,
                    context,
                    alertConfig,
                    listener
                )
            } else false
        } else false
    } catch (e: Throwable) {
        // Any failure, such as a non-object "jump" making getAsJsonObject throw, yields null,
        // which is kept distinct from false.
        null
    }
}

/**
 * 是否支持允许手机设置语音地图对接
 */

suspend fun DeviceBean.isSupportNaviSetting(): Boolean? {
    return isSupport(if (NBAppConfig.isDomestic()) "support_navi_setting" else "support_navi_setting_overseas")
}

suspend fun DeviceBean.isSupportNaviSwitchVoice(): Boolean {
    // Depends only on the app's region, not on the device.
    return NBAppConfig.isOverseas()
}


/**
 * 导航切换：[地图]或[语音]
 */

suspend fun DeviceBean.isSupportSwitchNaviMap(): Boolean? {
    return isSupport("switch_navi_map")
}

/**
 * 选择导航的弹框
 * @return 车机仪表支持地图切换，且支持 select_navi_engine_dialog 时显示选择导航弹框
 */
suspend fun DeviceBean.isSupportNaviEngineSelectDialog(): Boolean {
    // Both features must be true; a null from either one counts as unsupported.
    if (isSupportSwitchNaviMap() != true) return false
    return isSupport("select_navi_engine_dialog") == true
}


suspend fun DeviceBean.naviUseAMap(): Boolean? {
    return isSupport("navi_map_amap")
}

suspend fun DeviceBean.naviUseBaidu(): Boolean? {
    return isSupport("navi_map_baidu")
}

/**
 * 设置app使用的默认地图类型
 */
suspend fun DeviceBean.applyNaviMap() {
    // Only domestic builds change the map; in other builds the current navigation setup is left as
    // it is.
    if (!NBAppConfig.isDomestic()) return
    // AMAP is the default. If switching is supported, the choice saved for this serial wins,
    // falling back to AMAP when the serial or the saved value is null. BAIDU applies only when
    // switching is unsupported and navi_map_baidu is true.
    var map = NaviMap.AMAP
    if (isSupportSwitchNaviMap() == true) {
        map = wnumber?.let { NaviSpManager.getNaviMap(it) } ?: map
    } else if (naviUseBaidu() == true) {
        map = NaviMap.BAIDU
    }

    // The navi manager and the pick-location client both come from the same chosen map, and
    // traffic light status is refreshed afterwards.
    NBNaviApi.setNaviManager(map.naviManagerClass)
    NBMap.setNaviMapPickLocationClient(map.naviMapPickClient)
    updateTrafficLightStatus(this)
}


suspend fun DeviceBean.isShowWechatIot(): Boolean {
    // An undecidable answer is treated as not shown.
    return isSupport("wechat_iot") ?: false
}


/**
 * 是否支持巡航
 */
suspend fun DeviceBean.isSupportCruise(): Boolean? {
    return isSupport("cruise")
}


/**
 * 是否支持一键导航
 */
suspend fun DeviceBean.isSupportQuickNavi(): Boolean {
    // This short-circuits, so wechat_iot is queried only when navi_share is not true.
    return isSupportNaviShare() == true || isShowWechatIot()
}

/**
 * Runs on IO. An absent feature gives false, and a feature with neither "value" nor
 * "visible_condition" gives true. "value" is answered by the device through parseValue.
 * "visible_condition", if present, overrides that answer: for example, a device reply of false
 * followed by a condition that evaluates true returns true. Any exception gives null.
 */
suspend fun DeviceBean.isSupport(
    feat: String,
): Boolean? {
    NBlog.i("DeviceBeanExt", "isSupport: start feat = $feat")
    return withContext(Dispatchers.IO) {
        return@withContext try {
            val item = getFeature(feat)
            NBlog.i("DeviceBeanExt", "isSupport: item = $item")
            if (item == null) return@withContext false
            var support: Boolean? = true

            // getAsJsonObject throws when "value" is not an object, and that case is treated as
            // having no value.
            val valueObj = try {
                item.getAsJsonObject("value")
            } catch (e: Throwable) {
                null
            }
            if (valueObj != null) {
                val config = Gson().fromJson(valueObj, ValueCommandConfig::class.java)
                val device = connectedDevice as? DynamicDevice
                // Without a connected DynamicDevice the answer is unknown (null) rather than
                // false.
                support = if (device != null) parseValue(device, config!!) else null
                NBlog.i("DeviceBeanExt", "valueObj isSupport: $feat support = $support")
            }

            val visibleObj = try {
                item.getAsJsonObject("visible_condition")
            } catch (e: Throwable) {
                null
            }
            if (visibleObj != null) {
                val visibleCondition = Gson().fromJson(visibleObj, ConditionConfig::class.java)
                // Evaluated against this bean's device tag with a fresh Expression; the result
                // replaces the value-based answer entirely.
                support = visibleCondition!!.isEnable(null, getDeviceTag(this@isSupport), Expression(), false)
            }
            NBlog.i("DeviceBeanExt", "visibleCondition isSupport: $feat support = $support")
            return@withContext support
        } catch (e: Throwable) {
            NBlog.i("DeviceBeanExt", "isSupport: $feat error = $e")
            return@withContext null
        }
    }
}

/**
 * Loads the named page config for this device's config and serial, then scans view.subviews for
 * the first JSON object whose "id" equals id. Returns null if the config, page, subviews or a
 * match is missing. Exceptions are not caught here.
 */
suspend fun DeviceBean.getFeature(
    id: String,
    fileName: String = "device_features.nb"
): JsonObject? {
    return withContext(Dispatchers.IO) {
        val deviceConfig = config ?: return@withContext null
        val pageConfig = DynamicConfigManager.getInstance().loadDeviceConfigWithName(
            deviceConfig, fileName, wnumber,
            PageConfig::class.java
        )
        NBlog.i("DeviceBeanExt", "pageConfig = $pageConfig")
        NBlog.i("DeviceBeanExt", "pageConfig.view = ${pageConfig?.view}")
        val item =
            pageConfig?.view?.getAsJsonArray("subviews")?.firstOrNull { it.isJsonObject && (it as JsonObject).get("id")?.asString == id }
        // The type check narrows the JsonElement to the JsonObject return type.
        return@withContext if (item == null || item !is JsonObject) null else item
    }
}

suspend fun DeviceBean.checkConfigSupportShareVersionV2() {
    // Set only from whether family_func_switch exists in the family account config; no value or
    // condition is evaluated.
    configSupportShareVersionV2 = getFeature("family_func_switch", "device_family_account_features.nb") != null
}

/**
 * Sends the configured command, and on a reply frame with data parses it through transform, then
 * toString and a strict boolean parse, so only "true" or "false" give a value. Frames without data
 * are ignored. The wait is capped at 3000 ms, so a missing command, a send error or no reply all
 * resolve to null.
 */
private suspend fun parseValue(
    device: DynamicDevice,
    valueConfig: ValueCommandConfig
): Boolean? {
    return withTimeoutOrNull(3000) {
        suspendCancellableCoroutine { cont ->
            NBlog.i("DeviceBeanExt", "parseValue")
            try {
                valueConfig.command?.let {
                    device.sendCommand(it) frame@{ frame ->
                        NBlog.i("DeviceBeanExt", "frame: $frame")
                        frame?.data?.let { data ->
                            val result = valueConfig.transform?.parse(data)?.toString()
                                ?.toBooleanStrictOrNull()
                            cont.resume(result)
                        } ?: return@frame
                    }
                }
            } catch (e: Throwable) {
                // 发送失败时等待超时返回 null
            }
        }
    }
}

fun showNaviAgreementAlertIfNeeded(
    vehicleType: Int,
    context: Context,
    alert: AlertConfig,
    dialogInterface: DialogInterface.OnClickListener
): Boolean {
    // The flag persists in DeviceManager.sp, so once it is set this path never shows the dialog
    // again.
    return if (!DeviceManager.sp.get(SP_KEY_NAVI_ALERT_IGNORE, false)) {
        showNaviAgreementAlert(vehicleType, context, alert, dialogInterface)
        true
    } else {
        false
    }
}

/**
 * 根据国际化 key 获取国际化字符串
 */
private fun getAlertString(vehicleType: Int, key: String?): String {
    return DynamicConfigManager.getInstance().getString(vehicleType, key)
}

/**
 * 根据国际化 key 获取国际化的埋点中统一为中文的字符串
 */
private fun getAlertEventString(vehicleType: Int, key: String?): String {
    // Forces the "zh" locale so tracking names are the same in every app language.
    return DynamicConfigManager.getInstance().getString(vehicleType, key, "zh")
}

fun showNaviAgreementAlert(
    vehicleType: Int,
    context: Context,
    alert: AlertConfig,
    dialogInterface: DialogInterface.OnClickListener
) {
    // Caps the message at a quarter of the screen height and makes it scrollable. If the text
    // overflows, the positive button stays disabled until the user scrolls to the end. Both
    // buttons forward to the given listener. Because the dialog is not cancelable, the user must
    // pick a button.
    val layout = LayoutInflater.from(context).inflate(R.layout.layout_navi_alert, null)
    val tvMessage: TextView? = layout.findViewById(R.id.tvMessage)
    // Declared early so the listeners can capture it; it stays null until create() assigns it, and
    // the listeners only reach the button once that has happened.
    var dialog: NbAlertDialog? = null

    tvMessage?.let { tv ->
        tv.maxHeight = DisplayUtils.getScreenHeight(context) / 4
        tv.movementMethod = ScrollingMovementMethod()
        tv.text = getAlertString(vehicleType, alert.message)
        tv.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback so the overflow check runs once.
                tv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val height = tv.height
                // Compares the full text layout height with the visible height; for example, a 900
                // px layout in a 600 px view turns on the scroll gate.
                val contentHeight = tv.layout?.height ?: 0
                NBlog.i(
                    "DeviceBeanExt",
                    "TextView 内容高度 = $contentHeight, 可见高度 = $height"
                )
                if (contentHeight > height) {
                    NBlog.i("DeviceBeanExt", "TextView 可滚动")
                    val btnPos = dialog?.findViewById<TextView>(R.id.btnPos)
                    btnPos?.let { btn ->
                        val params = btn.layoutParams
                        // Wrap content lets the longer prompt wrap over several lines, while
                        // minimumHeight keeps the normal button height.
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        btn.layoutParams = params

                        val extraText =
                            alert.extraAction?.text?.let { key -> getAlertString(vehicleType, key) }
                        btn.text = extraText ?: context.getString(R.string.scroll_to_view)
                        btn.isEnabled = false
                        btn.minimumHeight = context.resources.getDimension(R.dimen.btn_height).toInt()
                        btn.maxLines = Int.MAX_VALUE
                    }
                } else {
                    NBlog.i("DeviceBeanExt", "TextView 不可滚动")
                }
            }
        })
        tv.viewTreeObserver.addOnScrollChangedListener {
            val scrollY = tv.scrollY
            val totalHeight = tv.layout.height
            // Counts as reaching the bottom when the offset plus the visible height covers the
            // layout; with a 900 px layout and a 600 px view, scrollY 300 enables the button and
            // restores the positive text.
            if (scrollY + tv.height >= totalHeight) {
                val btnPos = dialog?.findViewById<TextView>(R.id.btnPos)
                btnPos?.run {
                    isEnabled = true
                    text = getAlertString(vehicleType, alert.getPositiveText())
                }
            }
        }
    }

    val cb = layout.findViewById<CheckBox>(R.id.cb)
    val dialogEventTitle = getAlertEventString(vehicleType, alert.title)
    // Tracks every check change using the Chinese label, and skips tracking when that string is
    // unavailable.
    cb.setOnCheckedChangeListener { buttonView, isChecked ->
        val text = BaseApplication.getChineseString(R.string.window_skip_prompt)
            ?: return@setOnCheckedChangeListener
        cb.trackDialogButtonClick(dialogEventTitle, text)
    }

    dialog = EventTrackDialogBuilder(context)
        .setTrackTitle(dialogEventTitle)
        .setPositiveTrackName(getAlertEventString(vehicleType, alert.positiveAction?.text))
        .setNegativeTrackName(getAlertEventString(vehicleType, alert.negativeAction?.text))
        .setTitle(getAlertString(vehicleType, alert.title))
        .setView(
            layout,
            DisplayUtils.dp2px(25f).toInt(),
            0,
            DisplayUtils.dp2px(25f).toInt(),
            0
        ).setPositiveButton(getAlertString(vehicleType, alert.positiveAction?.text)) { dialog, which ->
            if (cb.isChecked) {
                // The skip flag is saved before the caller's listener runs.
                DeviceManager.sp.put(SP_KEY_NAVI_ALERT_IGNORE, true)
            }
            dialogInterface.onClick(dialog, which)
        }.setNegativeButton(getAlertString(vehicleType, alert.negativeAction?.text)) { dialog, which ->
            dialogInterface.onClick(dialog, which)
        }.setCancelable(false)
        .create()
    dialog?.show()
}
