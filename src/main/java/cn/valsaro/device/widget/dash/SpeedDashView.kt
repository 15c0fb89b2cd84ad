package cn.valsaro.device.widget.dash

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import cn.valsaro.library.map.dp2px

/**
 * 仪表盘的速度环：与功率环同样从 135° 起顺时针扫过 270°，进度为 curSpeed / maxSpeed（最多 100%）。
 * 中间留出直径 innerCircleSize 的圆形区域放背景视频。
 */
class SpeedDashView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

  private val mStrokeWidth = dp2px(12f)
  private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeWidth = mStrokeWidth
  }
  private val mGradient = SweepGradient(
    0f, 0f, getColor(cn.valsaro.device.R.color.dash_power_color1), getColor(cn.valsaro.device.R.color.dash_power_color2)
  ).apply { setLocalMatrix(Matrix().apply { preRotate(START_ANGLE) }) }
  private val mArcRect = RectF()
  private var mRadius = 0f

  /** 内圈直径（px） */
  var innerCircleSize: Float = dp2px(150f)
    private set

  private var mAnimDuration = 500L
  private var mAnimator: ValueAnimator? = null

  /** 当前进度 0..1 */
  var percent = 0f
    private set

  var maxSpeed: Float = 60f
    set(value) {
      field = value
      curSpeed = curSpeed
    }

  var curSpeed: Float = 0f
    set(value) {
      field = value
      val target = if (maxSpeed > 0) (value / maxSpeed).coerceIn(0f, 1f) else 0f
      mAnimator?.cancel()
      mAnimator = ValueAnimator.ofFloat(percent, target).apply {
        duration = mAnimDuration
        addUpdateListener {
          percent = it.animatedValue as Float
          invalidate()
        }
        start()
      }
    }

  fun setSpeedAnimDuration(duration: Long) {
    mAnimDuration = duration
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    mRadius = (minOf(w, h) / 2f - mStrokeWidth).coerceAtLeast(0f)
    mArcRect.set(-mRadius, -mRadius, mRadius, mRadius)
    innerCircleSize = ((mRadius - mStrokeWidth) * 2).coerceAtLeast(0f)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    canvas.save()
    canvas.translate(width / 2f, height / 2f)
    mPaint.shader = null
    mPaint.color = getColor(cn.valsaro.device.R.color.dash_power_bg_color)
    canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mPaint)
    if (percent > 0) {
      mPaint.shader = mGradient
      canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * percent, false, mPaint)
    }
    canvas.restore()
  }

  private companion object {
    const val START_ANGLE = 135f
    const val SWEEP_ANGLE = 270f
  }
}
