/*
 * Draws a square grid with an 11-point curve over it, where the curve's points are given in a
 * 0..100 value range on both axes. Setting points converts each value point to canvas coordinates
 * relative to the grid origin. updateDrawableBounds repeats that conversion whenever the size
 * changes, because the grid width it depends on is only known after measuring. onDraw paints the
 * grid first. Once all 11 converted points exist, it then paints the gradient polyline and finally
 * the point circles on top, each pass shifted by the same inset.
 */
package cn.valsaro.device.motor.gear

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.R
import cn.valsaro.tools.util.DisplayUtils

class AccMapCurveShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var mWidth = 0
    private var mHeight = 0
    /**
     * Radius in pixels of the two end points, and also the horizontal inset of the grid, so the
     * end circles are not cut off at the left and right edges.
     */
    private val pointRadius = DisplayUtils.dp2px(2f).toFloat()
    private val mapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.color_white_30)
        strokeWidth = DisplayUtils.dp2px(0.3f).toFloat()
    }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mPath = Path()
    private val pathPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DisplayUtils.dp2px(1f).toFloat()
        style = Paint.Style.STROKE
    }
    private var mapWidth = 0f//方格的宽高
    private var perWidth = 0f//小格的宽高
    private val mapZeroX = pointRadius
    /**
     * Top inset of 2dp. Together with the 4dp added to the measured height, it leaves 2dp above
     * and below the square grid.
     */
    private val mapZeroY = DisplayUtils.dp2px(2f).toFloat()
    private var canvasPoints = ArrayList<PointF>()
    /**
     * Number of curve points and also of grid lines in each direction, which gives pointNum - 1 =
     * 10 cells per side.
     */
    private val pointNum = 11
    /**
     * Index of the point drawn in the large selected style. A value of -1 matches no index, so
     * every middle point is then drawn in the plain style.
     */
    private var currentSelectIndex = -1
    private var mGradient: LinearGradient? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawMap(canvas)
        // Path and point drawing index canvasPoints 0..10 directly, so both are skipped until a
        // full set of 11 converted points exists.
        if (canvasPoints.size != pointNum) return
        drawPath(canvas)
        drawPoint(canvas)
    }

    private fun drawPath(canvas: Canvas) {
        canvas.save()
        canvas.translate(mapZeroX, mapZeroY)
        mPath.reset()
        for (i in 0 until pointNum) {
            if (i == 0) {
                mPath.moveTo(canvasPoints[i].x, canvasPoints[i].y)
            } else {
                mPath.lineTo(canvasPoints[i].x, canvasPoints[i].y)
            }
        }
        canvas.drawPath(mPath, pathPaint)
        canvas.restore()
    }

    private fun drawPoint(canvas: Canvas) {
        canvas.save()
        canvas.translate(mapZeroX, mapZeroY)
        for (i in 0 until pointNum) {
            // The first and last points get their filled end colours at pointRadius. These checks
            // come before the selection check, so an end index is never drawn in the selected
            // style.
            if (i == 0) {
                pointPaint.apply {
                    color = Color.parseColor("#2FA5FF")
                    style = Paint.Style.FILL
                }
                drawPointCircle(canvas, i)
            } else if (i == pointNum - 1) {
                pointPaint.apply {
                    color = Color.parseColor("#3E60FF")
                    style = Paint.Style.FILL
                }
                drawPointCircle(canvas, i)
            } else if (i == currentSelectIndex) {
                pointPaint.apply {
                    style = Paint.Style.FILL
                    color = Color.parseColor("#4C2FFF")
                }
                drawPointCircle(canvas, i, DisplayUtils.dp2px(10f).toFloat())
                pointPaint.apply {
                    color = Color.parseColor("#FFFFFF")
                    style = Paint.Style.STROKE
                    strokeWidth = DisplayUtils.dp2px(2f).toFloat()
                }
                drawPointCircle(canvas, i, DisplayUtils.dp2px(10f).toFloat())
            } else {
                // Plain point: a white fill, then a thin grey outline, both at a 2dp radius.
                pointPaint.apply {
                    style = Paint.Style.FILL
                    color = Color.parseColor("#FFFFFF")
                }
                drawPointCircle(canvas, i, DisplayUtils.dp2px(2f).toFloat())
                pointPaint.apply {
                    color = Color.parseColor("#A9BBC3")
                    style = Paint.Style.STROKE
                    strokeWidth = DisplayUtils.dp2px(0.3f).toFloat()
                }
                drawPointCircle(canvas, i, DisplayUtils.dp2px(2f).toFloat())
            }
        }
        canvas.restore()
    }

    private fun drawPointCircle(canvas: Canvas, i: Int, radius: Float = pointRadius) {
        canvas.drawCircle(canvasPoints[i].x, canvasPoints[i].y, radius, pointPaint)
    }

    private fun drawMap(canvas: Canvas) {
        canvas.save()
        canvas.translate(mapZeroX, mapZeroY)
        for (i in 0 until pointNum) {
            // Lines at i * perWidth for i = 0..10 put the last line exactly at mapWidth, so 11
            // lines each way frame the square and split it into 10 by 10 cells.
            canvas.drawLine(0f, i * perWidth, mapWidth, i * perWidth, mapPaint)
            canvas.drawLine(i * perWidth, 0f, i * perWidth, mapWidth, mapPaint)
        }
        canvas.restore()
    }

    var points: ArrayList<Point> = ArrayList()
        set(value) {
            // Lists without exactly 11 points are ignored, and the previous points stay in place.
            if(value.size != pointNum) return
            canvasPoints.clear()
            value.forEach {
                // Conversion uses the current mapWidth. If this runs before layout,
                // updateDrawableBounds later rebuilds canvasPoints from the stored points.
                canvasPoints.add(valuePoint2canvasPoint(it))
            }
            field = value
            invalidate()
        }

    /**
     * Maps values 0..100 onto the grid with y flipped so that 0 is at the bottom. For example,
     * with mapWidth 288, the point (50, 25) becomes x = 144, y = 288 - 72 = 216.
     */
    private fun valuePoint2canvasPoint(p: Point): PointF {
        return PointF().apply {
            x = p.x * mapWidth / 100f
            y = mapWidth - p.y * mapWidth/ 100f
        }
    }

    private fun getOutputPoints(ps: java.util.ArrayList<PointF>): java.util.ArrayList<Point> {
        val list = java.util.ArrayList<Point>()
        ps.forEach {
            list.add(canvasPoint2valuePoint(it))
        }
        return list
    }

    /**
     * Inverse of valuePoint2canvasPoint. toInt truncates, so canvas x 28.7 with mapWidth 288 gives
     * 9.96, which becomes 9 rather than 10.
     */
    private fun canvasPoint2valuePoint(p: PointF): Point {
        return Point().apply {
            x = (p.x * 100 / mapWidth).toInt()
            y = ((mapWidth - p.y) * 100 / mapWidth).toInt()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is taken from the width spec, which makes the view a square plus 4dp for the top
        // and bottom insets.
        val height = MeasureSpec.getSize(widthMeasureSpec) + DisplayUtils.dp2px(4)
        setMeasuredDimension(width, height)
        updateDrawableBounds(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Recomputed here as well, because the final size can differ from the one seen during
        // onMeasure.
        updateDrawableBounds(w, h)
    }

    private fun updateDrawableBounds(w: Int, h: Int) {
        mWidth = w
        mHeight = h
        // Subtracting pointRadius on each side keeps the end circles inside the view. For example,
        // w = 300 and pointRadius 6 give mapWidth 288 and perWidth 28.8.
        mapWidth = w - 2 * pointRadius
        perWidth = mapWidth / (pointNum - 1).toFloat()

        canvasPoints.clear()
        points.forEach {
            canvasPoints.add(valuePoint2canvasPoint(it))
        }

        // The gradient runs diagonally from the grid's bottom-left to its top-right, in the
        // translated coordinates that drawPath uses. CLAMP holds the end colours beyond that line.
        mGradient = LinearGradient(
            0f, mapWidth,
            mapWidth, 0f,
            intArrayOf(Color.parseColor("#2EA7FF"), Color.parseColor("#3E5DFF")), null,
            Shader.TileMode.CLAMP
        )
        pathPaint.shader = mGradient
    }
}
