package cn.valsaro.device.widget.dash

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 按当前主题取颜色资源
 */
@ColorInt
fun View.getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
