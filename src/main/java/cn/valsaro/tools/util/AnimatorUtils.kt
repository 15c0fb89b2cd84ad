/*
 * View extension functions that animate alpha, scale, translation, circular reveal and layout
 * size. The fade helpers all go through startAlphaAnimation, which sets the starting alpha and
 * then drives the view's own ViewPropertyAnimator, and their end listeners fix the final alpha or
 * visibility. expand, collapse and scale work differently: they rewrite layoutParams on every
 * frame through Animation subclasses and call requestLayout, so the surrounding layout reflows
 * with them. collapse and scale post their work to the view's queue, so they read sizes after
 * pending layout has run.
 */
package cn.valsaro.tools.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.LinearLayout
import kotlin.math.hypot

//**************************fadeOut && fadeIn*************************
fun View.fadeInIfNotVisible(duration: Long, delay: Long = 0) {
    // Only starts when the view is not already visible, so a shown view is not reset to alpha 0
    // and faded in again.
    if (View.VISIBLE != visibility) fadeIn(duration, delay)
}

/**
 * Visibility is set first, because a view that is not visible is not drawn at all. The fade always
 * starts from 0, whatever the current alpha is.
 */
fun View.fadeIn(duration: Long, delay: Long = 0) {
    visibility = View.VISIBLE
    startAlphaAnimation(0f, 1f, duration, delay, object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Pins alpha to exactly 1 once the animation ends.
            alpha = 1f
        }
    })
}

fun View.fadeOutIfVisible(duration: Long, delay: Long = 0, visibilityAnimEnd: Int = View.INVISIBLE) {
    if (View.VISIBLE == visibility) fadeOut(duration, delay, visibilityAnimEnd)
}

fun View.fadeOut(duration: Long, delay: Long = 0, visibilityAnimEnd: Int = View.INVISIBLE) {
    // Starts from the current alpha, so a view that is partly faded continues smoothly from where
    // it is. INVISIBLE, the default, keeps the view's layout space, while GONE gives that space
    // up.
    startAlphaAnimation(alpha, 0f, duration, delay, object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            visibility = visibilityAnimEnd
        }
    })
}

//************************slide in**************************
fun View.slideInBottom(duration: Long, delay: Long = 0, translationTo: Float = 0f) {
    // translationY animates to an absolute value. The caller must offset the view first, for
    // example by setting translationY to its height. The default of 0 returns the view to its
    // laid-out position.
    animate().also {
        it.duration = duration
        it.startDelay = delay
        it.translationY(translationTo)
    }.start()
}

/**
 * animate() returns the same animator for this view on every call, so setListener replaces any
 * listener set by an earlier call. Passing null clears it, which stops an older fade's end
 * callback from firing here.
 */
fun View.startAlphaAnimation(from: Float, to: Float, duration: Long, delay: Long = 0, listener: Animator.AnimatorListener? = null) {
    alpha = from
    animate()
            .setListener(listener)
            .alpha(to)
            .setDuration(duration)
            .setStartDelay(delay)
            .start()
}


/**
 * 开始拉伸动画
 *
 * @param duration 动画时长
 */
fun View.startScaleAnimation(from: Float, to: Float, duration: Long, delay: Long, listener: Animator.AnimatorListener?) {
    // Scale uses the same shared animator as the fades, so its listener handling is the same.
    scaleX = from
    scaleY = from
    animate()
            .setListener(listener)
            .scaleX(to)
            .scaleY(to)
            .setStartDelay(delay)
            .setDuration(duration)
            .start()

}


/**
 * The reveal centre is the centre of attachView as read in screen coordinates, or this view's own
 * centre when attachView is null. The radius is this view's diagonal.
 */
