/*
 * Draws colored bands side by side across its bounds, each band as wide as a fraction of the total
 * width. Callers add (color, ratio) pairs from left to right, and every add or clear invalidates
 * the drawable. Padding from setPadding is taken off the bounds only when they change, so it must
 * be set before the bounds are assigned.
 */
package cn.valsaro.mapcapture

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class MultiColorDrawable : Drawable() {
    private val colorSections = mutableListOf<Pair<Int, Float>>() // 颜色和占比
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var rectF = RectF()
    private var left: Int = 0
    private var top: Int = 0
    private var right: Int = 0
    private var bottom: Int = 0
    // 动态调整内边距
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    // 添加颜色片段：颜色 + 宽度占比
    fun addColorSection(color: Int, widthRatio: Float) {
        colorSections.add(Pair(color, widthRatio))
        invalidateSelf()
    }

    // 清除所有颜色片段
    fun clearSections() {
        colorSections.clear()
        invalidateSelf()
    }

    /**
     * Ratios are used as given, not normalized: with width 200 and ratios 0.25 and 0.75 the bands
     * span 0–50 and 50–200. A zero or negative ratio draws nothing and leaves the offset in place,
     * and each band is inset half a pixel at top and bottom.
     */
    override fun draw(canvas: Canvas) {
        if (colorSections.isEmpty()) return

        // 绘制每一段颜色
        var offsetX = 0f
        val totalWidth = bounds.width().toFloat()

        colorSections.forEach { (color, ratio) ->
            val sectionWidth = totalWidth * ratio
            if (sectionWidth > 0) {
                paint.color = color
                paint.strokeWidth = 5f
                rectF.set(
                    bounds.left + offsetX, bounds.top + 0.5f,
                    bounds.left + offsetX + sectionWidth, bounds.bottom - 0.5f
                )
                canvas.drawRect(rectF, paint)
                offsetX += sectionWidth
            }
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        // This rect is the drawable's own bounds object, so insetting it here shrinks what draw
        // later reads through bounds.
        bounds.set(bounds.left + left, bounds.top + top, bounds.right - right, bounds.bottom - bottom)
        super.onBoundsChange(bounds)

        rectF.set(bounds)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Intrinsic size mirrors the current, already inset bounds, so it is zero until bounds are
     * set.
     */
    override fun getIntrinsicWidth(): Int {
        return this.bounds.width()
    }

    override fun getIntrinsicHeight(): Int {
        return this.bounds.height()
    }
}
