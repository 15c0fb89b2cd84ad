/*
 * Gson serializer and deserializer that write a UByte as a JSON integer from 0 to 255 and read it
 * back, refusing numbers outside that range.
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

class UByteAdapter : JsonSerializer<UByte>, JsonDeserializer<UByte> {

    override fun serialize(
        src: UByte, typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // A UByte's toInt is already within 0..255, so the mask changes nothing, e.g. 200u writes
        // 200.
        return JsonPrimitive(src.toInt() and 0xff)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): UByte {
        return json.asInt.apply {
            // asInt throws for non-numeric input; 256 or -1 fail here instead of wrapping through
            // toUByte to 0 or 255.
            if (this !in 0..0xFF) throw JsonParseException("UByte value out of range: $this")
        }.toUByte()
    }
}
