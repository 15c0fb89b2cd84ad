/*
 * Keyed response whose values are read by suspending lookup, with a writable finish time.
 */
package cn.valsaro.library.bluetooth.dynamic.config

interface IResponse {
    var finishTime: Long
    suspend fun value(key: String): Any?
    fun containsKey(key: String): Boolean
}
