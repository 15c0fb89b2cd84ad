// Stand-in for SVGAPlayer-Android's SVGAImageView (com.github.yyued:SVGAPlayer-Android, served only
// by JitPack): an ImageView that keeps the play state and the frame position (as a fraction) that
// the app sets; there is no SVGA renderer here.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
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

    var percentage = 0.0
        private set

    fun startAnimation() {
        isAnimating = true
    }

    fun pauseAnimation() {
        isAnimating = false
    }

    @JvmOverloads
    fun stopAnimation(clear: Boolean = fillMode == FillMode.Clear) {
        isAnimating = false
        if (clear) percentage = 0.0
    }

    fun stepToPercentage(percentage: Double, andPlay: Boolean) {
        this.percentage = percentage.coerceIn(0.0, 1.0)
        isAnimating = andPlay
    }

    var callback: SVGACallback? = null

    var videoItem: SVGAVideoEntity? = null
        @JvmName("setVideoItemValue")
        set(value) {
            field = value
            percentage = 0.0
        }

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        this.videoItem = videoItem
    }

    /**
     * Moves to a frame (as a fraction of the animation's frames) and plays on from there or not.
     */
    fun stepToFrame(frame: Int, andPlay: Boolean) {
        val frames = videoItem?.frames ?: 0
        stepToPercentage(if (frames > 0) frame.toDouble() / frames else 0.0, andPlay)
    }
}
