/*
 * Builds a flat parameter map from a template whose values are value keys, lists or nested maps.
 * Each value is resolved from the caller's params first and then from DeviceDataManager for the
 * device tag. Nested maps become JSON object strings under "key{}", and lists become JSON array
 * strings under "key[]". With ignoreNullValue, an unresolved value is kept as "value_none", and
 * that placeholder is dropped when the nested result is turned into JSON.
 */
package cn.valsaro.library.bluetooth.dynamic.utils

import android.text.TextUtils

import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 *
 * @param paramsConfigs 参数集合
 * @param ignoreNullValue 是否忽略参数为空的项
 * @param deviceTag 设备唯一标识码
 */
fun getParameters(
    params: Map<String, Any?>?,
    paramsConfigs: Map<*, *>,
    ignoreNullValue: Boolean = false,
    deviceTag: String
): MutableMap<String, Any?>? = mutableMapOf<String, Any?>().apply {
    paramsConfigs.entries.forEach {
        val configKey = it.key
        val configValue = it.value
        // Each map item becomes one JSON object and each scalar item becomes a resolved string.
        // Items that are themselves lists are skipped.
        if (configValue is List<*>) {
            val array = JsonArray()
            configValue.forEach { item ->
                if (item is Map<*, *>) {
                    // A null nested result drops only this item, not the whole array.
                    val map = getParameters(params, item, ignoreNullValue, deviceTag)
                    map?.run {
                        val obj = JsonObject()
                        entries.forEach {
                            if (it.value != "value_none") {
                                // Every value is stored through toString, so numbers end up as
                                // JSON strings.
                                obj.addProperty(it.key, it.value.toString())
                            }
                        }
                        array.add(obj)
                    }
                } else if (item !is List<*>) {
                    val value = getValue(deviceTag, params, item.toString(), item.toString())
                    if (value != null) {
                        array.add(value.toString())
                    }
                }
            }
            // An empty array is skipped unless ignoreNullValue is set, in which case "key[]" maps
            // to "[]".
            if (!(ignoreNullValue || array.size() > 0)) {
                return@forEach
            }
            this["$configKey[]"] = array.toString()
        } else if (configValue is Map<*, *>) {
            val map = getParameters(params, configValue, ignoreNullValue, deviceTag)
            map?.run {
                val obj = JsonObject()
                entries.forEach {
                    if (it.value != "value_none") {
                        obj.addProperty(it.key, it.value.toString())
                    }
                }
                // An empty object is kept as "{}" only when ignoreNullValue is set. A null nested
                // result leaves out "key{}" altogether.
                if (!ignoreNullValue &&
                    obj.size() == 0
                ) {
                    return@forEach
                }
                this@apply["$configKey{}"] = obj.toString()
            }
        } else {
            // The lookup tries the template key first, then the template value, then the value
            // without a leading "$".
            val value = getValue(
                deviceTag,
                params,
                configKey.toString(),
                configValue.toString()
            )
            if (value != null) {
                if (!TextUtils.equals(value.toString(), "value_none") && configKey != null) {
                    this[configKey.toString()] = value.toString()
                }
            } else if (ignoreNullValue && configKey != null) {
                this[configKey.toString()] = "value_none"
            } else {
                // A non-local return: the whole call yields null and drops the entries collected
                // so far. Only a "$"-prefixed value found nowhere can get here, since other values
                // fall back to their literal text.
                return null
            }
        }
    }
}

/**
 * Searches params by key, then by valueKey, then by valueKey without its "$" prefix, and only then
 * asks DeviceDataManager.
 */
private fun getValue(deviceTag: String, params: Map<String, Any?>?, key: String, valueKey: String): Any? {
    var obj = params?.get(key)
    if (obj == null) {
        obj = params?.get(valueKey)
        if (obj == null) {
           obj =  params?.get(valueKey.removePrefix("$"))
        }
    }
    if (obj == null) {
        // The DeviceDataManager retry uses replace, which removes every "$", so "$speed" is
        // retried as "speed". A value without "$" comes back as its own text: "scooter" resolves
        // to "scooter" when nothing else matches.
        obj = DeviceDataManager.getValue(deviceTag, valueKey)
        if (obj == null) {
           // 未找到时，非 $ 开头的配置值按原值返回
           obj = if (valueKey.startsWith("$")) DeviceDataManager.getValue(deviceTag, valueKey.replace("$", "")) else valueKey
        }
    }
    return obj
}
