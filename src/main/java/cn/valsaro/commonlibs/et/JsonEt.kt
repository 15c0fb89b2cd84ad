/*
 * Converts between org.json objects, maps and Bundles. toMap copies only the top level.
 * jsonObjectToBundle calls itself for nested objects and passes arrays to the util helpers. The
 * reverse path runs Bundle.toJsonObject, which converts each value through toJsonValue;
 * toJsonValue calls back into toJsonObject for nested Bundles and uses toJsonArray to build
 * arrays. toJsonString serializes the result of that reverse path.
 */
package cn.valsaro.commonlibs.et

import android.os.Bundle
import android.util.Log

import cn.valsaro.commonlibs.util.putResolvedArrayValue
import cn.valsaro.commonlibs.util.toBundleValueList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "JsonEt"

/**
 * JsonObject translate HashMap
 */
fun JSONObject.toMap(): java.util.HashMap<String, Any>? {
    // Values are stored exactly as get returns them, so nested JSONObject, JSONArray and
    // JSONObject.NULL stay unconverted. On a JSONException the function returns null rather than a
    // partial map.
    try {
        val keys = keys()
        val map = hashMapOf<String, Any>()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = get(key)
            map[key] = value
        }
        return map
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return null
}

fun jsonObjectToBundle(jsonObject: JSONObject): Bundle {
    val bundle = Bundle()
    val keys = jsonObject.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        val value = jsonObject.get(key)
        // JSONObject.NULL and any other type fall to else: they are logged and left out of the
        // bundle.
        when (value) {
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is String -> bundle.putString(key, value)
            is JSONObject -> bundle.putBundle(key, jsonObjectToBundle(value))
            is JSONArray -> bundle.putResolvedArrayValue(key, value.toBundleValueList())
            else -> Log.w(TAG, "Unsupported type for key: $key")
        }
    }
    return bundle
}

fun Bundle.toJsonObject(): JSONObject = JSONObject().also { jsonObject ->
    for (key in keySet()) {
        // When toJsonValue returns null the key is skipped. A null Bundle value becomes
        // JSONObject.NULL, so its key is kept.
        toJsonValue(get(key), key)?.also { jsonObject.put(key, it) }
    }
}

/**
 * key is used only in the warning log and is passed down unchanged for array elements.
 */
private fun toJsonValue(value: Any?, key: String): Any? = when (value) {
    null -> JSONObject.NULL
    is String, is Int, is Long, is Boolean, is Double, is Float -> value
    is Bundle -> value.toJsonObject()
    is Array<*> -> toJsonArray { value.forEach { put(toJsonValue(it, key) ?: JSONObject.NULL) } }
    is IntArray -> toJsonArray { value.forEach { put(it) } }
    is LongArray -> toJsonArray { value.forEach { put(it) } }
    is FloatArray -> toJsonArray { value.forEach { put(it) } }
    is DoubleArray -> toJsonArray { value.forEach { put(it) } }
    is BooleanArray -> toJsonArray { value.forEach { put(it) } }
    is ByteArray -> toJsonArray { value.forEach { put(it) } }
    is ShortArray -> toJsonArray { value.forEach { put(it) } }
    is CharArray -> toJsonArray { value.forEach { put(it.toString()) } }
    else -> {
        Log.w(TAG, "bundleToJson unsupported type for key=$key, value=${value.javaClass.name}")
        null
    }
}

/**
 * Runs block with the new array as receiver and returns that array.
 */
private inline fun toJsonArray(block: JSONArray.() -> Unit): JSONArray = JSONArray().also { array ->
    array.block()
}

fun Bundle.toJsonString(): String {
    return toJsonObject().toString()
}
