/*
 * Custom view that tiles watermarkText across its whole area in staggered rows rotated -30
 * degrees. Columns step by spacing and rows by 1.2 times spacing, with odd rows shifted left by
 * half the text width. Setting the text triggers a new layout and redraw.
 */
package cn.valsaro.commonlibs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import cn.valsaro.tools.util.DisplayUtils

class WatermarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.color_watermark) // 设置水印颜色
        textSize = DisplayUtils.sp2px(16f).toFloat() // 设置水印文字大小
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }

    var watermarkText: String = ""
        set(value) {
            field = value
            // requestLayout and invalidate make the new text appear without the caller refreshing
            // the view.
            requestLayout()
            invalidate()
        }

    private val rotationDegrees = -30f // 水印文字旋转角度

    private var spacing = DisplayUtils.dp2px(150) // 水印之间的间隔

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()

        // 获取文本的边界（取一半宽高）
        val bounds = Rect()
        textPaint.getTextBounds(watermarkText, 0, watermarkText.length, bounds)
        // Half sizes serve both as the odd-row offset and as overshoot, so partly visible labels
        // at the right and bottom edges are still drawn.
        val textWidth = bounds.width() / 2f
        val textHeight = bounds.height() / 2f

        // 绘制多个水印（交错网格布局）
        var y = 0f
        var row = 0

        while (y < viewHeight + textHeight) {
            // 计算当前行的起始x坐标（偏移一半宽度实现交错）
            val startX = if (row % 2 == 1) -textWidth else 0f
            var x = startX

            while (x < viewWidth + textWidth) {
                canvas.save()
                // Shifting by half the spacing keeps the first label off the corner. With spacing
                // 300px, row 0 draws at (150,150), (450,150) and so on, and row 1 starts at y 510.
                canvas.translate(x + spacing / 2, y + spacing / 2)
                canvas.rotate(rotationDegrees)
                canvas.drawText(watermarkText, 0f, 0f, textPaint)
                canvas.restore()
                x += spacing
            }
            // spacing is an Int; multiplying by 1.2f makes the row step a float, 360px for 300px
            // spacing.
            y += spacing * 1.2f  // 行间距也适当调整
            row++
        }

    }
}
