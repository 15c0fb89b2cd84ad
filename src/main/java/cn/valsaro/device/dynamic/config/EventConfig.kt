/*
 * Analytics helpers for dynamic view holders. EventConfig is parsed by Gson from a view config's
 * event JSON and lazily turns its params string into a map. AnalyticsClient.track merges that map
 * with call-site extras through getParameters, converts boolean-like values to ints and sends the
 * event on a background dispatcher. The click and switch extensions choose a path by the view's
 * pageId: without a pageId they send the configured event through parseEventConfig and track. With
 * a pageId they pass the name from getViewEventName to the view-level tracking functions. The
 * slider and option events always use the configured path.
 */
@file:Suppress("UNCHECKED_CAST")

package cn.valsaro.device.dynamic.config

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.BaseEventKey
import cn.valsaro.commonlibs.event.pageId
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.commonlibs.event.trackButtonShow
import cn.valsaro.commonlibs.event.trackCardClick
import cn.valsaro.commonlibs.event.trackCardShow
import cn.valsaro.commonlibs.event.trackCardStayDuration
import cn.valsaro.commonlibs.event.trackDialogButtonClick
import cn.valsaro.commonlibs.event.trackDialogShow
import cn.valsaro.commonlibs.event.trackSwitchClick
import cn.valsaro.commonlibs.event.trackSwitchShow
import cn.valsaro.device.dynamic.viewHolder.getDeviceBean
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.utils.ViewTracker
import cn.valsaro.library.bluetooth.dynamic.utils.getParameters
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicViewHolder
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gson target for a view's event object: eventId names the analytics event, and paramsJson holds
 * the params value as a string that paramsConfigMap parses.
 */
class EventConfig {

    @SerializedName("event_id")
    var eventId: String? = null

    @SerializedName("params")
    var paramsJson: String? = null

    /**
     * Parsed on first read and cached in the backing field. Because the raw Map type is used,
     * Gson's default types apply, with numbers read as Double. If paramsJson is null, Gson returns
     * null, so the field stays null and parsing is tried again on the next read.
     */
    var paramsConfigMap: Map<*, *>? = null
        get() {
            if (field == null) {
                field = Gson().fromJson<Map<*, *>>(
                        paramsJson,
                        object : TypeToken<Map<*, *>>() {

                        }.rawType
                )
            }
            return field
        }
        private set
}

/**
 * Resolves the event name through DynamicConfigManager from the title, falling back to tips when
 * the title is null or empty, always with "zh" as the last argument. Every view-level tracker
 * below uses this name.
 */
fun DynamicViewHolder<*>.getViewEventName() =
    DynamicConfigManager.getInstance().getString(deviceId, if (!config.title.isNullOrEmpty()) config.title?:"" else config.tips, "zh")

/**
 * 点击事件统计
 *
 * @param extra Map<String, Any?>?
 */
fun DynamicViewHolder<*>.trackClickEvent(extra: Map<String, Any?>?) {
    // Without a pageId, the configured event is sent in a coroutine with the extras as given. With
    // a pageId, ViewTracker receives the view type, the event name and the extras with their null
    // values dropped.
    if (view.pageId.isNullOrEmpty()){
        coroutineScope().launch {
            parseEventConfig(config.event)?.let {
                AnalyticsClient.track(it, deviceTag, extra = extra)
            }
        }
    }else{
        ViewTracker.handleClick(view, config.type, getViewEventName(), extra?.mapNotNull { (k, v) -> v?.let { k to it } }?.toMap())
    }
}

/**
 * Builds common extras from the bound DeviceBean, or returns null when none is bound. The event
 * name appears as both click_type and btn_nm, and the connection flag is sent as an int through
 * boolToInt.
 */
fun DynamicViewHolder<*>.clickExtra(): Map<String, Any>? {
    val viewEventName = getViewEventName()
    return getDeviceBean()?.let {deviceBean->
        mapOf(
            "vehicle_sn" to (deviceBean.wnumber?:""),
            "vehicle_type" to deviceBean.vehicleType.toString(),
            "click_type" to viewEventName,
            "bluetooth_status" to BaseEventKey.boolToInt(isBleConnected),
            "btn_nm" to viewEventName
        )
    }
}

/** 新的点击事件
 *
 * @receiver DynamicViewHolder<*>
 * @param extra Map<String, Any?>? 扩展字段
 */
fun DynamicViewHolder<*>.trackNewClickEvent(extra: Map<String, Any?>? = null){
    // The unchecked cast only relabels the map type; null values inside extra still pass through.
    view.trackButtonClick(getViewEventName(), extra as Map<String, Any>?)
}

fun DynamicViewHolder<*>.trackButtonShow(extra: Map<String, Any?>? = null){
    view.trackButtonShow(getViewEventName(), extra as Map<String, Any>?)
}
/**
 * 开关事件统计
 *
 * @param on Boolean 开关状态
 * @param extra Map<String, Any?>?
 */
fun DynamicViewHolder<*>.trackSwitchEvent(on: Boolean,extra:Map<String,Any?>?=null) {
    // open_or_close is 1 for on and 2 for off. The caller's extras are put in afterwards, so they
    // can overwrite these two keys.
    val extraMap = mutableMapOf<String,Any?>(
        "open_or_close" to if (on) 1 else 2,
        "sw_sts" to (if (on) "开" else "关")
    )
    extra?.let { extraMap.putAll(it) }
    coroutineScope().launch {
        // The pageId check runs inside the coroutine. The pageId branch forwards the original
        // extra rather than extraMap, so the two state keys are added only on the configured path.
        if (view.pageId.isNullOrEmpty()){
            parseEventConfig(config.event)?.let {
                AnalyticsClient.track(it, deviceTag, extra = extraMap)
            }
        }else{
            trackNewSwitchEvent(on,extra)
        }
    }
}

