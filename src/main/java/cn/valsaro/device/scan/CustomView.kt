/*
 * Draws the scan overlay. Everything outside a 325 dp square, 100 dp from the top and centred
 * horizontally, is filled with color_black_40, and a white 5 dp bracket 30 dp long marks each
 * corner. The geometry repeats the scan bounding box from BaseScanQRCodeHWActivity.
 */
package cn.valsaro.device.scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import cn.valsaro.device.R
import cn.valsaro.tools.util.DisplayUtils

class CustomView(
    context: Context, attributeSet: AttributeSet?
) : View(context, attributeSet) {

    private var mLinePaint: Paint = Paint()

    private val mPath = Path()
    private val cornerPath = Path()
    private val lineWidth = DisplayUtils.dp2px(5).toFloat()

    init {
        mLinePaint.setColor(Color.WHITE)
        mLinePaint.strokeWidth = lineWidth
    }

    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)

        val linePadding = DisplayUtils.dp2px(30).toFloat()

        val scanFrameSize = DisplayUtils.dp2px(325).toFloat()

        val scanFrameTop = DisplayUtils.dp2px(100)

        // Scan frame is centered horizontally
        val left = (DisplayUtils.getScreenWidth(context) - scanFrameSize) / 2f

        val top = scanFrameTop.toFloat()

        val right = left + scanFrameSize

        val bottom = top + scanFrameSize

        mPath.reset()
        mPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        // The inner rectangle winds the other way from the outer one, so under the default winding
        // fill it becomes a hole and the clip leaves out the frame itself.
        mPath.addRect(left, top, right, bottom, Path.Direction.CCW)
        canvas.clipPath(mPath)
        canvas.drawColor(ContextCompat.getColor(context, R.color.color_black_40))

        mPath.reset()

        // Horizontal strokes start lineWidth / 2 past the corner so that they cover the outer edge
        // of the vertical stroke. The clip is still in force, so only the parts of the strokes
        // outside the frame are drawn.
        canvas.drawLine(left - lineWidth / 2, top, left + linePadding, top, mLinePaint)
        canvas.drawLine(left, top, left, top + linePadding, mLinePaint)

        canvas.drawLine(right - linePadding, top, right + lineWidth / 2, top, mLinePaint)
        canvas.drawLine(right, top, right, top + linePadding, mLinePaint)

        canvas.drawLine(right - linePadding, bottom, right + lineWidth / 2, bottom, mLinePaint)
        canvas.drawLine(right, bottom - linePadding, right, bottom, mLinePaint)

        canvas.drawLine(left + linePadding, bottom, left - lineWidth / 2, bottom, mLinePaint)
        canvas.drawLine(left, bottom - linePadding, left, bottom, mLinePaint)
        canvas.drawPath(cornerPath, mLinePaint)
    }
}
