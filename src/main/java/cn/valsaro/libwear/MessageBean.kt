/*
 * Holds one wearable message: a required type string from Constant plus optional user, device and
 * watch identifiers and a watch token.
 */
package cn.valsaro.libwear

data class MessageBean(
    var messageType: String,
    var uid: String?,
    var deviceId: String?,
    var watchDeviceId: String?,
    val watchDeviceName: String?,
    var watchToken: String?
) {
    /**
     * Builds a bare message of one type with every other field null.
     */
    constructor(messageType: String) : this(messageType, null, null, null, null, null)

    override fun toString(): String {
        return "MessageBean(messageType='$messageType', uid=$uid, deviceId=$deviceId, " +
                "watchDeviceId=$watchDeviceId, watchDeviceName=$watchDeviceName, watchToken=$watchToken)"
    }
}
