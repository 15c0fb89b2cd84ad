/*
 * An image view that can draw a filled red dot over its content and lowers its alpha while
 * pressed.
 */
package cn.valsaro.device.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.tools.util.DisplayUtils

@SuppressLint("AppCompatCustomView")
class IconImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Setting it requests a redraw, and onDraw reads the new value when that redraw runs.
     */
    var showDot = false
        set(value) {
            invalidate()
            field = value
        }

    var mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.color_red_dot)
        style = Paint.Style.FILL
    }

    /**
     * The dot is drawn after the image, centred where the right and top padding meet, with a
     * radius of dp2px(4f); with zero padding it is centred on the top-right corner.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showDot) {
            canvas.drawCircle(
                (width - paddingRight).toFloat(),
                (paddingTop).toFloat(),
                DisplayUtils.dp2px(4f).toFloat(),
                mPaint
            )
        }
    }

    /**
     * ACTION_UP and ACTION_CANCEL both restore full alpha, so an aborted press does not leave the
     * view dimmed. The event still goes to the superclass for click handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                alpha = 0.8f
            }
            MotionEvent.ACTION_UP -> {
                alpha = 1.0f
            }
            MotionEvent.ACTION_CANCEL -> {
                alpha = 1.0f
            }
        }
        return super.onTouchEvent(event)
    }
}