private fun View.createCircularRevealAnimator(
        attachView: View?,
        enter: Boolean,
        duration: Long,
        listener: Animator.AnimatorListener? = null
): Animator {

    val x: Int
    val y: Int
    if (attachView != null) {
        val location = IntArray(2)
        attachView.getLocationOnScreen(location)
        x = location[0] + attachView.width / 2
        y = location[1] + attachView.height / 2
    } else {
        x = width / 2
        y = height / 2
    }

    // For example, a 300 by 400 view gives a radius of 500, which covers the whole view from any
    // centre point inside it.
    val maxRadius = hypot(height.toDouble(), width.toDouble()).toFloat()
    // Entering grows the circle from 0 up to the maximum radius, and exiting shrinks it from the
    // maximum back to 0.
    val startRadius = if (enter) 0F else maxRadius
    val endRadius = if (enter) maxRadius else 0F

    return createCircularRevealAnimator(
            x, y, startRadius, endRadius,
            duration,
            listener
    )
}

/**
 * Returns the animator without starting it, so the caller must call start().
 */
fun View.createCircularRevealAnimator(x: Int, y: Int, startRadius: Float, endRadius: Float, duration: Long, listener: Animator.AnimatorListener?): Animator {
    val anim = ViewAnimationUtils.createCircularReveal(this, x, y, startRadius, endRadius)
    anim.duration = duration
    if (listener != null) anim.addListener(listener)
    return anim
}

/**
 * Measures the view at the parent's exact width with unbounded height to get its natural height.
 * It then grows the layout height from 1 px up to that value. The parent must be a View, or the
 * cast throws.
 */
fun View.expand(duration: Long? = null) {
    visibility = View.VISIBLE
    val widthSpec = View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    measure(widthSpec, heightSpec)
    val targetHeight = measuredHeight
    // Shrinks the view to 1 px before the first frame, so it does not flash at full size.
    layoutParams.height = 1
    Log.d(TAG, "expand: $measuredHeight")
    val expandAnimation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // On the final frame the height becomes WRAP_CONTENT rather than the fixed measured
            // number, so later content changes can still resize the view.
            layoutParams.height = if (interpolatedTime == 1f) LinearLayout.LayoutParams.WRAP_CONTENT
            else (targetHeight * interpolatedTime).toInt()
            requestLayout()
        }

        // Returning true tells the framework that this animation changes the view's bounds.
        override fun willChangeBounds(): Boolean = true
    }
    expandAnimation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {
            Log.d(TAG, "expand: onAnimationEnd")
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            requestLayout()
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    })

    // 1dp/ms
    expandAnimation.duration = duration ?: (targetHeight / context.resources.displayMetrics.density).toLong()
    // With no duration given, the rule is 1 dp per ms. For example, 600 px at density 3.0 gives
    // 200 ms.
    startAnimation(expandAnimation)
}

/**
 * Posting runs this after pending layout, so measuredHeight is current. Duration follows the same
 * rule of 1 dp per ms: 300 px at density 2.0 gives 150 ms.
 */
fun View.collapse() {
    post {
        val actualHeight = measuredHeight

        val collapseAnimation = CollapseAnimation(this, actualHeight)
        collapseAnimation.duration = (actualHeight / context.resources.displayMetrics.density).toLong()
        startAnimation(collapseAnimation)
    }
}

/**
 * The target size is the natural measured size times the factors. Because the width spec is
 * EXACTLY, measuredWidth equals the parent's width. For example, with parent width 400, natural
 * height 100, current size 400 by 50 and factors (1, 1), widthDiff is 0 and heightDiff is 50.
 */
fun View.scale(scaleX: Float, scaleY: Float, duration: Long) {
    post {
        val widthSpec = View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(widthSpec, heightSpec)
        val currentWidth = width
        val currentHeight = height
        val widthDiff = measuredWidth * scaleX - currentWidth
        val heightDiff = measuredHeight * scaleY - currentHeight
        val scaleAnimation = ScaleAnimation2(this, currentWidth, widthDiff, currentHeight, heightDiff)
        // The listener requests one more layout after the last frame.
        scaleAnimation.setAnimationListener(ScaleEndListener(this))
        scaleAnimation.duration = duration
        startAnimation(scaleAnimation)
    }
}
