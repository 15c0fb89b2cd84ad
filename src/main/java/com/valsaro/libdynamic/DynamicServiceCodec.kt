/*
 * Converts between hex strings, signed bytes and unsigned Int arrays for Bluetooth payloads. For
 * example, "0aff" decodes to bytes 10 and -1, which read back as 10 and 255. Ints above 255 keep
 * only their low eight bits when turned into bytes.
 */
package com.valsaro.libdynamic

/**
 * 将字符串按每两个字符分割，并转为字节数组
 */
fun decodeHexPayload(value: String): ByteArray {
  require(value.length % 2 == 0) { "Must have an even length" }
  return value.chunked(2).map {
    it.toInt(radix = 16).toByte()
  }.toByteArray()
}

/**
 * 将字节数组转为无符号整数数组，为空时返回空数组
 */
fun bytesToUnsignedIntArray(value: ByteArray?): IntArray{
 return value?.map {
    it.toInt() and 0xff
  }?.toIntArray() ?: intArrayOf()
}

/**
 * 将无符号整数数组转为字节数组
 */
fun unsignedIntArrayToByteArray(value: IntArray): ByteArray{
  return value.map {
    it.toByte()
  }.toByteArray()
}
