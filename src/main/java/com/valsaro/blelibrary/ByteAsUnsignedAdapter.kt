package com.valsaro.blelibrary

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Byte fields travel as unsigned numbers: 0xFF is written as 255, and 0..255 is read back into the
 * same byte. Negative numbers down to -128 are read as they are.
 */
class ByteAsUnsignedAdapter : JsonSerializer<Byte>, JsonDeserializer<Byte> {

    override fun serialize(
        src: Byte, typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonPrimitive(src.toInt() and 0xff)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Byte {
        val value = json.asInt
        if (value !in -0x80..0xFF) throw JsonParseException("Byte value out of range: $value")
        return value.toByte()
    }
}
