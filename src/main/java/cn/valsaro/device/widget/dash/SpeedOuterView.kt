package cn.valsaro.device.widget.dash

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import cn.valsaro.library.map.dp2px

/**
 * 速度环外侧的刻度圈（135° 起 270°，每 10° 一格），随重力感应平移产生层次感。
 */
class SpeedOuterView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

  private val mTickLength = dp2px(6f)
  private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeWidth = dp2px(1.5f)
    color = getColor(cn.valsaro.device.R.color.dash_power_line)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val radius = minOf(width, height) / 2f - mPaint.strokeWidth
    if (radius <= mTickLength) return
    canvas.save()
    canvas.translate(width / 2f, height / 2f)
    canvas.rotate(135f)
    for (i in 0..27) {
      canvas.drawLine(radius - mTickLength, 0f, radius, 0f, mPaint)
      canvas.rotate(10f)
    }
    canvas.restore()
  }
}
