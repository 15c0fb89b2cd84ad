/*
 * Decodes a colour int from a device data frame using the parsers held in a CommonViewConfig. Both
 * functions return null when a required parser is missing or its output is not numeric.
 * parseRgbColor reads three separate channel values, while parseHueColor reads one value and maps
 * it through hsv2color.
 */
@file:JvmName("LightRadioCardViewHolderKt")

package cn.valsaro.device.dynamic.viewHolder

import android.graphics.Color
import android.util.Log
import cn.valsaro.device.util.hsv2color
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import kotlin.math.roundToInt

/**
 * 根据配置从字节数据解析出RGB颜色：
 * r 由 parser 解析，g 由 commonExtra.value.transform 解析，b 由 commonExtra.values[0].transform 解析
 */
fun parseRgbColor(data: ByteArray, config: CommonViewConfig): Int? {
    // Int values pass unchanged, and Float is rounded and clamped, e.g. 12.6f gives 13 and 300f
    // gives 255. Other numbers are truncated, and anything else gives null.
    fun Any.toColorValue(): Int? {
        return when (this) {
            is Int -> this
            is Float -> this.roundToInt().coerceIn(0, 255)
            is Number -> this.toInt()
            else -> null
        }
    }

    // Red goes through its text form and is truncated, so "12.7" gives 12. If any channel fails to
    // convert, the code falls through to the final null.
    config.parser?.parse(data)?.toString()?.toFloatOrNull()?.let { value ->
        val r = value.toInt()
        val g = config.getCommonExtra()?.value?.transform?.parse(data)
        val b = config.getCommonExtra()?.values?.getOrNull(0)?.transform?.parse(data)
        if (g != null && b != null) {
            Log.d("Light", "parseRgbColor: g = $g, r = $r, b=$b")
            (r.toColorValue())?.let { r ->
                g.toColorValue()?.let { g ->
                    b.toColorValue()?.let { b ->
                        return Color.rgb(r.toByte().toInt(), g, b)
                    }
                }
            }
        } else {
            return null
        }
    }
    return null
}

/**
 * With isSupportWhite, a parsed 255 means white and returns -1, the int value of Color.WHITE;
 * without it, 255 goes to hsv2color like any other value.
 */
fun parseHueColor(data: ByteArray, config: CommonViewConfig, isSupportWhite: Boolean = false): Int? {
    config.parser?.parse(data)?.toString()?.toFloatOrNull()?.let { color ->
        val value = color.toInt()
        if(!isSupportWhite || value != 255){
            return value.hsv2color()
        }else{
            // 白色
            return -1
        }
    }
    return null
}
