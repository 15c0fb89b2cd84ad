/*
 * Builds GradientDrawable shapes in code: a rounded rectangle with an optional stroke and a filled
 * oval, both colored from color resource ids through ContextCompat.
 */
@file:JvmName("BitmapUtilKt")

package cn.valsaro.tools.util

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat

/**
 * 通过代码动态创建圆角数据展现，避免重复xml的烦恼
 */
fun createRoundRectDrawable(
    context: Context,
    radius: Int,
    bgColor: Int,
    strokeColor: Int,
    strokeWidth: Int
): GradientDrawable {

    // The dp radius goes through DisplayUtils.dp2px and is truncated to whole pixels; the eight
    // entries are the x and y radii of the four corners.
    val r = DisplayUtils.dp2px(radius.toFloat()).toInt().toFloat()
    val outerR = floatArrayOf(
        r, r, r, r, r, r, r, r) //外部矩形弧度
    val drawable = GradientDrawable()
    drawable.cornerRadii = outerR
    //设置背景色
    drawable.setColor(ContextCompat.getColor(context, bgColor))

    //设置描边
    if (strokeWidth != 0) {
        // A strokeWidth of 0 skips the stroke and leaves strokeColor unused; otherwise the width
        // is also converted from dp and truncated.
        drawable.setStroke(
            DisplayUtils.dp2px(strokeWidth.toFloat()).toInt(),
            ContextCompat.getColor(context, strokeColor)
        )
    }

    return drawable
}

/**
 * 通过代码动态创建圆形图片，避免重复xml的烦恼
 */
fun createOvalDrawable(context: Context, color: Int): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.shape = GradientDrawable.OVAL
    drawable.setColor(ContextCompat.getColor(context, color))
    return drawable
}
