package cn.valsaro.device.dynamic

import cn.valsaro.device.dynamic.config.CustomInfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarViewGroupConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONObject

private val gson = Gson()

/** 集中缓存 TypeToken，避免每次解析都 new TypeToken */
private val viewGroupInfoType: Type = object : TypeToken<ViewGroupConfig<InfoViewConfig>>() {}.type
private val seekBarViewGroupType: Type = object : TypeToken<SeekBarViewGroupConfig<SeekBarConfig>>() {}.type
private val customViewGroupInfoType: Type = object : TypeToken<ViewGroupConfig<CustomInfoViewConfig>>() {}.type

/** 内联封装 */
private inline fun <reified T> convertJson(json: String): T =
    gson.fromJson(json, T::class.java)

fun <T> convertJson(json: String, typeOfT: Type): T = gson.fromJson(json, typeOfT)

fun convertViewConfig(json: String): InfoViewConfig = convertJson(json, InfoViewConfig::class.java)

fun convertToViewGroup(json: String): ViewGroupConfig<InfoViewConfig> =
    convertJson(json, viewGroupInfoType)

fun convertToSeekBarViewGroup(json: String): SeekBarViewGroupConfig<SeekBarConfig> =
    convertJson(json, seekBarViewGroupType)

private fun convertToCustomViewGroup(json: String): ViewGroupConfig<CustomInfoViewConfig> =
    convertJson(json, customViewGroupInfoType)

/** 解析控件/函数 */
fun getViewTypes(typeName: String?): Pair<String, String?>? {
    return typeName?.let {
        val splitType = it.split(".")
        val funName = splitType.last()
        // Everything before the last dot is the view name and the part after it is the function
        // name. "view.sub.click" gives ("click", "view.sub"). "click" gives ("click", null). A
        // null input returns null.
        val viewName = if (splitType.size > 1) it.substring(0, it.lastIndexOf(".")) else null
        funName to viewName
    }
}

/** 提取 on.funName */
private fun getFuncName(configJson: String): String? =
    JSONObject(configJson).optJSONObject("on")?.optString("funName")
