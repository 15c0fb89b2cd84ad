/*
 * Converts arbitrary Kotlin and Java values into values the React Native bridge accepts:
 * primitives, strings, WritableMap and WritableArray. toReactValue dispatches on the runtime type.
 * Collections, JSON objects and arrays are rebuilt element by element through putValueIntoMap and
 * pushValueIntoArray, which call toReactValue again on each element, so nesting is converted
 * recursively. Any other object is serialised to a Gson tree first and then walked the same way.
 */
package cn.valsaro.react.modules.helper

import android.os.Bundle

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import java.lang.reflect.Array

import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless apart from the shared Gson instance, so its functions can be called from anywhere
 * without setup.
 */
object ReactValueConverter {

    /**
     * Values the bridge already understands are returned as they are, so calling this again on a
     * converted value is harmless. The put and push helpers depend on that when they re-run it on
     * elements that are already converted.
     */
    fun toReactValue(data: Any?): Any? {
        return when (data) {
            null,
            is Boolean,
            is String,
            is Number,
            is WritableMap,
            is WritableArray -> data

            is Bundle -> Arguments.fromBundle(data)
            is Map<*, *> -> mapToWritableMap(data)
            is List<*> -> listToWritableArray(data)
            is JSONObject -> jsonObjectToWritableMap(data)
            is JSONArray -> jsonArrayToWritableArray(data)
            else -> when {
                // Reflective access covers primitive arrays such as IntArray as well as object
                // arrays, which the List branch would not match.
                data.javaClass.isArray -> arrayToWritableArray(data)
                else -> jsonElementToReactValue(gson.toJsonTree(data))
            }
        }
    }

    /**
     * Used only for the fallback branch, which turns an object's fields into a JsonElement tree.
     */
    private val gson = Gson()

    private fun mapToWritableMap(map: Map<*, *>): WritableMap {
        val writableMap = Arguments.createMap()

        // Entries whose key is not a String, including null keys, are silently skipped because
        // WritableMap keys must be strings.
        map.forEach { (key, value) ->
            if (key is String) {
                putValueIntoMap(writableMap, key, value)
            }
        }

        return writableMap
    }

    private fun listToWritableArray(list: List<*>): WritableArray {
        val writableArray = Arguments.createArray()

        list.forEach { value ->
            pushValueIntoArray(writableArray, value)
        }

        return writableArray
    }

    private fun arrayToWritableArray(array: Any): WritableArray {
        val writableArray = Arguments.createArray()
        // Array.getLength and Array.get box each primitive element, so every element reaches
        // pushValueIntoArray as an object.
        val length = Array.getLength(array)

        for (index in 0 until length) {
            pushValueIntoArray(writableArray, Array.get(array, index))
        }

        return writableArray
    }

    private fun jsonObjectToWritableMap(jsonObject: JSONObject): WritableMap {
        val writableMap = Arguments.createMap()
        val keys = jsonObject.keys()

        while (keys.hasNext()) {
            val key = keys.next()
            // opt is used instead of get so a key present in the iterator is read without
            // throwing.
            putValueIntoMap(writableMap, key, jsonObject.opt(key))
        }

        return writableMap
    }

    private fun jsonArrayToWritableArray(jsonArray: JSONArray): WritableArray {
        val writableArray = Arguments.createArray()

        for (index in 0 until jsonArray.length()) {
            pushValueIntoArray(writableArray, jsonArray.opt(index))
        }

        return writableArray
    }

    /**
     * JSON null and a missing element both become Kotlin null, which the helpers then write as an
     * explicit null.
     */
    private fun jsonElementToReactValue(element: JsonElement?): Any? {
        return when {
            element == null || element is JsonNull -> null
            element.isJsonObject -> gsonJsonObjectToWritableMap(element.asJsonObject)
            element.isJsonArray -> gsonJsonArrayToWritableArray(element.asJsonArray)
            element.isJsonPrimitive -> jsonPrimitiveToValue(element.asJsonPrimitive)
            else -> null
        }
    }

    private fun gsonJsonObjectToWritableMap(jsonObject: JsonObject): WritableMap {
        val writableMap = Arguments.createMap()

        jsonObject.entrySet().forEach { (key, value) ->
            putValueIntoMap(writableMap, key, jsonElementToReactValue(value))
        }

        return writableMap
    }

    private fun gsonJsonArrayToWritableArray(jsonArray: JsonArray): WritableArray {
        val writableArray = Arguments.createArray()

        jsonArray.forEach { value ->
            pushValueIntoArray(writableArray, jsonElementToReactValue(value))
        }

        return writableArray
    }

    private fun jsonPrimitiveToValue(primitive: JsonPrimitive): Any? {
        return when {
            primitive.isBoolean -> primitive.asBoolean
            primitive.isString -> primitive.asString
            primitive.isNumber -> {
                val numberValue = primitive.asNumber
                // The number is inspected through its double value to decide whether it is whole.
                val asDouble = numberValue.toDouble()

                when {
                    // NaN and infinities are kept as Double, because they have no meaningful
                    // integer form.
                    asDouble.isInfinite() || asDouble.isNaN() -> asDouble
                    // Whole numbers become Int when they fit, otherwise Long
                    asDouble % 1.0 == 0.0 -> {
                        // Example: 3.0 gives Long 3, which fits and becomes Int 3. 5000000000
                        // stays Long. 2.5 takes the else branch and stays Double.
                        val longValue = numberValue.toLong()
                        if (longValue in Int.MIN_VALUE.toLong()..Int.MAX_VALUE.toLong()) {
                            longValue.toInt()
                        } else {
                            longValue
                        }
                    }

                    else -> asDouble
                }
            }

            else -> primitive.toString()
        }
    }

    /**
     * Long is written as a double because WritableMap offers no long setter. For example,
     * 5000000000 arrives in JavaScript as 5.0E9. Any value not matched by an earlier branch is
     * stored as its toString text.
     */
    private fun putValueIntoMap(writableMap: WritableMap, key: String, value: Any?) {
        when (val converted = toReactValue(value)) {
            null -> writableMap.putNull(key)
            is Boolean -> writableMap.putBoolean(key, converted)
            is Int -> writableMap.putInt(key, converted)
            is Long -> writableMap.putDouble(key, converted.toDouble())
            is Float -> writableMap.putDouble(key, converted.toDouble())
            is Double -> writableMap.putDouble(key, converted)
            is Number -> writableMap.putDouble(key, converted.toDouble())
            is String -> writableMap.putString(key, converted)
            is WritableMap -> writableMap.putMap(key, converted)
            is WritableArray -> writableMap.putArray(key, converted)
            else -> writableMap.putString(key, converted.toString())
        }
    }

    /**
     * Mirrors putValueIntoMap but appends to the array. Element order follows the source's
     * iteration order.
     */
    private fun pushValueIntoArray(writableArray: WritableArray, value: Any?) {
        when (val converted = toReactValue(value)) {
            null -> writableArray.pushNull()
            is Boolean -> writableArray.pushBoolean(converted)
            is Int -> writableArray.pushInt(converted)
            is Long -> writableArray.pushDouble(converted.toDouble())
            is Float -> writableArray.pushDouble(converted.toDouble())
            is Double -> writableArray.pushDouble(converted)
            is Number -> writableArray.pushDouble(converted.toDouble())
            is String -> writableArray.pushString(converted)
            is WritableMap -> writableArray.pushMap(converted)
            is WritableArray -> writableArray.pushArray(converted)
            else -> writableArray.pushString(converted.toString())
        }
    }
}
