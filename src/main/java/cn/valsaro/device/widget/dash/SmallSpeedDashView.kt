package cn.valsaro.device.widget.dash

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import cn.valsaro.library.map.dp2px

/**
 * 小尺寸速度表（导航页、调试页）：270° 速度环，中间速度数字与单位。
 */
class SmallSpeedDashView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

  private val mStrokeWidth = dp2px(6f)
  private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeWidth = mStrokeWidth
    strokeCap = Paint.Cap.ROUND
  }
  private val mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    color = getColor(cn.valsaro.device.R.color.color_primary)
    textSize = dp2px(24f)
    textAlign = Paint.Align.CENTER
  }
  private val mUnitPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    color = getColor(cn.valsaro.device.R.color.color_primary_60)
    textSize = dp2px(10f)
    textAlign = Paint.Align.CENTER
  }
  private val mArcRect = RectF()
  private val mTextRect = Rect()

  private var mMaxSpeed = 100f
  private var mCurSpeed: Float? = null
  private var mPercent = 0f
  private var mUnit = ""
  private var mAnimDuration = 500L
  private var mAnimator: ValueAnimator? = null

  fun setMaxSpeed(maxSpeed: Float) {
    mMaxSpeed = maxSpeed
    mCurSpeed?.let { setCurSpeed(it) }
  }

  /** 速度按 maxSpeed 换算成环的进度（最多 100%），数字显示取整 */
  fun setCurSpeed(speed: Float) {
    mCurSpeed = speed
    val target = if (mMaxSpeed > 0) (speed / mMaxSpeed).coerceIn(0f, 1f) else 0f
    mAnimator?.cancel()
    mAnimator = ValueAnimator.ofFloat(mPercent, target).apply {
      duration = mAnimDuration
      addUpdateListener {
        mPercent = it.animatedValue as Float
        invalidate()
      }
      start()
    }
  }

  fun setAnimDuration(duration: Int) {
    mAnimDuration = duration.toLong()
  }

  fun setUnit(unit: String) {
    if (mUnit == unit) return
    mUnit = unit
    invalidate()
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    val radius = (minOf(w, h) / 2f - mStrokeWidth).coerceAtLeast(0f)
    mArcRect.set(-radius, -radius, radius, radius)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    canvas.save()
    canvas.translate(width / 2f, height / 2f)
    mPaint.color = getColor(cn.valsaro.device.R.color.dash_power_bg_color)
    canvas.drawArc(mArcRect, 135f, 270f, false, mPaint)
    if (mPercent > 0) {
      mPaint.color = getColor(cn.valsaro.device.R.color.dash_power_color2)
      canvas.drawArc(mArcRect, 135f, 270f * mPercent, false, mPaint)
    }
    val text = mCurSpeed?.toInt()?.toString() ?: "--"
    mTextPaint.getTextBounds(text, 0, text.length, mTextRect)
    canvas.drawText(text, 0f, mTextRect.height() / 2f, mTextPaint)
    canvas.drawText(mUnit, 0f, mTextRect.height() / 2f + dp2px(16f), mUnitPaint)
    canvas.restore()
  }
}
