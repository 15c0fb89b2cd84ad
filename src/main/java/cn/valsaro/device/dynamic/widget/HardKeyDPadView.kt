/*
 * Draws a round four-direction pad with a center button and turns touches into press and release
 * callbacks. onSizeChanged computes the geometry from the view size and the dp properties: radii,
 * gap angles and four rounded sector paths. It caches these in fields that both onDraw and hitTest
 * read, and refreshGeometry reruns that step when a dp property changes. A touch down chooses one
 * button by its distance and angle from the center and reports true. That button stays held until
 * up, cancel or a move onto a different region, which reports false. Only the center button gets a
 * delayed long-press callback, and a missing icon drawable is replaced by a drawn triangle or dot.
 */
package cn.valsaro.device.dynamic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import cn.valsaro.device.R
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * D-pad：圆盘 + 四向扇区（圆角） + 中心圆钮。
 */
class HardKeyDPadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The ratios are fractions of outerR, except AUTO_DIRECTION_THICKNESS_RATIO, which is a
     * fraction of sectorOuterR. LONG_PRESS_TIMEOUT is in milliseconds for postDelayed.
     */
    companion object {
        private const val LONG_PRESS_TIMEOUT = 500L

        private const val CORNER_RATIO = 0.07f
        private const val AUTO_CENTER_RADIUS_RATIO = 0.35f
        private const val AUTO_DIRECTION_THICKNESS_RATIO = 0.55f
        private const val ICON_SIZE_RATIO = 0.10f
    }

    /**
     * NONE means no button is held. hitTest also returns it for gaps, for the ring between the
     * center and the sectors, and for points outside the disc.
     */
    private enum class Button { NONE, UP, DOWN, LEFT, RIGHT, CENTER }

    private enum class ArrowDir {
        UP, DOWN, LEFT, RIGHT
    }

    /**
     * Each pressed callback gets true when a touch goes down on its button and false on release,
     * cancel or drag-off. There is no second true until a new down.
     */
    var onUpPressed: ((Boolean) -> Unit)? = null
    var onDownPressed: ((Boolean) -> Unit)? = null
    var onLeftPressed: ((Boolean) -> Unit)? = null
    var onRightPressed: ((Boolean) -> Unit)? = null
    var onCenterPressed: ((Boolean) -> Unit)? = null
    /**
     * Runs only if the finger stays on the center button for LONG_PRESS_TIMEOUT.
     * onCenterPressed(false) still follows on release.
     */
    var onCenterLongPress: (() -> Unit)? = null
    /**
     * The dp values only take effect in onSizeChanged. Each setter calls refreshGeometry so the
     * cached radii and paths are rebuilt at once when the view already has a size.
     */
    var gapSectorToEdgeDp: Float = 10f
        set(value) { field = value; refreshGeometry() }
    var gapBetweenSectorsDp: Float = 8f
        set(value) { field = value; refreshGeometry() }
    var gapCenterToSectorDp: Float = 8f
        set(value) { field = value; refreshGeometry() }
    /**
     * Zero or below selects the automatic size from AUTO_CENTER_RADIUS_RATIO or
     * AUTO_DIRECTION_THICKNESS_RATIO.
     */
    var centerKeyRadiusDp: Float = -1f
        set(value) { field = value; refreshGeometry() }
    var directionKeyThicknessDp: Float = -1f
        set(value) { field = value; refreshGeometry() }

    /**
     * onSizeChanged is called directly with the current size because all geometry is computed
     * there. Before the first layout the width is 0, and the first real onSizeChanged picks up the
     * values.
     */
    private fun refreshGeometry() {
        if (width > 0 && height > 0) onSizeChanged(width, height, width, height)
        invalidate()
        requestLayout()
    }

    /**
     * Each assignment runs refreshGeometry on its own. Calling with no arguments resets both sizes
     * to automatic.
     */
    fun setKeySizes(centerRadiusDp: Float = -1f, directionThicknessDp: Float = -1f) {
        centerKeyRadiusDp = centerRadiusDp
        directionKeyThicknessDp = directionThicknessDp
        requestLayout()
    }

    /**
     * Icon bounds are set in onDraw on every frame, so an icon change only needs a redraw.
     */
    var iconUp: Drawable? = null
        set(value) { field = value; invalidate() }
    var iconDown: Drawable? = null
        set(value) { field = value; invalidate() }
    var iconLeft: Drawable? = null
        set(value) { field = value; invalidate() }
    var iconRight: Drawable? = null
        set(value) { field = value; invalidate() }
    var iconCenter: Drawable? = null
        set(value) { field = value; invalidate() }

    /**
     * Only one button is held at a time. onDraw reads this to pick pressed paints, and the touch
     * handler uses it to know which callback to release.
     */
    private var pressedButton = Button.NONE
    private var isLongPressTriggered = false

    // == 画笔 = 
    private val discPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sectorNormalPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sectorPressedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val centerNormalPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val centerPressedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    /**
     * Bound to the main looper so the long-press runnable runs on the UI thread, in order with
     * touch handling.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var longPressRunnable: Runnable? = null

    // == 几何尺寸 = 
    private var cx = 0f
    private var cy = 0f
    /**
     * outerR is the disc radius, half the smaller side. sectorOuterR and sectorInnerR bound the
     * four sectors, and sectorGapPx is the straight pixel width of the gap between neighbouring
     * sectors.
     */
    private var outerR = 0f
    // 扇区区间：[sectorInnerR, sectorOuterR]
    private var sectorOuterR = 0f
    private var sectorInnerR = 0f
    private var centerR = 0f
    private var sectorGapPx = 0f

    // 扇区圆角半径
    private var cornerR = 0f

    // 扇区两侧因间隙收缩的角度（度）
    private var gapOuterDeg = 0f
    private var gapInnerDeg = 0f

    /**
     * Filled by rebuildSectorPaths and read only by onDraw. hitTest checks radii and angles, not
     * these paths.
     */
    private val upPath = Path()
    private val rightPath = Path()
    private val downPath = Path()
    private val leftPath = Path()

    init {
        isClickable = true
        isFocusable = true

        discPaint.color = context.getColor(R.color.hardkey_dpad_disc)
        sectorNormalPaint.color = context.getColor(R.color.hardkey_sector_normal)
        sectorPressedPaint.color = context.getColor(R.color.hardkey_sector_pressed)
        centerNormalPaint.color = context.getColor(R.color.hardkey_center_normal)
        // The pressed center uses the same color resource as a pressed sector.
        centerPressedPaint.color = context.getColor(R.color.hardkey_sector_pressed)
        iconPaint.color = context.getColor(R.color.hardkey_icon)

        loadAttrs(context, attrs)
    }

    /**
     * Converts dp to px with the display density, e.g. 8 dp at density 2.0 gives 16 px.
     */
    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun loadAttrs(context: Context, attrs: AttributeSet?) {
        // Without XML attributes every icon stays null and onDraw draws the fallback shapes.
        if (attrs == null) return
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HardKeyDPadView)
        iconUp = ta.getDrawable(R.styleable.HardKeyDPadView_icon_up_src)
        iconDown = ta.getDrawable(R.styleable.HardKeyDPadView_icon_down_src)
        iconLeft = ta.getDrawable(R.styleable.HardKeyDPadView_icon_left_src)
        iconRight = ta.getDrawable(R.styleable.HardKeyDPadView_icon_right_src)
        iconCenter = ta.getDrawable(R.styleable.HardKeyDPadView_icon_center_src)
        ta.recycle()
    }

    /**
     * Only the width spec is read, and the height is set equal to it. The view is always square
     * whatever height the parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        cx = w / 2f
        cy = h / 2f
        // Worked example at 400 px, density 1, defaults: outerR 200, sectorOuterR 190, auto
        // centerR 70. The inner start is 78 and the auto thickness 104.5, so sectorInnerR is 85.5.
        outerR = min(cx, cy)
        val sectorEdgeGap = dp(gapSectorToEdgeDp)
        val centerGap = dp(gapCenterToSectorDp)
        sectorGapPx = dp(gapBetweenSectorsDp)
        sectorOuterR = outerR - sectorEdgeGap
        // Whether requested or automatic, the radius is held between 8% and 45% of outerR, e.g. 16
        // to 90 px when outerR is 200.
        centerR = if (centerKeyRadiusDp > 0f) {
            dp(centerKeyRadiusDp)
        } else {
            outerR * AUTO_CENTER_RADIUS_RATIO
        }.coerceIn(outerR * 0.08f, outerR * 0.45f)
        val innerStart = centerR + centerGap
        val directionThickness = if (directionKeyThicknessDp > 0f) dp(directionKeyThicknessDp) else -1f
        // A thickness that would reach into the center gap is cut back, so sectorInnerR never
        // drops below centerR plus the center gap.
        sectorInnerR = if (directionThickness > 0f) {
            (sectorOuterR - directionThickness).coerceAtLeast(innerStart)
        } else {
            (sectorOuterR - sectorOuterR * AUTO_DIRECTION_THICKNESS_RATIO).coerceAtLeast(innerStart)
        }
        // 圆角半径，取 outerR 的 7%
        cornerR = outerR * CORNER_RATIO

        // 外缘/内缘因间隙收缩的角度
        gapOuterDeg = radToDeg(asin((sectorGapPx / 2f / sectorOuterR).coerceIn(0f, 1f)))
        // asin of half the gap over a radius gives the angle that keeps the gap at a constant
        // pixel width there. With an 8 px gap that is about 1.21° at 190 and 2.68° at 85.5. The
        // coerceIn keeps asin inside its domain.
        gapInnerDeg = radToDeg(asin((sectorGapPx / 2f / sectorInnerR).coerceIn(0f, 1f)))

        // The paths use every value computed above, so they must be rebuilt last.
        rebuildSectorPaths()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Layering order: disc, then sectors, then the center button over them, then icons on top.
        canvas.drawCircle(cx, cy, outerR, discPaint)
        drawSector(canvas, upPath, pressedButton == Button.UP)
        drawSector(canvas, rightPath, pressedButton == Button.RIGHT)
        drawSector(canvas, downPath, pressedButton == Button.DOWN)
        drawSector(canvas, leftPath, pressedButton == Button.LEFT)
        val paint = if (pressedButton == Button.CENTER) centerPressedPaint else centerNormalPaint
        canvas.drawCircle(cx, cy, centerR, paint)

        // Icons sit midway across the sector band, e.g. 137.75 px from center in the worked
        // example. iconHalf 20 gives 40 px icons, and the center icon is 1.4 times larger.
        val midR = (sectorOuterR + sectorInnerR) / 2f
        val iconHalf = outerR * ICON_SIZE_RATIO
        drawButtonIcon(canvas, iconUp, cx, cy - midR, iconHalf, ArrowDir.UP)
        drawButtonIcon(canvas, iconRight, cx + midR, cy, iconHalf, ArrowDir.RIGHT)
        drawButtonIcon(canvas, iconDown, cx, cy + midR, iconHalf, ArrowDir.DOWN)
        drawButtonIcon(canvas, iconLeft, cx - midR, cy, iconHalf, ArrowDir.LEFT)
        drawCenterIcon(canvas, iconHalf * 1.4f)
    }

    // -------- drawing ----------

    private fun drawSector(canvas: Canvas, path: Path, pressed: Boolean) {
        val paint = if (pressed) sectorPressedPaint else sectorNormalPaint
        canvas.drawPath(path, paint)
    }

    private fun drawButtonIcon(
        canvas: Canvas,
        icon: Drawable?,
        x: Float,
        y: Float,
        half: Float,
        dir: ArrowDir
    ) {
        // The drawable is fitted each frame to a square of side 2*half centered on (x, y).
        // Truncation to Int can shift it by under a pixel.
        if (icon != null) {
            icon.setBounds(
                (x - half).toInt(),
                (y - half).toInt(),
                (x + half).toInt(),
                (y + half).toInt()
            )
            icon.draw(canvas)
        } else {
            drawTriangle(canvas, x, y, dir, half)
        }
    }

    private fun drawCenterIcon(canvas: Canvas, half: Float) {
        val icon = iconCenter
        if (icon != null) {
            val left = (cx - half).toInt()
            val top = (cy - half).toInt()
            // Right and bottom come from one truncated size, so the bounds stay square.
            val size = (half * 2f).toInt()
            icon.setBounds(left, top, left + size, top + size)
            icon.draw(canvas)
        } else {
            // The fallback center mark is a filled dot with half of half as its radius.
            canvas.drawCircle(cx, cy, half * 0.5f, iconPaint)
        }
    }

    // -------- geometry ----------

    private fun rebuildSectorPaths() {
        // Angles follow the Canvas convention: 0° points right and angles grow clockwise because y
        // grows downward. So 270 is up and 90 is down, and each sector spans 90° around its center
        // angle.
        upPath.set(buildSectorPath(270f))
        rightPath.set(buildSectorPath(0f))
        downPath.set(buildSectorPath(90f))
        leftPath.set(buildSectorPath(180f))
    }

    /**
     * 外缘/内缘都从角分界线向内收缩对应的间隙角度：
     *   外 [start+g_out, end-g_out]
     *   内 [start+g_in,  end-g_in]
     * 四个角用二次曲线画成圆角，连接侧边直线和弧线。
     */
    private fun buildSectorPath(centerDeg: Float): Path {
        val baseStart = centerDeg - 45f
        val baseEnd = centerDeg + 45f
        val oStart = baseStart + gapOuterDeg
        val oEnd = baseEnd - gapOuterDeg
        val iStart = baseStart + gapInnerDeg
        val iEnd = baseEnd - gapInnerDeg

        val oStartPt = pointAt(sectorOuterR, oStart)
        val oEndPt = pointAt(sectorOuterR, oEnd)
        val iStartPt = pointAt(sectorInnerR, iStart)
        val iEndPt = pointAt(sectorInnerR, iEnd)

        // cornerR is treated as an arc length, so dividing by the radius gives the radians each
        // rounded corner takes off the arc. For example 14/190 ≈ 0.074 rad ≈ 4.2°, and the result
        // is capped at 0.9 rad.
        val degOuter = radToDeg((cornerR / sectorOuterR).coerceAtMost(0.9f))
        val degInner = radToDeg((cornerR / sectorInnerR).coerceAtMost(0.9f))

        val oCornerStartDeg = oStart + degOuter  // 外缘 start 端以这个角度开始画圆角弧线
        val oCornerEndDeg = oEnd - degOuter
        val iCornerEndDeg = iEnd - degInner
        val iCornerStartDeg = iStart + degInner

        val oCornerStartPt = pointAt(sectorOuterR, oCornerStartDeg)
        val oCornerEndPt = pointAt(sectorOuterR, oCornerEndDeg)
        val iCornerEndPt = pointAt(sectorInnerR, iCornerEndDeg)
        val iCornerStartPt = pointAt(sectorInnerR, iCornerStartDeg)

        // 侧边直线上距尖角 cornerR 的过渡点
        val startPt = moveToward(oStartPt, iStartPt, cornerR)
        val endPt = moveToward(oEndPt, iEndPt, cornerR)
        val iCornerEndExpPt = moveToward(iEndPt, oEndPt, cornerR)
        val iCornerStartExpPt = moveToward(iStartPt, oStartPt, cornerR)

        // When the corners and gaps use up the whole arc, the sweep becomes zero instead of
        // negative, so no arc runs backwards.
        val oSweep = (oCornerEndDeg - oCornerStartDeg).coerceAtLeast(0f)
        val iSweepAbs = (iCornerEndDeg - iCornerStartDeg).coerceAtLeast(0f)

        val outerRect = rectForRadius(sectorOuterR)
        val innerRect = rectForRadius(sectorInnerR)

        // The outline runs clockwise along the outer arc, down the end side, counterclockwise
        // along the inner arc (negative sweep), and close returns up the start side. Each quadTo
        // uses the sharp corner as its control point, rounding it between two points about cornerR
        // away. arcTo joins from the current point with a straight line.
        return Path().apply {
            // OS1 start 起点（过渡点）→ Q(外起点) → OS2 → Q(外终点) → OE 过渡点
            moveTo(startPt.x, startPt.y)
            quadTo(oStartPt.x, oStartPt.y, oCornerStartPt.x, oCornerStartPt.y)
            arcTo(outerRect, oCornerStartDeg, oSweep)
            quadTo(oEndPt.x, oEndPt.y, endPt.x, endPt.y)

            // I2 → Q(内终点) → I1 → Q(内起点) → IS
            lineTo(iCornerEndExpPt.x, iCornerEndExpPt.y)
            quadTo(iEndPt.x, iEndPt.y, iCornerEndPt.x, iCornerEndPt.y)
            arcTo(innerRect, iCornerEndDeg, -iSweepAbs)
            quadTo(iStartPt.x, iStartPt.y, iCornerStartExpPt.x, iCornerStartExpPt.y)
            close()
        }
    }

    /**
     * The bounding square of a circle of radius r around the center, in the form arcTo takes.
     */
    private fun rectForRadius(r: Float): RectF = RectF(cx - r, cy - r, cx + r, cy + r)

    /**
     * Uses the same clockwise degrees as Canvas arcs, so computed points meet the arc ends.
     */
    private fun pointAt(radius: Float, deg: Float): Pt {
        val rad = Math.toRadians(deg.toDouble())
        return Pt(
            cx + (radius * cos(rad)).toFloat(),
            cy + (radius * sin(rad)).toFloat()
        )
    }

    /**
     * Returns the point distance px from `from` toward `to`. t is capped at 0.49 so the rounding
     * points from both ends of a side never cross its midpoint. A near-zero length returns `from`,
     * which avoids dividing by zero.
     */
    private fun moveToward(from: Pt, to: Pt, distance: Float): Pt {
        val dx = to.x - from.x
        val dy = to.y - from.y
        val len = sqrt(dx * dx + dy * dy)
        if (len <= 1f / 1_000f) return from
        val t = (distance / len).coerceIn(0f, 0.49f)
        return Pt(from.x + dx * t, from.y + dy * t)
    }

    private data class Pt(val x: Float, val y: Float)

    private fun radToDeg(rad: Float): Float = Math.toDegrees(rad.toDouble()).toFloat()

    /**
     * Here cx and cy shadow the fields and mean the icon center. The triangle is 2*size wide and
     * 1.7*size long, with its apex pointing in dir.
     */
    private fun drawTriangle(canvas: Canvas, cx: Float, cy: Float, dir: ArrowDir, size: Float) {
        val centerGap = size * 0.85f
        val path = Path()
        when (dir) {
            ArrowDir.UP -> {
                path.moveTo(cx - size, cy + centerGap)
                path.lineTo(cx, cy - centerGap)
                path.lineTo(cx + size, cy + centerGap)
            }

            ArrowDir.DOWN -> {
                path.moveTo(cx - size, cy - centerGap)
                path.lineTo(cx, cy + centerGap)
                path.lineTo(cx + size, cy - centerGap)
            }

            ArrowDir.LEFT -> {
                path.moveTo(cx + centerGap, cy - size)
                path.lineTo(cx - centerGap, cy)
                path.lineTo(cx + centerGap, cy + size)
            }

            ArrowDir.RIGHT -> {
                path.moveTo(cx - centerGap, cy - size)
                path.lineTo(cx + centerGap, cy)
                path.lineTo(cx - centerGap, cy + size)
            }
        }
        path.close()
        canvas.drawPath(path, iconPaint)
    }

    // -------- touch ----------

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The offsets from the center are computed for every action but used only by hitTest on
        // down and move.
        val dx = event.x - cx
        val dy = event.y - cy
        val dist = sqrt((dx * dx + dy * dy).toDouble()).toFloat()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val btn = hitTest(dist, dx, dy)
                // Returning false on a miss leaves the gesture unconsumed, so this view gets no
                // more events from it.
                if (btn == Button.NONE) return false
                pressedButton = btn
                invalidate()
                notifyPressed(btn, true)
                if (btn == Button.CENTER) {
                    isLongPressTriggered = false
                    // The runnable is posted only for the center button. cancelCenterLongPress
                    // removes it on drag-off, up or cancel, and otherwise it fires after 500 ms.
                    longPressRunnable = Runnable {
                        isLongPressTriggered = true
                        onCenterLongPress?.invoke()
                    }.also { handler.postDelayed(it, LONG_PRESS_TIMEOUT) }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // After a drag-off pressedButton is NONE, so moving back onto a button does not
                // press it again.
                if (pressedButton == Button.NONE) return true
                val btn = hitTest(dist, dx, dy)
                // Any change of region releases the button, including a move into a gap (NONE).
                if (btn != pressedButton) {
                    notifyPressed(pressedButton, false)
                    cancelCenterLongPress()
                    pressedButton = Button.NONE
                    invalidate()
                }
            }

            MotionEvent.ACTION_UP -> {
                if (pressedButton != Button.NONE) {
                    cancelCenterLongPress()
                    notifyPressed(pressedButton, false)
                    pressedButton = Button.NONE
                    invalidate()
                    // A click is counted only if a button was still held at up, so a drag-off does
                    // not click.
                    performClick()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (pressedButton != Button.NONE) {
                    cancelCenterLongPress()
                    notifyPressed(pressedButton, false)
                    pressedButton = Button.NONE
                    invalidate()
                }
            }

            else -> return super.onTouchEvent(event)
        }
        return true
    }

    /**
     * View.performClick runs click listeners and the accessibility click event. This override
     * returns true either way.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * 命中判定：按触点半径求出间隙对应的角度，落在扇区间隙内的点击不命中。
     */
    private fun hitTest(dist: Float, dx: Float, dy: Float): Button {
        // The center test comes before the ring test, so the center wins. Touches between centerR
        // and sectorInnerR, or beyond sectorOuterR, hit nothing.
        if (dist > outerR) return Button.NONE
        if (dist <= centerR) return Button.CENTER
        if (dist < sectorInnerR || dist > sectorOuterR) return Button.NONE

        // atan2 in screen coordinates gives the same clockwise angles as the paths, shifted here
        // into 0..360.
        var deg = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())).toFloat()
        if (deg < 0f) deg += 360f

        // 间隙半宽在当前触点半径上对应的角度
        val gDeg = radToDeg(asin((sectorGapPx / 2f / dist).coerceIn(0f, 1f)))

        return when {
            deg >= 270f - 45f + gDeg && deg <= 360f - 45f - gDeg -> Button.UP
            // RIGHT straddles 0°, so its two bounds are joined with OR rather than AND.
            deg >= 360f - 45f + gDeg || deg <= 90f - 45f - gDeg -> Button.RIGHT
            deg >= 90f - 45f + gDeg && deg <= 180f - 45f - gDeg -> Button.DOWN
            deg >= 180f - 45f + gDeg && deg <= 270f - 45f - gDeg -> Button.LEFT
            else -> Button.NONE
        }
    }

    private fun notifyPressed(button: Button, pressed: Boolean) {
        when (button) {
            Button.UP -> onUpPressed?.invoke(pressed)
            Button.DOWN -> onDownPressed?.invoke(pressed)
            Button.LEFT -> onLeftPressed?.invoke(pressed)
            Button.RIGHT -> onRightPressed?.invoke(pressed)
            Button.CENTER -> onCenterPressed?.invoke(pressed)
            // NONE has no callback.
            Button.NONE -> return
        }
    }

    private fun cancelCenterLongPress() {
        // Clearing the reference afterwards makes a second call do nothing.
        longPressRunnable?.let { handler.removeCallbacks(it) }
        longPressRunnable = null
    }
}
