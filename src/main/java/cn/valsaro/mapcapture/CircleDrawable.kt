/*
 * Draws a filled circle of diameter size, centred in its bounds, with an optional stroke ring on
 * top. setColor, setStroke and setAlpha store their values and call invalidateSelf so the next
 * draw uses them. One Paint is reused for both the fill and the stroke passes.
 */
package cn.valsaro.mapcapture

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class CircleDrawable(val size: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var color = Color.parseColor("#FAEFE6")
    private var strokeWidth = 0.0f
    private var strokeColor = 0
    private var drawAlpha = 255

    fun setColor(color: Int) {
        this.color = color
        invalidateSelf()
    }

    fun setStroke(width: Float, color: Int) {
        strokeWidth = width
        strokeColor = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // The radius comes from size, not from the bounds, so the circle keeps its diameter
        // whatever bounds it gets.
        val radius = size / 2f
        val cx = bounds.centerX().toFloat()
        val cy = bounds.centerY().toFloat()
        paint.color = color
        // Combines the color's own alpha with the drawable alpha: a color alpha of 128 with
        // setAlpha(128) gives 128*128/255 = 64.
        paint.alpha = Color.alpha(color) * drawAlpha / 255
        // Inset by half the stroke width so a stroke centred on this path stays within size; size
        // 40 with stroke 4 gives radius 18.
        canvas.drawCircle(cx, cy, radius - strokeWidth / 2, paint)
        if (strokeWidth > 0 && strokeColor != 0) {
            paint.color = strokeColor
            paint.alpha = Color.alpha(strokeColor) * drawAlpha / 255
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            canvas.drawCircle(cx, cy, radius - strokeWidth / 2, paint)
            // Restores FILL so the next draw's fill pass is not drawn as an outline.
            paint.style = Paint.Style.FILL
        }
    }

    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getIntrinsicWidth(): Int {
        return size
    }

    override fun getIntrinsicHeight(): Int {
        return size
    }

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
