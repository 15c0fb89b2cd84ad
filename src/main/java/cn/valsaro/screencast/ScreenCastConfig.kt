/*
 * Holds screen-cast settings read from JSON through Gson, where @SerializedName maps camelCase
 * keys such as bitRate onto the fields. The channel strings carry CommunicateChannel ordinals.
 * rtpChannel and rtcpChannel each fall back to the shared channel value, and that value falls back
 * to BLE.
 */
package cn.valsaro.screencast

import com.google.gson.annotations.SerializedName

data class ScreenCastConfig(
    @SerializedName("bitRate")
    var bit_rate: Int?,
    @SerializedName("channel")
    val channel: String?,
    @SerializedName("rtpChannel")
    val rtpChannel: String?,
    @SerializedName("rtcpChannel")
    val rtcpChannel: String?,
    @SerializedName("codecName")
    val codec_name: String?,
    @SerializedName("codecType")
    val codecType: String?,
    @SerializedName("frameRate")
    var frame_rate: Int?,
    @SerializedName("gopSize")
    var gop_size: Int?,
    val layout: Map<String, ViewInfo>?,
    @SerializedName("maxBFrame")
    var max_b_frame: Int?,
    var max_bit_rate: Int?,
    @SerializedName("naviType")
    var navi_type: Int?,
    val version: String?,
    var dimensionWidth: Int?,
    var dimensionHeight: Int?,
    var hearBeat: Int?,
    var codecWidth: Int?,
    var codecHeight: Int?
) {
    var extra: Any? = null
    var forceUseConfigSize = false

    /**
     * Parses the string as an ordinal: "1" gives WIFI, while null, non-numeric or out-of-range
     * text such as "7" gives BLE.
     */
    private fun channel(): CommunicateChannel {
        return CommunicateChannel.values().find { it.ordinal == channel?.toIntOrNull() }
            ?: CommunicateChannel.BLE
    }

    /**
     * Same result as rtpChannel(), so the data transport follows the RTP setting.
     */
    fun communicateChannel(): CommunicateChannel {
        return rtpChannel()
    }

    fun rtpChannel(): CommunicateChannel {
        return CommunicateChannel.values().find { it.ordinal == rtpChannel?.toIntOrNull() }
            ?: channel()
    }

    fun rtcpChannel(): CommunicateChannel {
        return CommunicateChannel.values().find { it.ordinal == rtcpChannel?.toIntOrNull() }
            ?: channel()
    }
}
