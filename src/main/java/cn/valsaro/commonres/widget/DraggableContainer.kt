/*
 * Hosts children in a floating box that the user drags around the screen by rewriting its left and
 * top margins, which only works inside a parent that gives it MarginLayoutParams. Touches first
 * pass through onInterceptTouchEvent, which lets children receive the press and takes over the
 * gesture once the finger moves more than CLICK_THRESHOLD pixels; onTouchEvent then shifts the
 * margins by each move delta. On release, a short movement becomes performClick on the child under
 * the finger; otherwise, when enableAdsorption is on, the box animates to the nearer side edge.
 * Screen size and status bar height are read once at construction and set the position limits.
 */
package cn.valsaro.commonres.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import kotlin.math.abs

class DraggableContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var enableBoundaryLimit: Boolean = true // 是否限制在屏幕内
    var enableAdsorption: Boolean = true // 是否开启吸附效果
    private val adsorptionDuration = 300L
    /**
     * 61dp converted to pixels for the current density, e.g. 183 px at density 3; the bottom edge
     * of the box is kept this far above the screen bottom.
     */
    private val bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61f, resources.displayMetrics).toInt() // 底部边距

    private var adsorptionAnimator: ValueAnimator? = null

    /**
     * lastX/lastY hold the previous raw position for per-move deltas, while startX/startY keep the
     * press point for the click and intercept tests.
     */
    private var lastX = 0
    private var lastY = 0
    private var startY = 0
    private var startX = 0

    private var statusBarHeight: Int
    private var screenWidth: Int
    private var screenHeight: Int

    init {
        isClickable = true

        statusBarHeight = getStatusBarHeight()
        screenWidth = resources.displayMetrics.widthPixels // 屏幕宽度
        screenHeight = resources.displayMetrics.heightPixels // 屏幕高度

        // 统一初始位置设置
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the default corner is applied only on the first layout, when
                // width and height are known, and never overrides later drags.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                setInitialPosition()
            }
        })
    }

    // 添加布局变化监听
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // On each layout with changed bounds the top margin is clamped between the status bar and
        // bottomBound; bottomBound is raised to at least statusBarHeight so the upper limit never
        // drops under the lower one when the box is taller than the free space.
        if (changed && layoutParams is MarginLayoutParams) {
            val params = layoutParams as MarginLayoutParams
            // 重新校验位置是否在安全区域内
            params.topMargin = params.topMargin.coerceAtLeast(statusBarHeight)
            val bottomBound = screenHeight - height - bottomMargin
            params.topMargin = params.topMargin.coerceAtMost(bottomBound.coerceAtLeast(statusBarHeight))
            requestLayout()
        }
    }

    private fun setInitialPosition() {
        val layoutParams = layoutParams as? MarginLayoutParams ?: return

        // 默认靠近右边
        val rightX = screenWidth - width
        // Example with a 1080 x 2340 screen, a 150 px square box and a 183 px bottomMargin:
        // leftMargin becomes 930 and topMargin 2340 - 150 - 183 = 2007, the bottom right corner.
        val bottomY = screenHeight - height - bottomMargin
        layoutParams.leftMargin = rightX.coerceIn(0, screenWidth - width)
        layoutParams.topMargin = bottomY.coerceIn(statusBarHeight, screenHeight - height - bottomMargin)
        requestLayout()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = rawX
                startY = rawY
                lastX = rawX
                lastY = rawY
                cancelAdsorptionAnimation() // 按下时取消吸附动画
            }

            MotionEvent.ACTION_MOVE -> {
                // After interception lastX/lastY still hold the press point, so the first move
                // handled here applies the whole distance moved so far, which keeps the box under
                // the finger.
                val deltaX = rawX - lastX
                val deltaY = rawY - lastY

                updatePosition(deltaX, deltaY)
                lastX = rawX
                lastY = rawY
            }

            MotionEvent.ACTION_UP -> {
                // Counts as a click only with under 10 px of movement on both axes from the press
                // point.
                if (isClickEvent(rawX, rawY)) {
                    // 触发子View的点击事件
                    findChildAt(rawX, rawY)?.performClick()
                } else {
                    if (enableAdsorption) startAdsorptionAnimation()
                }
            }
        }
        // Returning true for every action means the container consumes the whole gesture once it
        // arrives here.
        return true
    }

    // 查找触摸坐标下的子View
    private fun findChildAt(rawX: Int, rawY: Int): View? {
        // Children are tested in index order with inclusive screen bounds and the first hit wins;
        // getLocationOnScreen and rawX/rawY are both screen coordinates, so they compare directly.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val location = IntArray(2)
            child.getLocationOnScreen(location)

            if (rawX in location[0]..(location[0] + child.width) && rawY in location[1]..(location[1] + child.height)) {
                return child
            }
        }
        return null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.rawX.toInt()
                startY = ev.rawY.toInt()
                lastX = startX
                lastY = startY
                cancelAdsorptionAnimation() // 按下时取消吸附动画
                return false // 允许子View处理DOWN事件
            }

            MotionEvent.ACTION_MOVE -> {
                // Distance is measured from the press point rather than from the last move, so a
                // slow drag still passes the threshold once its steps add up.
                val deltaX = ev.rawX.toInt() - startX
                val deltaY = ev.rawY.toInt() - startY
                if (abs(deltaX) > CLICK_THRESHOLD || abs(deltaY) > CLICK_THRESHOLD) {
                    // 移动超过阈值，拦截事件
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    private fun updatePosition(deltaX: Int, deltaY: Int) {
        val layoutParams = layoutParams as? MarginLayoutParams ?: return

        // The margins act as the absolute position; with enableBoundaryLimit off the box can be
        // pushed past the screen edges.
        var newX = layoutParams.leftMargin + deltaX
        var newY = layoutParams.topMargin + deltaY

        // 边界限制
        if (enableBoundaryLimit) {
            newX = newX.coerceIn(0, screenWidth - width)

            newY = newY.coerceIn(statusBarHeight, screenHeight - height - bottomMargin)
        }

        layoutParams.leftMargin = newX
        layoutParams.topMargin = newY
        requestLayout()
    }

    private fun isClickEvent(endX: Int, endY: Int): Boolean {
        val delta = Point(endX - startX, endY - startY)
        return abs(delta.x) < 10 && abs(delta.y) < 10 // 10像素的误差容忍
    }

    private fun calculateAdsorptionTarget(): Point {
        val layoutParams = layoutParams as MarginLayoutParams
        val screenW = resources.displayMetrics.widthPixels
        val currentX = layoutParams.leftMargin

        // 左右吸附判断
        val targetX = when {
            // Compares the gap on the left with the gap on the right; e.g. screenW 1080, width 200
            // and leftMargin 300 give 300 against 580, so the box snaps to 0.
            currentX <= screenW - (currentX + width) -> 0 // 吸附左边
            else -> screenW - width // 吸附右边
        }

        // Y轴边界限制
        val targetY = layoutParams.topMargin.coerceIn(statusBarHeight, screenHeight - height - bottomMargin)

        return Point(targetX, targetY)
    }

    private fun startAdsorptionAnimation() {
        val layoutParams = layoutParams as MarginLayoutParams
        val target = calculateAdsorptionTarget()

        // Skips the animation when the box already sits flush with the chosen edge.
        if (layoutParams.leftMargin == target.x) return
        val startLeft = layoutParams.leftMargin

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = adsorptionDuration
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Float
                // Blends from start to target by the eased fraction, e.g. from 300 toward 0 at
                // fraction 0.5 gives 150.
                val newLeft = startLeft + (target.x - startLeft) * fraction
                // 只更新X轴，Y轴保持原值
                (this@DraggableContainer.layoutParams as MarginLayoutParams).leftMargin = newLeft.toInt()
                requestLayout()
            }
        }
        animator.start()
        // Kept so the next press can cancel it through cancelAdsorptionAnimation instead of the
        // snap fighting the finger.
        adsorptionAnimator = animator
    }

    private fun cancelAdsorptionAnimation() {
        adsorptionAnimator?.cancel()
        adsorptionAnimator = null
    }

    private fun getStatusBarHeight(): Int {
        var statusBarHeight = 0
        // Looks up the platform status_bar_height dimension; when it is not found the height stays
        // 0 and the top limit becomes the screen top.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

    companion object {
        private const val CLICK_THRESHOLD = 10
    }
}
