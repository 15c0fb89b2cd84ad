/*
 * Draws a square bitmap knob that the user drags along the width of the view and reports progress
 * through SlidingListener. A drag starts only when the view is enabled and the touch lands in the
 * knob's rest area. Each move recentres the knob under the finger. On release the slide either
 * finishes, when the knob's right edge is within 50px of the end, or bounces back. onLayout sets
 * the knob size and travel that the touch and animation code read.
 */
package cn.valsaro.device.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import androidx.appcompat.widget.AppCompatTextView
import cn.valsaro.device.R
import kotlin.math.abs
import kotlin.math.min

class SlidingButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * Decoded from the btnImage attribute.
     */
    private var bitmap: Bitmap?
    private var diameter = 0f //按钮直径
    private var btnLeft = 0f //按钮左边顶点所在的X坐标
    private var btnRight = 0f //按钮右边顶点所在的X坐标
    private var btnTop = 0f
    private var btnBottom = 0f
    private var rightMax = 0f //按钮可滑动的最右点的X坐标
    private var paintButton: Paint
    private var animator: ValueAnimator? = null

    /**
     * Position of the previous event, compared with the current one to tell whether a move is
     * horizontal.
     */
    private var mLastX = 0f
    private var mLastY = 0f

    var slidingListener: SlidingListener? = null

    /**
     * Touches are ignored until this is set to true.
     */
    var enable = false

    interface SlidingListener {
        fun onSlideProgress(progress: Float)
        fun onSlideFinish(on: Boolean)
        fun onSlideCancel()
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SlidingButton)
        val resourceId = array.getResourceId(R.styleable.SlidingButton_btnImage, 0)
        bitmap = BitmapFactory.decodeResource(resources, resourceId)
        array.recycle()

        paintButton = Paint()
        this.paintButton.isDither = true
        this.paintButton.isAntiAlias = true
        this.paintButton.style = Paint.Style.FILL
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //测量控件宽高
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        // Wrap-content in either dimension falls back to a fixed 800 by 200 pixels.
        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            width = 800
            height = 200
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The knob is a square of side min(height, width) anchored top-left. rightMax is the
        // farthest its right edge may travel.
        diameter = min(bottom - top, right - left).toFloat()
        btnRight = diameter
        btnBottom = diameter
        rightMax = (right - left).toFloat()
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        // 不调用 super.onDraw，去除文字绘制，只绘制按钮图片
        drawBitmap(canvas)
    }

    private fun drawBitmap(canvas: Canvas) {
        val rectF =
            RectF(btnLeft, btnTop, btnRight, btnBottom)
        canvas.drawBitmap(bitmap, null, rectF, paintButton)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        //返回true不继续分发事件
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //如果事件作用范围在滑动行程之内，就只被滑动按钮本身所取得
                if (x > 0 && x < diameter && enable) {
                    animator?.cancel()
                    mLastX = x
                    mLastY = y
                    return true
                }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                val half = diameter / 2
                // Centres the knob on the finger within 0 to rightMax. With diameter 200 and
                // rightMax 800, x=500 gives 400..600 and progress 400/600≈0.67; x=790 clamps to
                // 600..800, progress 1.
                btnLeft = (x - half).coerceAtLeast(0f).coerceAtMost(rightMax - diameter)
                btnRight = (x + half).coerceAtMost(rightMax).coerceAtLeast(diameter)
                invalidate()
                val progress = btnLeft / (rightMax - diameter)
                slidingListener?.onSlideProgress(progress)
                val deltaX = x - mLastX
                val deltaY = y - mLastY
                // A mostly horizontal move stops the parent from taking over the gesture.
                if (abs(deltaX) > abs(deltaY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                reset()
                slidingListener?.onSlideCancel()
            }
            MotionEvent.ACTION_UP -> {
                checkSlidingComplete()
            }
        }
        mLastX = x
        mLastY = y
        return true
    }

    var autoReset: Boolean = true
    private fun checkSlidingComplete() {
        // With rightMax 800, any btnRight of 750 or more counts as complete.
        if (btnRight >= rightMax - 50) {
            slidingListener?.onSlideFinish(true)
            // With autoReset off, the knob stays at the end after success.
            if (autoReset) {
                reset()
            }
        } else {
            slidingListener?.onSlideCancel()
            reset()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only when autoReset is off does hiding with GONE bring the knob back, since it may still
        // be at the end.
        if (autoReset) {
            return
        }
        if (visibility == View.GONE) {
            reset()
        }
    }

    fun reset() {
        // Animates the right edge back to diameter over one second. The left edge follows and
        // snaps to 0 once it reaches the start. ACTION_DOWN cancels the latest animator.
        animator = ValueAnimator.ofFloat(btnRight, diameter)
        animator!!.duration = 1000
        animator!!.interpolator = BounceInterpolator()
        animator!!.start()
        animator!!.addUpdateListener {
            btnRight = it.animatedValue as Float
            btnLeft = btnRight - diameter
            if (btnLeft <= 0) {
                btnLeft = 0f
                btnRight = diameter
            }
            invalidate()
        }
    }

    fun setDrawable(resId: Int) {
        bitmap = BitmapFactory.decodeResource(resources, resId)
        invalidate()
    }
}
