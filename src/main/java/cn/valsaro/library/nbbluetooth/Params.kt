/*
 * Carries serial number, hex session key and protocol version, defaulting to 3.
 */
package cn.valsaro.library.nbbluetooth

data class Params(val sn: String,
                  val session_key_hex: String,
                  val encrypt_protocol_version:Int = 3
)
