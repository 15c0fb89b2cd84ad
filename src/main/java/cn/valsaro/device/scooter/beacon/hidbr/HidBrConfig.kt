/*
 * Holds optional HID-over-BR display text, an image and a broadcast name, parsed from JSON with
 * Gson.
 */
package cn.valsaro.device.scooter.beacon.hidbr

import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class HidBrConfig(
    val instruction: String? = null,
    @SerializedName("instruction_image")
    val instructionImage: String? = null,
    @SerializedName("broadcast_name")
    val broadcastName: String? = null
) {
    companion object {
        fun parse(params: String): HidBrConfig? {
            // Any exception during parsing is logged and turned into null, so callers must handle
            // a null config.
            return try {
                Gson().fromJson(params, HidBrConfig::class.java)
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
        }
    }
}
