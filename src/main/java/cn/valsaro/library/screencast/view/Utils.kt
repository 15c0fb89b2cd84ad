/*
 * Provides view helpers: a dp-to-pixel conversion using system display metrics, and a recursive
 * walk that applies a typeface to every TextView under a view.
 */
package cn.valsaro.library.screencast.view

import android.content.res.Resources
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The result is truncated, e.g. 3dp at density 1.5 gives 4, not 4.5.
 */
fun Int.dp2px(): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

fun changeDefaultFont(rootView: View, typeface: Typeface?) {
    if(typeface == null) return
    if (rootView is ViewGroup) {
        val childCount = rootView.childCount
        if (childCount > 0) {
            var i = 0
            while (i < childCount) {
                changeDefaultFont(rootView.getChildAt(i), typeface)
                i++
            }
        }
    } else if (rootView is TextView) {
        try {
            val oldTypeface: Typeface? = rootView.typeface
            // Passing the old style keeps bold or italic; a view without a typeface gets style 0.
            rootView.setTypeface(typeface, oldTypeface?.getStyle() ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
