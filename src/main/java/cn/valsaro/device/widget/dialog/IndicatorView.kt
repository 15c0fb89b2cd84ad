/*
 * Draws an animated page indicator made of rounded rectangles. A wide rectangle in mLinePaint
 * marks the current item, and 5dp rectangles in mCirclePaint stand for the other items. Each valid
 * call to updateCurrentPosition stores the previous and current positions and restarts a 200 ms
 * animator that runs from 0 to 1. Every animator frame writes animatorProgress, whose setter
 * invalidates the view. onDraw then picks a direction, and drawLeft or drawRight picks one layout
 * whose edges are interpolated by the progress value.
 */
package cn.valsaro.device.widget.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import cn.valsaro.device.R
import cn.valsaro.tools.util.DisplayUtils

class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "IndicatorView"
        private const val ANIMATION_DURATION = 200L
    }

    // 持有当前显示的位置
    var mCurrentVisiblePosition = 0

    // 上一次显示的位置
    var mLastVisiblePosition = 0

    private var lastAdapterItemCount = 0

    /**
     * This is the item count from the latest valid updateCurrentPosition call. The draw branches
     * compare positions against adapterItemCount - 1 and treat 2 items apart from more than 2.
     */
    private var adapterItemCount = 0

    var isStart: Boolean = false

    var isEnd: Boolean = false

    private val mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#C0C8D3")
    }

    var mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * This corner radius is used for every rectangle and is half the 5dp width of the small ones.
     */
    private val radius = DisplayUtils.dp2px(2.5f)


    /**
     * The animator has no target object, so it only produces values, and the update listener
     * carries each one into animatorProgress. updateCurrentPosition replaces the initial 0-to-0
     * range with 0 to 1.
     */
    private var animator: ValueAnimator =
        ObjectAnimator.ofFloat(0f, 0f)
            .setDuration(ANIMATION_DURATION)

    private inner class AnimatorUpdateListener : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            animatorProgress = animation.animatedValue as Float
        }
    }

    // 具体业务需要使用的可动画属性，取值限制在 0..1，变化时重绘
    private var animatorProgress: Float = 1f
        set(value) {
            // A value of 0 gives each draw method its start layout and 1 gives its end layout.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    init {
        mLinePaint.color =
            context.resources.getColor(R.color.blind_box_history_load_failed_text_color)
        animator.addUpdateListener(AnimatorUpdateListener())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Something is drawn only after a change of position. While both positions are equal,
        // including the initial 0 and 0, no branch matches and only the base View is drawn.
        when {
            // 当前位置小于上一次位置，向左滑动
            mCurrentVisiblePosition < mLastVisiblePosition -> {
                drawLeft(canvas)
            }
            // 当前位置大于上一次位置，向右滑动
            mCurrentVisiblePosition > mLastVisiblePosition -> {
                drawRight(canvas)
            }
        }
    }

    private fun drawLeft(canvas: Canvas) {
        // The first case catches leaving the last item: with 5 items, last 4 and current 3 give
        // drawRightToMiddle. A jump from the last item straight to 0 falls through to the
        // left-edge case.
        when {
            //上一次在最右侧，过渡到中间
            mLastVisiblePosition >= adapterItemCount - 1 && adapterItemCount > 2 && mCurrentVisiblePosition != 0 -> {
                drawRightToMiddle(canvas)
            }

            //当前是最左侧
            mCurrentVisiblePosition == 0 -> {
                if (adapterItemCount == 2) {
                    drawTwoItemsLeft(canvas)
                } else {
                    drawMultiItemsLeftEdge(canvas)
                }
            }
            // 中间状态，向左移动
            else -> {
                drawMultiItemsRightMiddle(canvas)

            }
        }
    }

    // 向右移动
    private fun drawRight(canvas: Canvas) {
        // This case must come before the next one. Otherwise a jump from 0 straight to the last
        // item with more than 2 items would go to drawLeftToMiddle. With 2 items, 0 to 1 gives
        // drawTwoItemsRight.
        when {
            // 上一次在最左侧，目的地在最右侧
            mLastVisiblePosition == 0 && mCurrentVisiblePosition == (adapterItemCount - 1) -> {
                if (adapterItemCount == 2) {
                    drawTwoItemsRight(canvas)
                } else {
                    drawMultiItemsRightEdge(canvas)
                }
            }

            // 上一次在最左侧，过渡到中间
            mLastVisiblePosition == 0 && adapterItemCount > 2 -> {
                drawLeftToMiddle(canvas)
            }

            //到达最右侧，目标为最右侧
            mCurrentVisiblePosition == (adapterItemCount - 1) -> {
                if (adapterItemCount == 2) {
                    drawTwoItemsRight(canvas)
                } else {
                    drawMultiItemsRightEdge(canvas)
                }
            }
            // 中间状态，向右移动
            else -> {
                drawMultiItemsLeftMiddle(canvas)
            }
        }
    }


    /**
     * 特殊情况：从最左侧过渡到中间状态，有圆角
     *
     */
    fun drawLeftToMiddle(canvas: Canvas) {
        // The 19dp offset is the 24dp bar minus the 5dp dot. At progress 0 the grey rectangle
        // spans 0 to 24dp and the highlighted one 29 to 34dp; at 1 they span 0 to 5dp and 10 to
        // 34dp.
        val offset = DisplayUtils.dp2px(19f) * animatorProgress

        val x1 = DisplayUtils.dp2px(24f) - offset
        canvas.drawRoundRect(
            0f, 0f, x1, height.toFloat(), radius, radius, mCirclePaint
        )

        val x2 = DisplayUtils.dp2px(29f) - offset
        val x3 = DisplayUtils.dp2px(34f)
        canvas.drawRoundRect(x2, 0f, x3, height.toFloat(), radius, radius, mLinePaint)

        val x4 = DisplayUtils.dp2px(39f)
        val x5 = DisplayUtils.dp2px(44f)
        canvas.drawRoundRect(x4, 0f, x5, height.toFloat(), radius, radius, mCirclePaint)

    }

    /**
     * 特殊情况：从最右侧过渡到中间状态，有圆角
     */
    fun drawRightToMiddle(canvas: Canvas) {
        // This mirrors drawLeftToMiddle. The highlighted rectangle goes from 10..15dp to 10..34dp
        // and the grey one from 20..44dp to 39..44dp.
        val offset = DisplayUtils.dp2px(19f) * animatorProgress

        val x6 = DisplayUtils.dp2px(5f)

        canvas.drawRoundRect(0f, 0f, x6, height.toFloat(), radius, radius, mCirclePaint)

        val x7 = DisplayUtils.dp2px(10f)
        val x8 = DisplayUtils.dp2px(15f) + offset
        canvas.drawRoundRect(x7, 0f, x8, height.toFloat(), radius, radius, mLinePaint)

        val x9 = DisplayUtils.dp2px(20f) + offset
        val x10 = DisplayUtils.dp2px(44f)
        canvas.drawRoundRect(x9, 0f, x10, height.toFloat(), radius, radius, mCirclePaint)
    }


    private fun drawTwoItemsLeft(canvas: Canvas) {
        // This layout is not animated, so every frame redraws the bar at 0 to 24dp and the dot at
        // 29 to 34dp.
        val x1 = DisplayUtils.dp2px(24f)
        canvas.drawRoundRect(0f, 0f, x1, height.toFloat(), radius, radius, mLinePaint)

        val x2 = DisplayUtils.dp2px(29f)
        val x3 = DisplayUtils.dp2px(34f)
        canvas.drawRoundRect(x2, 0f, x3, height.toFloat(), radius, radius, mCirclePaint)
    }

    private fun drawTwoItemsRight(canvas: Canvas) {
        // This layout is also static, with a dot at 10 to 15dp and the bar at 20 to 44dp.
        val x1 = DisplayUtils.dp2px(10f)
        val x2 = DisplayUtils.dp2px(15f)
        canvas.drawRoundRect(x1, 0f, x2, height.toFloat(), radius, radius, mCirclePaint)

        val x3 = DisplayUtils.dp2px(20f)
        val x4 = DisplayUtils.dp2px(44f)
        canvas.drawRoundRect(x3, 0f, x4, height.toFloat(), radius, radius, mLinePaint)
    }

    /**
     * 最左侧情况，绘制区域向左偏移dp2px(10f)
     */
    private fun drawMultiItemsLeftEdge(canvas: Canvas) {
        // One offset moves the whole row, so it slides left by up to 10dp. At progress 1 the first
        // dot lies at -10 to -5dp, the bar at 0 to 24dp, and the last dot moves from 49..54dp to
        // 39..44dp.
        val offset = DisplayUtils.dp2px(10f) * animatorProgress
        val x1 = 0f - offset
        val x2 = DisplayUtils.dp2px(5f) - offset
        canvas.drawRoundRect(x1, 0f, x2, height.toFloat(), radius, radius, mCirclePaint)

        val x3 = DisplayUtils.dp2px(10f) - offset
        val x4 = DisplayUtils.dp2px(34f) - offset
        canvas.drawRoundRect(x3, 0f, x4, height.toFloat(), radius, radius, mLinePaint)

        val x5 = DisplayUtils.dp2px(39f) - offset
        val x6 = DisplayUtils.dp2px(44f) - offset
        canvas.drawRoundRect(x5, 0f, x6, height.toFloat(), radius, radius, mCirclePaint)

        val x7 = DisplayUtils.dp2px(49f) - offset
        val x8 = DisplayUtils.dp2px(54f) - offset
        canvas.drawRoundRect(x7, 0f, x8, height.toFloat(), radius, radius, mCirclePaint)

    }

    /**
     * 不是边缘的情况
     */
    private fun drawMultiItemsLeftMiddle(canvas: Canvas) {
        val offset = DisplayUtils.dp2px(10f) * animatorProgress
        // offsetReal (29dp) moves the inner edges faster than offset (10dp) moves the row, so the
        // middle rectangles swap sizes. The grey one goes from 10..34dp to 0..5dp and the
        // highlighted one from 39..44dp to 10..34dp.
        val offsetReal = DisplayUtils.dp2px(19f + 10f) * animatorProgress

        val x1 = 0f - offset
        val x2 = DisplayUtils.dp2px(5f) - offset
        canvas.drawRoundRect(x1, 0f, x2, height.toFloat(), radius, radius, mCirclePaint)

        val x3 = DisplayUtils.dp2px(10f) - offset
        val x4 = DisplayUtils.dp2px(34f) - offsetReal
        canvas.drawRoundRect(x3, 0f, x4, height.toFloat(), radius, radius, mCirclePaint)

        val x5 = DisplayUtils.dp2px(39f) - offsetReal
        val x6 = DisplayUtils.dp2px(44f) - offset
        canvas.drawRoundRect(x5, 0f, x6, height.toFloat(), radius, radius, mLinePaint)

        val x7 = DisplayUtils.dp2px(49f) - offset
        val x8 = DisplayUtils.dp2px(54f) - offset
        canvas.drawRoundRect(x7, 0f, x8, height.toFloat(), radius, radius, mCirclePaint)
    }

    private fun drawMultiItemsRightEdge(canvas: Canvas) {
        // This is the reverse of drawMultiItemsLeftEdge. The row slides right by up to 10dp, and
        // the bar moves from 10..34dp to 20..44dp.
        val offset = DisplayUtils.dp2px(10f) * animatorProgress

        // 左侧移入的圆点
        val x1 = -DisplayUtils.dp2px(10f) + offset
        val x2 = -DisplayUtils.dp2px(5f) + offset
        canvas.drawRoundRect(x1, 0f, x2, height.toFloat(), radius, radius, mCirclePaint)

        val x3 = 0f + offset
        val x4 = DisplayUtils.dp2px(5f) + offset
        canvas.drawRoundRect(x3, 0f, x4, height.toFloat(), radius, radius, mCirclePaint)

        // 选中的长条
        val x5 = DisplayUtils.dp2px(10f) + offset
        val x6 = DisplayUtils.dp2px(34f) + offset
        canvas.drawRoundRect(x5, 0f, x6, height.toFloat(), radius, radius, mLinePaint)

        val x7 = DisplayUtils.dp2px(39f) + offset
        val x8 = DisplayUtils.dp2px(44f) + offset
        canvas.drawRoundRect(x7, 0f, x8, height.toFloat(), radius, radius, mCirclePaint)
    }


    private fun drawMultiItemsRightMiddle(canvas: Canvas) {
        val offset = DisplayUtils.dp2px(10f) * animatorProgress
        // This is the same size swap as drawMultiItemsLeftMiddle, shifted right. The highlighted
        // rectangle goes from 0..5dp to 10..34dp and the grey one from 10..34dp to 39..44dp.
        val offsetReal = DisplayUtils.dp2px(19f + 10f) * animatorProgress


        val x1 = -DisplayUtils.dp2px(10f) + offset
        val x2 = -DisplayUtils.dp2px(5f) + offset
        canvas.drawRoundRect(x1, 0f, x2, height.toFloat(), radius, radius, mCirclePaint)

        val x3 = 0f + offset
        val x4 = DisplayUtils.dp2px(5f) + offsetReal
        canvas.drawRoundRect(x3, 0f, x4, height.toFloat(), radius, radius, mLinePaint)

        val x5 = DisplayUtils.dp2px(10f) + offsetReal
        val x6 = DisplayUtils.dp2px(34f) + offset
        canvas.drawRoundRect(x5, 0f, x6, height.toFloat(), radius, radius, mCirclePaint)

        val x7 = DisplayUtils.dp2px(39f) + offset
        val x8 = DisplayUtils.dp2px(44f) + offset
        canvas.drawRoundRect(x7, 0f, x8, height.toFloat(), radius, radius, mCirclePaint)
    }


    /**
     * 刷新当前位置
     */
    fun updateCurrentPosition(currentVisiblePosition: Int, itemCount: Int) {
        // With an itemCount of 0 or less every position fails here, and nothing is stored.
        if (currentVisiblePosition < 0 || currentVisiblePosition >= itemCount) {
            Log.w(TAG, "updateCurrentPosition: Invalid position $currentVisiblePosition")
            return
        }

        // The count is stored even when the position is unchanged, but in that case no animation
        // starts.
        adapterItemCount = itemCount

        if (mCurrentVisiblePosition != currentVisiblePosition) {

            // 记录上一次的位置
            mLastVisiblePosition = mCurrentVisiblePosition
            // 更新当前位置
            mCurrentVisiblePosition = currentVisiblePosition

            // 如果动画正在运行，取消它
            if (animator.isRunning) {
                // A change during a running transition cancels it and replays the new layout from
                // progress 0.
                animator.cancel()
            }

            // 开始新的动画
            animator.setFloatValues(0f, 1f)
            animator.start()
        }
    }
}
