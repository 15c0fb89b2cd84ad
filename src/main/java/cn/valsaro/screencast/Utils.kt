/*
 * Applies a ViewInfo frame to a view: it sets the rounded width and height on the layout params
 * and moves the view to the given x and y.
 */
package cn.valsaro.screencast

import android.view.View
import android.view.ViewGroup

fun View.updateLayoutParams(viewInfo: ViewInfo?) {
    val view = this
    viewInfo ?: return
    // Adding 0.5 before truncating rounds non-negative sizes to the nearest integer, so 10.6
    // becomes 11.
    val width = (viewInfo.position.width + 0.5).toInt()
    val height = (viewInfo.position.height + 0.5).toInt()
    if (view.layoutParams == null) {
        view.layoutParams = ViewGroup.LayoutParams(width, height)
    } else {
        view.layoutParams = view.layoutParams.apply {
            this.width = width
            this.height = height
        }
    }
    // Float.MIN_VALUE leaves the coordinate untouched
    viewInfo.position.x.let { x ->
        view.x = x.takeIf { it != Float.MIN_VALUE } ?: return@let
    }
    viewInfo.position.y.let { y ->
        view.y = y.takeIf { it != Float.MIN_VALUE } ?: return@let
    }
}
