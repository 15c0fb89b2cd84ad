/*
 * Holds one light color setting together with its read and write command tags. parseColor updates
 * the stored color from a frame that answers readCommand, decoding it as RGB or hue depending on
 * isRgb. getSendColor encodes the current color into bytes whose layout depends on isRgb, isRgbw
 * and isSupportWhite.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.graphics.Color

import cn.valsaro.device.util.color2hsv
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.command.NbFrame

class LightColorBean(
    var title: String?,
    var color: Int,
    var writeCommand: String?,
    var readCommand: String?,
    val isRgb: Boolean = false,
    val isSupportWhite: Boolean = false,
    var config: CommonViewConfig,
    val isRgbw: Boolean = false,
    var isSupportCheckBox: Boolean = false,
    var checked: Boolean = true,
    var checkedBean: LightColorCheckedBean? = null,
    var index: Int = 1
) {

    fun parseColor(frame: NbFrame) {
        val data = frame.data ?: return
        val commandTag = frame.command?.tag
        // Frames for other commands are ignored, and a null readCommand never matches. A null
        // parse result leaves the previous color unchanged.
        if (commandTag != null && commandTag == readCommand) {
            if (isRgb) {
                parseRgbColor(data, config)?.let {
                    color = it
                }
            } else {
                parseHueColor(data, config, isSupportWhite)?.let {
                    color = it
                }
            }
        }
    }


    fun getSendColor(): ByteArray {
        return if (isRgb) {
            val r: Byte = (Color.red(color) and 0xFF).toByte()
            val g: Byte = (Color.green(color) and 0xFF).toByte()
            val b: Byte = (Color.blue(color) and 0xFF).toByte()
            // Example: color 0xFF112233 gives r 0x11, g 0x22 and b 0x33, which are sent as 22 11
            // 33 when the device is not RGBW.
            if (isRgbw) {
                byteArrayOf(r, g, b, if (color != -1) 0 else 255.toByte())
            } else {
                // 非 RGBW 设备的 g 与 r 顺序互换
                byteArrayOf(g, r, b)
            }
        } else {
            if (isSupportWhite && color == -1) {
                byteArrayOf(0xf0.toByte(), 0xff.toByte())
            } else {
                color.color2hsv()
            }
        }
    }
}
