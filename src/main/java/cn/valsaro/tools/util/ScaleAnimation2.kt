/*
 * An Animation that moves a view's layout width and height linearly from their starting values by
 * the given diffs. Negative diffs shrink the view. scale drives it and pairs it with
 * ScaleEndListener.
 */
package cn.valsaro.tools.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class ScaleAnimation2(
        val view: View,
        val currentWidth: Int,
        val widthDiff: Float,
        val currentHeight: Int,
        val heightDiff: Float
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // toInt truncates toward zero. For example, 200 + 99.6 gives 299, and even at time 1 a
        // diff of 100.5 lands on 300.
        view.layoutParams.width = currentWidth + (widthDiff * interpolatedTime).toInt()
        view.layoutParams.height = currentHeight + (heightDiff * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true
}
