/*
 * Context and Int helpers: one detects the dark theme, and the other formats a count of seconds
 * into a styled duration made of number and unit segments. toDurationText picks at most two units
 * and delegates the span building to createText. createText loads the custom font and appends each
 * value and unit with separate sizes.
 */
@file:JvmName("CommFuncKt")

package cn.valsaro.commonres

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import cn.valsaro.tools.manager.FontManager
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.DisplayUtils
import java.util.concurrent.TimeUnit

/**
 * 是否暗黑主题
 */
fun Context.isDarkMode():Boolean {
    // An explicit app-wide night mode wins; any other mode falls back to the night bit of the
    // current configuration.
    return when (AppCompatDelegate.getDefaultNightMode()) {
        AppCompatDelegate.MODE_NIGHT_NO -> false
        AppCompatDelegate.MODE_NIGHT_YES -> true
        else -> (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}

/**
 * 将秒转文案
 * @param valueTextSizeSp 数值字体大小，单位sp
 * @param unitTextSizeSp 单位文字字体大小，单位sp
 * @param unitTextColor 单位文字字体颜色，默结使用相对较弱的颜色，可以使用其它颜色代替
 * @param useCustomTypeface 是否使用自定义字体
 * @see createText
 */
fun Int?.toDurationText(
    context: Context,
    valueTextSizeSp: Int,
    unitTextSizeSp: Int,
    @ColorInt unitTextColor: Int = ContextCompat.getColor(context, R.color.color_primary_30),
    useCustomTypeface: Boolean = true
): CharSequence {
    // Null shows "--" with a blank unit. Only the two sizes are passed, so the color and typeface
    // take createText's defaults.
    return if (this == null) {
        createText(context, "--", " ", valueTextSizeSp = valueTextSizeSp, unitTextSizeSp = unitTextSizeSp)
    } else {
        // Example: 3725 seconds gives minute 62, hourLong 1 and minuteLong 2, so the text is 1h
        // 2min and the seconds are dropped. 125 gives 2min 5s, and 45 gives 45s.
        val minute = TimeUnit.SECONDS.toMinutes(this.toLong())
        val hourLong = (minute / 60)
        val minuteLong = (minute % 60)
        val secondLong = (this % 60)
        if (hourLong > 0) {
            createText(
                context, hourLong.toString(), "h", minuteLong.toString(), "min",
                valueTextSizeSp,unitTextSizeSp,unitTextColor,useCustomTypeface
            )
        } else if (minuteLong > 0) {
            createText(
                context, minuteLong.toString(), "min", secondLong.toString(), "s",
                valueTextSizeSp,unitTextSizeSp,unitTextColor,useCustomTypeface
            )
        } else {
            createText(
                context, secondLong.toString(), "s", null, null,
                valueTextSizeSp,unitTextSizeSp,unitTextColor,useCustomTypeface
            )
        }
    }
}

/**
 * 返回CharSequence
 * @param valueTextSizeSp 数值字体大小，单位sp
 * @param unitTextSizeSp 单位文字字体大小，单位sp
 * @param unitTextColor 单位文字字体颜色，默结使用相对较弱的颜色，可以使用其它颜色代替
 * @param useCustomTypeface 是否使用自定义字体
 */
private fun createText(
    context: Context, text1: String, unit1: String, text2: String? = null, unit2: String? = null,
    valueTextSizeSp: Int, unitTextSizeSp: Int,
    @ColorInt unitTextColor: Int = ContextCompat.getColor(context, R.color.color_primary_30),
    useCustomTypeface: Boolean = true
): CharSequence {
    // The font is loaded on every call, even when useCustomTypeface is false.
    val customTypeface = FontManager.getTypeface(context, context.getString(R.string.font_din_bold))
    val customSpan = CustomSpan(context)
    if (useCustomTypeface) {
        customSpan.typeface(text1, customTypeface)
    } else {
        customSpan.append(text1)
    }
    customSpan.size(DisplayUtils.sp2px(valueTextSizeSp.toFloat()).toInt())
        .size(unit1, DisplayUtils.sp2px(unitTextSizeSp.toFloat()).toInt())
        .color(unitTextColor)
    if (text2 != null) {
        // A single space separates the first value-unit pair from the second.
        customSpan.append(" ")
        if (useCustomTypeface) {
            customSpan.typeface(text2, customTypeface)
        } else {
            customSpan.append(text2)
        }
        customSpan.size(DisplayUtils.sp2px(valueTextSizeSp.toFloat()).toInt())
    }
    // unit2 is checked separately from text2, so it is appended even when text2 is null.
    if (unit2 != null) {
        customSpan.size(unit2, DisplayUtils.sp2px(unitTextSizeSp.toFloat()).toInt())
            .color(unitTextColor)
    }
    return customSpan.spannable
}
