/*
 * Draws a circular power gauge: a background ring, an arc sized to the current power, centre and
 * plus/minus images, the numeric value with its unit, and two tick lines. Setting curPower turns
 * the value into a target fraction, of maxPower for positive values or of minPower for negative
 * ones. A ValueAnimator then runs, and its listener interpolates both the shown number and
 * mCurrentPercent before invalidating. onDraw reads only that animated state: positive fractions
 * sweep up to 270° with the normal or NOS gradient, and negative ones sweep backwards up to 90°
 * with the recycle gradient. onSizeChanged must run before onDraw, since it creates the centre
 * point and the arc rectangle.
 */
package cn.valsaro.device.widget.dash

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.withSave
import cn.valsaro.device.R
import cn.valsaro.library.map.dp2px

/**
 * Canvas angles run clockwise from 3 o'clock, so the arc starts at lower left and a full positive
 * scale sweeps 270°.
 */
private const val START_ANGLE = 135f
private const val SWEEP_ANGLE = 270f

class PowerDashView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

  var isNosAccelerating: Boolean = false
    set(value) {
      invalidate()
      field = value
    }

  private lateinit var mCenterPoint: Point

  private val mFontMetrics = Paint.FontMetrics()
  private val mTextRect = Rect()
  private val mLinePath = Path()

  private val mSweepGradient: SweepGradient
  private val mRecycleSweepGradient: SweepGradient
  private val mNosSweepGradient: SweepGradient

  private var mRadius = dp2px(48f) // 半径
  private var mStrokeWidth = dp2px(10f) // 弧宽度
  private var mPowerBitmapRadius = dp2px(55f) // 加减号的半径
  private val mBitmap: Bitmap
  private val mMinusBitmap: Bitmap
  private val mBitmapCenterBg: Bitmap
  private val mBitmapNosCenterBg: Bitmap

  @ColorInt
  private var mBgColor = getColor(R.color.dash_power_bg_color)

  private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

  private val mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG) // power文字，显示--或数字
  private val mTextUnitPaint = TextPaint(Paint.ANTI_ALIAS_FLAG) // w文字

  var decimal = 0

  private val mMaxSwapAngle = SWEEP_ANGLE

  private var mSwapAngle = 280f

  /**
   * Start and span of the number animation. The value shown in each frame is start + delta *
   * fraction.
   */
  private var powerAnimStartValue = 0f
  private var powerAnimDelta = 0f

  private lateinit var mArcRect: RectF

  var animDuration = 500L

  /**
   * The value actually shown as text, following the animation. Null shows "--".
   */
  private var _curPower: Float? = null
  /**
   * Ignored when equal to the previous target once a number has been shown. Null cancels the
   * animation and shows the placeholder without touching the field, so the next value animates
   * from the last real target. For example, with max 1800 and min -600: 900 targets 0.5, 2400
   * clamps to 1, -300 targets -0.5 and -900 clamps to -1.
   */
  var curPower: Float? = 0.01f
    set(value) {
      if (value == field && _curPower != null) {
        return
      }

      if (value == null) {
        mAnimator?.cancel()
        setCurrentPower(null)
        return
      }
      field?.let { start ->
        powerAnimDelta = value - start
        powerAnimStartValue = start
        field = value
        val targetPercent = if (value >= 0) {
          (value / maxPower).coerceAtMost(1f)
        } else {
          // 负功率按最小值计算，最大100%
          -((value / minPower).coerceAtMost(1f))
        }
        // A running animation is jumped to its end, which leaves mCurrentPercent at the old
        // target. The new animation therefore starts from that target.
        mAnimator?.apply {
          if (isRunning) end()
        }
        ValueAnimator.ofFloat(mCurrentPercent, targetPercent).apply {
          duration = animDuration
          addUpdateListener(mAnimatorUpdateListener)
          start()
        }.also { mAnimator = it }
      }
    }

  /**
   * Uses no decimals for exactly 0 and decimal places otherwise, then measures the text into
   * mTextRect, which onDraw uses for centring.
   */
  private fun setCurrentPower(value: Float?) {
    _curPower = value
    val text = if (_curPower == 0f) {
      "%.0f"
    } else {
      "%.${decimal}f"
    }
    val powerText = if (_curPower == null) "--" else String.format(text, _curPower)
    mTextPaint.getTextBounds(powerText, 0, powerText.length, mTextRect)
    mTextPaint.measureText(powerText)
    mTextPaint.getFontMetrics(mFontMetrics)
  }

  /**
   * Positive power is divided by maxPower and negative power by minPower, so each bound needs the
   * same sign as the values it scales.
   */
  var maxPower = 100f
  var minPower = -100f

  private var unit = "W"

  /**
   * Only stored here. It appears on the next draw.
   */
  fun setUnit(unit: String) {
    this.unit = unit
  }

  /**
   * The number is interpolated by the animation fraction while the arc uses the animated percent,
   * so text and arc move together.
   */
  private val mAnimatorUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
    val value = powerAnimStartValue + powerAnimDelta * animation.animatedFraction
    setCurrentPower(value)
    mCurrentPercent = animation.animatedValue as Float
    invalidate()
  }

  private var mAnimator: ValueAnimator? = null

  private var mCurrentPercent = 0f

  private val unitTextRect = Rect()

  private val nosTextColor = getColor(R.color.dash_power_nos_text)
  private val normalTextColor = getColor(R.color.color_primary)

  init {
    mSweepGradient =
      SweepGradient(0f, 0f, getColor(R.color.dash_power_color1), getColor(R.color.dash_power_color2))
    mRecycleSweepGradient =
      SweepGradient(
        0f, 0f, getColor(R.color.dash_power_recycle_color1), getColor(R.color.dash_power_recycle_color2)
      )
    mNosSweepGradient =
      SweepGradient(0f, 0f, getColor(R.color.dash_power_nos_color1), getColor(R.color.dash_power_nos_color2))

    mBitmap = BitmapFactory.decodeResource(resources, R.drawable.dash_power_puls_highlight)
    mMinusBitmap = BitmapFactory.decodeResource(resources, R.drawable.dash_power_minus_highlight)
    mBitmapCenterBg = BitmapFactory.decodeResource(resources, R.drawable.dash_power_center_bg)
    mBitmapNosCenterBg = BitmapFactory.decodeResource(resources, R.drawable.dash_power_center_bg_red)

    mPaint.apply {
      style = Paint.Style.STROKE
      color = mBgColor
      strokeWidth = mStrokeWidth
    }

    mTextPaint.apply {
      color = getColor(R.color.color_primary)
      textSize = dp2px(32f).toFloat()
      typeface = Typeface.createFromAsset(context.assets, context.getString(R.string.font_din_bold))
    }

    mTextUnitPaint.apply {
      color = getColor(R.color.color_primary_60)
      textSize = dp2px(12f).toFloat()
    }

    // A SweepGradient's ramp begins at 0°, so rotating it by START_ANGLE lines the colours up with
    // the arc start. Its centre (0,0) matches the translated canvas origin in onDraw.
    val startAngleMatrix = Matrix().apply { preRotate(START_ANGLE, 0f, 0f) }
    mSweepGradient.setLocalMatrix(startAngleMatrix)
    mNosSweepGradient.setLocalMatrix(startAngleMatrix)

    val recycleStartAngleMatrix = Matrix().apply { preRotate(START_ANGLE, 0f, 0f) }
    mRecycleSweepGradient.setLocalMatrix(recycleStartAngleMatrix)

    // Measures the placeholder so mTextRect is valid before any power is set.
    mTextPaint.getTextBounds("--", 0, 2, mTextRect)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // The arc rectangle and tick path sit around the origin because onDraw translates the canvas
    // to the gauge centre.
    mCenterPoint = Point(w / 2, h / 2)
    mArcRect = RectF(-mRadius, -mRadius, mRadius, mRadius)
    // The tick is a radial segment across the ring's stroke at angle 0. onDraw rotates it into
    // place.
    mLinePath.apply {
      moveTo(mRadius - mStrokeWidth / 2, 0f)
      rLineTo(mStrokeWidth, 0f)
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    canvas.save()
    canvas.translate(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat()) // 中心
    // The gauge centre lies 94dp right of and 84dp below the view centre.
    canvas.translate(dp2px(94f), dp2px(84f))
    // 背景
    mPaint.apply {
      shader = null
      strokeWidth = mStrokeWidth
      color = mBgColor
    }
    canvas.drawCircle(0f, 0f, mRadius, mPaint)

    // The text colour is reset every frame. Only the positive NOS case changes it.
    mTextPaint.color = normalTextColor
    // 画动态进度
    if (mCurrentPercent > 0) {
      if (isNosAccelerating) {
        // 绘制NOS背景
        canvas.drawBitmap(mBitmapNosCenterBg, -mPowerBitmapRadius, -mPowerBitmapRadius, null)
        // 使用NOS坡道
        mPaint.shader = mNosSweepGradient
        // 使用NOS文字颜色
        mTextPaint.color = nosTextColor
      } else {
        // 绘制背景
        canvas.drawBitmap(mBitmapCenterBg, -mPowerBitmapRadius, -mPowerBitmapRadius, null)
        // 使用普通坡道
        mPaint.shader = mSweepGradient
      }
      // 绘制进度环
      mSwapAngle = mCurrentPercent * mMaxSwapAngle
      // For example, 0.5 sweeps 135°, ending at the top (270°).
      canvas.drawArc(mArcRect, START_ANGLE, mSwapAngle, false, mPaint)
    } else if (mCurrentPercent < 0) {
      canvas.drawBitmap(mBitmapCenterBg, -mPowerBitmapRadius, -mPowerBitmapRadius, null)
      mPaint.shader = mRecycleSweepGradient
      // A negative fraction gives a negative sweep, drawn counter-clockwise from the start. For
      // example, -0.5 sweeps -45°, and a full -1 sweeps -90°.
      mSwapAngle = mCurrentPercent * 90
      canvas.drawArc(mArcRect, START_ANGLE, mSwapAngle, false, mPaint)
    } else {
      canvas.drawBitmap(mBitmapCenterBg, -mPowerBitmapRadius, -mPowerBitmapRadius, null)
    }

    // 画加减号
    canvas.drawBitmap(mBitmap, -mPowerBitmapRadius, -mPowerBitmapRadius, null)
    canvas.drawBitmap(mMinusBitmap, -mPowerBitmapRadius, -mPowerBitmapRadius, null)

    // 画power
    val powerLeftX = -(mTextRect.width() / 2f) // 文字的1/2宽度
    // The number is lifted 5dp above centre. The unit below is placed 20dp lower and centred by
    // its own width.
    val powerLeftY = (mTextRect.height() / 2f) - dp2px(5f) // 竖向坐标，数字上移留白
    // 写power
    val powerText = if (_curPower == 0f) {
      "%.0f"
    } else if (_curPower == null) {
      "--"
    } else {
      "%.${decimal}f"
    }

    // For null the format is "--", which has no specifier, so String.format ignores the null
    // argument.
    canvas.drawText(String.format(powerText, _curPower), powerLeftX, powerLeftY, mTextPaint)

    // 写W,用Unit的宽度算出居中坐标
    mTextUnitPaint.getTextBounds(unit, 0, unit.length, unitTextRect)
    val unitLeftX = -(unitTextRect.width() / 2f)
    val unitLeftY = powerLeftY + dp2px(20f)
    canvas.drawText(unit, unitLeftX, unitLeftY, mTextUnitPaint)

    // 划线
    canvas.withSave {
      mPaint.apply {
        shader = null
        strokeWidth = dp2px(3f)
        color = getColor(R.color.dash_power_line)
      }
      // Rotations accumulate, so the ticks sit at 45°, where a full 270° sweep ends, and at 135°,
      // the arc start.
      canvas.rotate(45f)
      canvas.drawPath(mLinePath, mPaint)
      canvas.rotate(90f)
      canvas.drawPath(mLinePath, mPaint)
    }
    canvas.restore()
  }
}
