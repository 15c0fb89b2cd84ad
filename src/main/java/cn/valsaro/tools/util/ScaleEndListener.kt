/*
 * Requests one more layout pass on the view when an animation ends. It ignores the start and
 * repeat events.
 */
package cn.valsaro.tools.util

import android.view.View
import android.view.animation.Animation

class ScaleEndListener(private val view: View) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation?) {
        view.requestLayout()
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
