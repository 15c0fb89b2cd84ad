/*
 * Converts lists and JSON arrays into values a Bundle can hold. A list becomes a String, Boolean,
 * Int or Double array when all its elements share that kind, and a serializable ArrayList
 * otherwise. JSON objects and arrays are turned recursively into HashMaps and ArrayLists, with
 * JSON nulls mapped to null.
 */
package cn.valsaro.commonlibs.util

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

fun Bundle.putResolvedArrayValue(key: String, values: List<*>?) {
    if (values == null) {
        // A null list is stored as a null serializable under the key.
        putSerializable(key, null)
        return
    }
    when (val resolved = resolveBundleArrayValue(values)) {
        is Array<*> -> putStringArray(key, resolved as Array<String>)
        is BooleanArray -> putBooleanArray(key, resolved)
        is IntArray -> putIntArray(key, resolved)
        is DoubleArray -> putDoubleArray(key, resolved)
        is Serializable -> putSerializable(key, resolved)
    }
}

fun resolveBundleArrayValue(values: List<*>): Any {
    if (values.isEmpty()) {
        // An empty list has no element type, so it stays a list.
        return ArrayList(values)
    }
    if (values.all { value -> value is String }) {
        return values.map { value -> value as String }.toTypedArray()
    }
    if (values.all { value -> value is Boolean }) {
        return values.map { value -> value as Boolean }.toBooleanArray()
    }
    if (values.all { value -> value is Number }) {
        val numberValues = values.map { value -> value as Number }
        // Mixed numbers such as [1, 2.5] become the DoubleArray [1.0, 2.5], while [1, 2L] becomes
        // an IntArray.
        return if (numberValues.all { value -> isIntegralNumber(value) }) {
            numberValues.map { value -> value.toInt() }.toIntArray()
        } else {
            numberValues.map { value -> value.toDouble() }.toDoubleArray()
        }
    }
    return ArrayList(values)
}

fun JSONArray.toBundleValueList(): ArrayList<Any?> {
    return ArrayList<Any?>(length()).apply {
        for (index in 0 until length()) {
            add(toSerializableBundleValue(get(index)))
        }
    }
}

private fun isIntegralNumber(value: Number): Boolean {
    // True when the value has no fractional part: 3.0 passes and 2.5 fails.
    return value.toDouble() == value.toLong().toDouble()
}

private fun JSONObject.toSerializableMap(): HashMap<String, Any?> {
    val result = HashMap<String, Any?>()
    val keys = keys()
    while (keys.hasNext()) {
        val key = keys.next()
        result[key] = toSerializableBundleValue(get(key))
    }
    return result
}

private fun toSerializableBundleValue(value: Any?): Any? {
    return when (value) {
        JSONObject.NULL -> null
        is JSONObject -> value.toSerializableMap()
        is JSONArray -> value.toBundleValueList()
        else -> value
    }
}
