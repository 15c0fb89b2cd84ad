package cn.valsaro.commonlibs.widget

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Clips a view to a rounded rectangle of the given corner radius (px) over its whole size; the
 * view also needs clipToOutline = true.
 */
class RoundViewOutlineProvider(private val radius: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
    }
}
