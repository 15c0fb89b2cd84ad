// Stand-in for SVGAPlayer-Android's SVGAImageView (com.github.yyued:SVGAPlayer-Android, served only
// by JitPack): an ImageView that plays a loaded movie's frames at the movie's frame rate (onStep per
// frame, onRepeat between loops, onFinished after `loops` loops, 0 or less: until stopped), then
// keeps the first or last frame or clears by its fill mode. Its loop count is the layout's
// app:loopCount; each frame draws the movie's solid shapes only (SVGADrawable).
package com.opensource.svgaplayer

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    enum class FillMode {
        Backward,
        Forward,
        Clear,
    }

    var isAnimating = false
        private set

    var fillMode: FillMode = FillMode.Forward

    var loops = 0

    var callback: SVGACallback? = null

    private var animator: ValueAnimator? = null

    init {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.SVGAImageView, 0, 0)
            loops = array.getInt(R.styleable.SVGAImageView_loopCount, 0)
            array.recycle()
        }
    }

    private val svgaDrawable: SVGADrawable?
        get() = drawable as? SVGADrawable

    /** Shows the movie (nothing until a play or a step); null removes it. */
    var videoItem: SVGAVideoEntity?
        get() = svgaDrawable?.videoItem
        @JvmName("setVideoItemValue")
        set(value) = setVideoItem(value, null)

    fun setVideoItem(videoItem: SVGAVideoEntity?) = setVideoItem(videoItem, null)

    fun setVideoItem(videoItem: SVGAVideoEntity?, dynamicItem: SVGADynamicEntity?) {
        setImageDrawable(videoItem?.let { SVGADrawable(it, dynamicItem ?: SVGADynamicEntity()) })
    }

    fun startAnimation() {
        stopAnimation(false)
        val drawable = svgaDrawable ?: return
        val frames = drawable.videoItem.frames
        if (frames <= 0) return
        drawable.cleared = false
        drawable.scaleType = scaleType
        val animator = ValueAnimator.ofInt(0, frames - 1)
        animator.interpolator = LinearInterpolator()
        animator.duration = frames * 1000L / drawable.videoItem.FPS.coerceAtLeast(1)
        animator.repeatCount = if (loops <= 0) ValueAnimator.INFINITE else loops - 1
        animator.addUpdateListener {
            val frame = it.animatedValue as Int
            drawable.currentFrame = frame
            callback?.onStep(frame, (frame + 1).toDouble() / frames)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {
                callback?.onRepeat()
            }

            override fun onAnimationCancel(animation: Animator) {
                isAnimating = false
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                stopAnimation()
                when (fillMode) {
                    FillMode.Backward -> drawable.currentFrame = 0
                    FillMode.Forward -> drawable.currentFrame = frames - 1
                    FillMode.Clear -> drawable.cleared = true
                }
                callback?.onFinished()
            }
        })
        this.animator = animator
        isAnimating = true
        animator.start()
    }

    fun pauseAnimation() {
        stopAnimation(false)
        callback?.onPause()
    }

    @JvmOverloads
    fun stopAnimation(clear: Boolean = fillMode == FillMode.Clear) {
        animator?.run {
            removeAllListeners()
            removeAllUpdateListeners()
            cancel()
        }
        animator = null
        isAnimating = false
        svgaDrawable?.cleared = clear
    }

    /** Shows a frame and plays on from it or not. */
    fun stepToFrame(frame: Int, andPlay: Boolean) {
        pauseAnimation()
        val drawable = svgaDrawable ?: return
        drawable.currentFrame = frame
        if (andPlay) {
            startAnimation()
            animator?.let { it.currentPlayTime = (frame.toFloat() / drawable.videoItem.frames).coerceIn(0f, 1f).times(it.duration).toLong() }
        }
    }

    fun stepToPercentage(percentage: Double, andPlay: Boolean) {
        val frames = svgaDrawable?.videoItem?.frames ?: return
        var frame = (frames * percentage).toInt()
        if (frame >= frames && frame > 0) frame = frames - 1
        stepToFrame(frame, andPlay)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation(false)
    }
}
