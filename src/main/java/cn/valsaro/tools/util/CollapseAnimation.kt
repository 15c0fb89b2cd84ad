/*
 * An Animation that shrinks a view's layout height linearly from initialHeight to 0 and then makes
 * the view GONE. collapse uses it with a height measured after layout.
 */
package cn.valsaro.tools.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(val view: View, val initialHeight: Int) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {

        // The final frame sets no height. It hides the view instead, so the layout height stays at
        // the last step's value. For example, with initialHeight 300, time 0.5 gives a height of
        // 150.
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
            view.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean = true
}
