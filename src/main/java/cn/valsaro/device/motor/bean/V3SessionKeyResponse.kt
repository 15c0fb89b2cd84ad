package cn.valsaro.device.motor.bean

/** 会话密钥的Response
 *
 */
data class V3SessionKeyResponse(
    val deviceEnc: String,
    val appEnc: String,
    val efTimestamp: Long,
    val exTime: Int,
    val reTime: Int,
    val nonce: String,
    val aad: String
)