/** 新的开关统计
 *
 * @receiver DynamicViewHolder<*>
 * @param on Boolean 开关状态
 * @param extra Map<String, Any?>?
 */
fun DynamicViewHolder<*>.trackNewSwitchEvent(on: Boolean,extra:Map<String,Any?>?=null){
    view.trackSwitchClick(on,getViewEventName(), extra as Map<String, Any>?)
}

/**
 * 控件展示
 *
 * @param on Boolean 开关状态
 * @param extra Map<String, Any?>?
 */
fun DynamicViewHolder<*>.trackSwitchShowEvent(on: Boolean,extra: Map<String,Any?>?=null){
    view.trackSwitchShow(on,getViewEventName(), extra as Map<String, Any>?)
}

fun DynamicViewHolder<*>.trackCardClick(extra: Map<String, Any?>? = null){
    view.trackCardClick(getViewEventName(), extra as Map<String, Any>?)
}

fun DynamicViewHolder<*>.trackCardShow(extra:Map<String,Any?>?=null){
    view.trackCardShow(getViewEventName(), extra as Map<String, Any>?)
}

fun DynamicViewHolder<*>.trackCardStayDuration(extra:Map<String,Any?>?=null){
    // Reports only when some stay time has built up; zero or a negative value sends nothing.
    if (stayInScreenTime>0){
        view.trackCardStayDuration(stayInScreenTime,getViewEventName(), extra as Map<String, Any>?)
    }
}

fun DynamicViewHolder<*>.trackDialogShow(title: String,extra:Map<String,Any?>?=null){
    view.trackDialogShow(title, extra as Map<String, Any>?)
}

fun DynamicViewHolder<*>.trackDialogButtonClick(title: String,btnName: String,extra:Map<String,Any?>?=null){
    view.trackDialogButtonClick(title,btnName, extra as Map<String, Any>?)
}

/**
 * slider触发
 *
 * @param value Int 当前滚动值
 * @param extra Map<String, Any?>?
 */
fun DynamicViewHolder<*>.trackSliderEvent(value: Int,extra: Map<String, Any?>? = null){
    // Always takes the configured-event path whatever the pageId. Extras put in afterwards can
    // overwrite slide_value.
    val extraMap = mutableMapOf<String,Any?>(
        "slide_value" to value
    )
    extra?.let { extraMap.putAll(it) }
    coroutineScope().launch {
        parseEventConfig(config.event)?.let {
            AnalyticsClient.track(it, deviceTag, extra = extraMap)
        }
    }
}

/**
 * 用户选择触发
 *
 * @param value String? 当前选择的value
 * @param extra Map<String, Any?>?
 */
fun DynamicViewHolder<*>.trackOptionSelectEvent(value: String?,extra: Map<String, Any?>? = null){
    // A null selection sends nothing at all.
    value?:return
    val extraMap = mutableMapOf<String,Any?>(
        "select_value" to value
    )
    extra?.let { extraMap.putAll(it) }
    coroutineScope().launch {
        parseEventConfig(config.event)?.let {
            AnalyticsClient.track(it, deviceTag, extra = extraMap)
        }
    }
}

/** 发送统计事件
 *
 * @param config EventConfig
 * @param deviceTag String?
 * @param ignoreNullValue Boolean 忽略null
 * @param extra Map<String, Any?>?
 */
suspend fun AnalyticsClient.track(config: EventConfig, deviceTag:String?,ignoreNullValue: Boolean = true, extra:Map<String,Any?>?=null){
    // Runs on Dispatchers.Default, and a missing eventId ends the work without sending anything.
    withContext(Dispatchers.Default){
        val eventId=config.eventId?:return@withContext
        // Keys are stringified, and null or empty-string mappings are dropped; the trailing
        // mapValues only satisfies the non-null type. When there is a map, getParameters builds
        // the params, and any extra key that does not start with "$" and is not already present is
        // added.
        val configMap = config.paramsConfigMap?.mapKeys { it.key.toString() }?.filterValues { it != null && it != "" }?.mapValues {
            it.value?:""
        }
        // Without a params config the extras are sent as they are
        val params= if (configMap == null) extra else getParameters(extra, configMap,ignoreNullValue, deviceTag.orEmpty())?.also { p->
            extra?.forEach { (k,v)-> if (!k.startsWith("$") && !p.containsKey(k)) p[k] = v }
        }
        //Boolean类型需要转换成int类型
        val newParams= params?.mapValues {
            // A value whose text is exactly "true" or "false", whether Boolean or string, becomes
            // boolToInt's int. "True" or "TRUE" stays as it is, because toBooleanStrictOrNull is
            // case-sensitive.
            if (it.value.toString().toBooleanStrictOrNull()!=null) BaseEventKey.boolToInt(it.value.toString().toBooleanStrict()) else it.value
        }
        // Calls the client's own track(eventId, params), not this extension, since the argument
        // types differ.
        track(eventId,newParams)
    }
}

/**
 * This overload passes funName ahead of the event name to the view's card-click tracker.
 */
fun DynamicViewHolder<*>.trackCardClick(funName: String, extra: Map<String, Any?>? = null){
    view.trackCardClick(funName,getViewEventName(), extra as Map<String, Any>?)
}

/**
 * Returns null for a null event or when Gson cannot map it, after printing the stack trace. Each
 * call parses again, so the paramsConfigMap cache lasts only within one returned instance.
 */
fun parseEventConfig(event:JsonObject?):EventConfig?{
    return try {
        event?.let { Gson().fromJson(event,EventConfig::class.java) }
    }catch (e:Exception){
        e.printStackTrace()
        null
    }
}
