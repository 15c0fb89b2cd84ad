/*
 * A "+1" text that floats upward once and then hides itself. play makes it visible and starts an
 * animator on the y property. When the animator ends, the listener hides the view and resets
 * translationY, putting it back at its layout position.
 */
package cn.valsaro.moment.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.valsaro.tools.util.DisplayUtils

class PlusAnimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatTextView(context, attrs, defStyle) {

    init {
        text = "+1"
        visibility = View.GONE
    }
    
    /**
     * Animates from the current y to an absolute y of -30dp in the parent, not by an offset. The
     * rise lasts 1500 ms after a 100 ms delay.
     */
    private val animator = ObjectAnimator.ofFloat(this, "y", DisplayUtils.dp2px(-30f).toFloat()).apply {
        duration = 1500
        startDelay = 100

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
                translationY = 0f
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
    }

    fun play() {
        // Made visible before start, so the text already shows during the start delay.
        visibility = View.VISIBLE
        animator.start()
    }
}
