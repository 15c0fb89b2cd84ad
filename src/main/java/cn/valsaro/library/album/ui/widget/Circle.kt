/*
 * Holds a circle's radius and colours, both transparent unless given.
 */
package cn.valsaro.library.album.ui.widget

import android.graphics.Color

data class Circle(
        val radius: Float,
        val solidColor: Int = Color.TRANSPARENT,
        val strokeColor: Int = Color.TRANSPARENT
)
