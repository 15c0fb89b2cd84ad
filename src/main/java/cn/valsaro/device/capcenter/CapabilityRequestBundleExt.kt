/*
 * Converts a Gson JSON tree into an Android Bundle, recursing through nested objects and arrays.
 * The public toBundle accepts only an object root; any other non-null root yields an empty Bundle
 * and an optional message to the callback. Each object entry passes through putBundleValue, which
 * sends primitives to putJsonPrimitive and arrays to putJsonArray, while nested objects recurse
 * into the private JsonObject.toBundle. Numbers are typed by their text: a dot or exponent gives
 * double, otherwise int or long depending on range.
 */
package cn.valsaro.device.capcenter

import android.os.Bundle
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * 将 [JsonElement]（通常为 OBJECT）转为 [Bundle]。
 *
 * - 根节点为 [JsonObject] 时展开为 Bundle。
 * - 根节点为 `null` 或 json `null` 时返回空 Bundle。
 * - 根节点为数组或基本类型时返回空 Bundle，并通过 [onParseFailed] 回调说明。
 */
fun JsonElement?.toBundle(onParseFailed: ((String) -> Unit)? = null): Bundle {
    if (this == null || isJsonNull) return Bundle()
    if (isJsonObject) return asJsonObject.toBundle()
    onParseFailed?.invoke(
        "invokeAPI: params root must be JsonObject, actual=${describeJsonElement(this)} params=$this",
    )
    return Bundle()
}

/**
 * Feeds only the failure message, naming the element kind and, for primitives, which kind of
 * primitive.
 */
private fun describeJsonElement(element: JsonElement): String = when {
    element.isJsonNull -> "JsonNull"
    element.isJsonObject -> "JsonObject"
    element.isJsonArray -> "JsonArray"
    element.isJsonPrimitive -> {
        val primitive = element.asJsonPrimitive
        when {
            primitive.isBoolean -> "JsonPrimitive(Boolean)"
            primitive.isNumber -> "JsonPrimitive(Number)"
            primitive.isString -> "JsonPrimitive(String)"
            else -> "JsonPrimitive"
        }
    }
    else -> element.javaClass.simpleName
}

private fun JsonObject.toBundle(): Bundle = Bundle().apply {
    entrySet().forEach { (key, value) ->
        putBundleValue(key, value)
    }
}

private fun Bundle.putBundleValue(key: String, value: JsonElement?) {
    when {
        // Absent and JSON null both become a null string, so the key is still present in the
        // Bundle.
        value == null -> putString(key, null)
        value.isJsonNull -> putString(key, null)
        value.isJsonObject -> putBundle(key, value.asJsonObject.toBundle())
        value.isJsonArray -> putJsonArray(key, value.asJsonArray)
        value.isJsonPrimitive -> putJsonPrimitive(key, value.asJsonPrimitive)
        else -> putString(key, value.toString())
    }
}

private fun Bundle.putJsonPrimitive(key: String, primitive: JsonPrimitive) {
    when {
        primitive.isBoolean -> putBoolean(key, primitive.asBoolean)
        primitive.isString -> putString(key, primitive.asString)
        primitive.isNumber -> {
            val raw = primitive.asString
            // For example "1.5" or "1e3" become double, "42" becomes int and "3000000000" becomes
            // long because it exceeds Int.MAX_VALUE; text that fails to parse is kept as a string.
            if (raw.contains('.') || raw.contains('e', ignoreCase = true)) {
                val doubleValue = raw.toDoubleOrNull()
                if (doubleValue != null) {
                    putDouble(key, doubleValue)
                } else {
                    putString(key, raw)
                }
            } else {
                val longValue = raw.toLongOrNull()
                when {
                    longValue == null -> putString(key, raw)
                    longValue in Int.MIN_VALUE..Int.MAX_VALUE -> putInt(key, longValue.toInt())
                    else -> putLong(key, longValue)
                }
            }
        }
        else -> putString(key, primitive.toString())
    }
}

private fun Bundle.putJsonArray(key: String, array: JsonArray) {
    val elements = array.toList()
    // values keeps the positions of nulls for the typed arrays, while nonNullElements decides the
    // element type; the isNotEmpty checks matter because all() is true on an empty list.
    val values = elements.map { if (it.isJsonNull) null else it }
    val nonNullElements = elements.filterNot { it.isJsonNull }

    when {
        nonNullElements.isNotEmpty() && nonNullElements.all { it.isJsonPrimitive && it.asJsonPrimitive.isString } -> {
            val result = ArrayList<String?>(values.map { it?.asString })
            putStringArrayList(key, result)
        }
        nonNullElements.isNotEmpty() && nonNullElements.all { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean } -> {
            // Null entries become false here, and 0L, 0 or 0.0 in the numeric branches below.
            val result = BooleanArray(values.size) { index ->
                values[index]?.asBoolean ?: false
            }
            putBooleanArray(key, result)
        }
        nonNullElements.isNotEmpty() && nonNullElements.all { it.isJsonPrimitive && it.asJsonPrimitive.isNumber } -> {
            // 数字数组按整型精度优先还原为 long/int，避免 1700000000 被错误转成 double。
            val isAllIntegral = nonNullElements.all { it.asJsonPrimitive.isIntegralNumber() }
            if (isAllIntegral) {
                val elements = nonNullElements.map { it.asString }
                val numbers = elements.mapNotNull { it.toLongOrNull() }
                // If any integral text fails toLongOrNull, for example because it is outside the
                // long range, the whole array is kept as its JSON text.
                if (numbers.size == elements.size) {
                    // For example [1, 3000000000] becomes a LongArray, while [1, 2] becomes an
                    // Integer ArrayList.
                    val useLong = numbers.any { value -> value !in Int.MIN_VALUE..Int.MAX_VALUE }
                    if (useLong) {
                        val result = LongArray(values.size) { index -> values[index]?.asLong ?: 0L }
                        putLongArray(key, result)
                    } else {
                        val result = ArrayList<Int>(values.map { it?.asInt ?: 0 })
                        putIntegerArrayList(key, result)
                    }
                } else {
                    putString(key, array.toString())
                }
            } else {
                val result = DoubleArray(values.size) { index -> values[index]?.asDouble ?: 0.0 }
                putDoubleArray(key, result)
            }
        }
        nonNullElements.isNotEmpty() && nonNullElements.all { it.isJsonObject } -> {
            // Unlike the other branches, null entries are dropped here, so indexes can shift
            // relative to the JSON array.
            val bundles = ArrayList<Bundle>(nonNullElements.map { it.asJsonObject.toBundle() })
            putParcelableArrayList(key, bundles)
        }
        else -> {
            // An empty or all-null array becomes a string list holding only nulls; arrays that mix
            // types are stored as JSON text.
            if (nonNullElements.isEmpty()) {
                putStringArrayList(key, ArrayList(elements.map { if (it.isJsonNull) null else it.asString }))
            } else {
                putString(key, array.toString())
            }
        }
    }
}

/**
 * Uses the same dot-or-exponent text test that putJsonPrimitive applies to single numbers.
 */
private fun JsonPrimitive.isIntegralNumber(): Boolean {
    if (!isNumber) return false
    val raw = asString
    return !raw.contains('.') && !raw.contains('e', ignoreCase = true)
}
