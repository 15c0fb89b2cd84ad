/*
 * Immutable holder grouping the fields of one session key record.
 */
package cn.valsaro.library.nbbluetooth

data class SessionKeyBean(
    val aad: String,
    val appEnc: String,
    val deviceEnc: String,
    val efTimestamp: Int,
    val exTime: Int,
    val nonce: String,
    val reTime: Int
)
