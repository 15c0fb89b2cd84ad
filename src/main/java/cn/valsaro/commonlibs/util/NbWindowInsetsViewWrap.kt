/*
 * Snapshots a view's padding and margins at registration, so the helper adds insets to these
 * originals rather than to values it already shifted.
 */
package cn.valsaro.commonlibs.util

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat

/**
 * Margins read as 0 when the layout params are not MarginLayoutParams.
 */
internal data class NbWindowInsetsViewWrap(val view: View, val type: Int) {
    val paddingOriRect = Rect(view.paddingStart, view.paddingTop, view.paddingEnd, view.paddingBottom)
    val marginOriRect = Rect(
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0,
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0,
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    )
}
