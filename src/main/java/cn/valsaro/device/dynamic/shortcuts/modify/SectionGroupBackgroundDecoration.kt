/*
 * Paints up to two group backgrounds beneath RecyclerView items, each spanning the visible rows of
 * an adapter-position range supplied by a Provider. Every onDraw rereads the ranges, drawables,
 * radii and padding. It then finds the highest and lowest visible child in each range and turns
 * their decorated bounds, plus the parent's horizontal padding, into a rectangle. The fixed-range
 * background is drawn first, so the ctrl background covers it where the two overlap.
 */
package cn.valsaro.device.dynamic.shortcuts.modify

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SectionGroupBackgroundDecoration(
    private val provider: Provider,
) : RecyclerView.ItemDecoration() {

    /**
     * A null range or a null drawable makes that group skip drawing for the frame.
     */
    interface Provider {
        /** 需要绘制的区间 adapter position 闭区间 */
        fun ctrlRange(): IntRange?

        /** 固定区 ctrl 圆角区间 adapter position 闭区间 */
        fun ctrlFixRange(): IntRange?

        /** 背景圆角半径 */
        fun ctrlCornerRadiusPx(): Float = 0f

        /** 固定区 ctrl 背景圆角半径 */
        fun ctrlFixCornerRadiusPx(): Float = 0f

        fun ctrlBackground(): Drawable?

        fun ctrlFixBackground(): Drawable?

        /** 给区间留出内边距 */
        fun groupPadding(): Rect = Rect(0, 0, 0, 0)
    }

    /**
     * Scratch objects reused on every draw instead of being allocated per frame.
     */
    private val tmp = Rect()
    private val tmpF = RectF()
    private val clipPath = Path()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Negative radii clamp to 0, which draws a plain rectangle without clipping.
        val ctrlFixCornerRadiusPx = provider.ctrlFixCornerRadiusPx().coerceAtLeast(0f)
        val ctrlCornerRadiusPx = provider.ctrlCornerRadiusPx().coerceAtLeast(0f)
        val fixRect = computeGroupRect(
            parent,
            provider.ctrlFixRange()
        )?.let { Rect(it) }
        val ctrlRect = computeGroupRect(parent, provider.ctrlRange())?.let { Rect(it) }
        drawWithOptionalRoundRect(
            c,
            fixRect,
            provider.ctrlFixBackground(),
            ctrlFixCornerRadiusPx
        )
        drawWithOptionalRoundRect(
            c,
            ctrlRect,
            provider.ctrlBackground(),
            ctrlCornerRadiusPx
        )
    }

    private data class VisibleBounds(
        val topChild: View,
        val bottomChild: View,
    )

    /**
     * Compares screen edges rather than child order. With range 3..8 and rows 5..12 visible, the
     * top is row 5 and the bottom is row 8; if no visible row falls in the range, the result is
     * null.
     */
    private fun findVisibleBoundsInRange(parent: RecyclerView, range: IntRange): VisibleBounds? {
        var topChild: View? = null
        var bottomChild: View? = null
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            if (adapterPosition == RecyclerView.NO_POSITION) continue
            if (adapterPosition !in range) continue

            if (topChild == null || child.top < topChild.top) {
                topChild = child
            }
            if (bottomChild == null || child.bottom > bottomChild.bottom) {
                bottomChild = child
            }
        }

        val top = topChild ?: return null
        val bottom = bottomChild ?: return null
        return VisibleBounds(top, bottom)
    }

    private fun computeGroupRect(parent: RecyclerView, range: IntRange?): Rect? {
        val r = range ?: return null
        val bounds = findVisibleBoundsInRange(parent, r) ?: return null

        // The width comes from the parent's padding, not the children, so the group spans the full
        // content width.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        parent.getDecoratedBoundsWithMargins(bounds.topChild, tmp)
        val top = tmp.top
        parent.getDecoratedBoundsWithMargins(bounds.bottomChild, tmp)
        val bottom = tmp.bottom

        // Example: parent width 1080 with no padding, rows spanning 200 to 600 and padding (16, 8,
        // 16, 8) give (16, 208, 1064, 592).
        val padding = provider.groupPadding()
        return Rect(
            left + padding.left,
            top + padding.top,
            right - padding.right,
            bottom - padding.bottom
        )
    }

    private fun drawWithOptionalRoundRect(
        c: Canvas,
        rect: Rect?,
        background: Drawable?,
        radiusPx: Float
    ) {
        if (rect == null || background == null) return
        background.bounds = rect

        if (radiusPx <= 0f) {
            background.draw(c)
            return
        }

        // Saving and restoring keeps the rounded clip from affecting the next background and the
        // items drawn afterward.
        val saved = c.save()
        tmpF.set(rect)
        clipPath.reset()
        clipPath.addRoundRect(tmpF, radiusPx, radiusPx, Path.Direction.CW)
        c.clipPath(clipPath)
        background.draw(c)
        c.restoreToCount(saved)
    }
}
