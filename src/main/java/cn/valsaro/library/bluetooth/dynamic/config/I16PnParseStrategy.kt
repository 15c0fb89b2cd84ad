/*
 * Contract for decoding a byte range of an array into a string.
 */
package cn.valsaro.library.bluetooth.dynamic.config

interface I16PnParseStrategy {
    fun parse(byteArray: ByteArray, start: Int, end: Int): String
}
