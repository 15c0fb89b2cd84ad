/*
 * Builds one shared Gson instance whose Byte, UByte and UShort values go through the custom
 * adapters registered here.
 */
package com.valsaro.blelibrary

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.UByte
import kotlin.UShort

object GsonProvider {
    /**
     * Byte is registered as both the primitive class and the boxed javaObjectType, so boxed or
     * nullable Byte fields also use ByteAsUnsignedAdapter.
     */
    val gson: Gson = GsonBuilder()
        // 基础类型
        .registerTypeAdapter(Byte::class.java, ByteAsUnsignedAdapter())
        .registerTypeAdapter(Byte::class.javaObjectType, ByteAsUnsignedAdapter())
        // 无符号类型
        .registerTypeAdapter(UByte::class.java, UByteAdapter())
        .registerTypeAdapter(UByte::class.java, UByteAdapter())
        .registerTypeAdapter(UShort::class.java, UShortAdapter())
        .registerTypeAdapter(UShort::class.java, UShortAdapter())
        .create()
}
