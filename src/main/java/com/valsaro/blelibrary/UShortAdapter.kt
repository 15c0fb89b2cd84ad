/*
 * Gson adapter that writes a UShort as a JSON number in 0..65535 and reads it back, returning null
 * for absent or non-primitive input and throwing JsonParseException for non-numbers or
 * out-of-range values.
 */
package com.valsaro.blelibrary

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UShortAdapter : JsonSerializer<UShort>, JsonDeserializer<UShort> {

    override fun serialize(
        src: UShort?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // For any real UShort the mask is a no-op, e.g. 65535u writes 65535.
        return JsonPrimitive(src?.toInt()?.and(0xFFFF))
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): UShort? {
        // A null element, or JsonNull, an object or an array, gives null rather than an error.
        return json?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let { primitive ->
            when {
                // Strings and booleans are refused, even a string holding digits such as "5".
                !primitive.isNumber -> throw JsonParseException("UShort value must be number")
                // 70000 or -1 fail below rather than wrapping through toUShort.
                primitive.asInt in 0..0xFFFF -> primitive.asInt.toUShort()
                else -> throw JsonParseException("UShort out of range: ${primitive.asInt}")
            }
        }
    }
}
