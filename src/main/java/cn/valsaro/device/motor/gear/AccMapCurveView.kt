/*
 * Draws an editable curve of eleven points over a square 10-by-10 grid and lets the user drag
 * points up and down. Values in `points` run 0..100 on both axes. They are mapped into a square of
 * side mapWidth with y flipped and kept in canvasPoints, which all drawing and touch handling
 * read. Layout sets mapWidth and perWidth and rebuilds canvasPoints from points, so points
 * assigned before layout still land correctly. During a drag, calPointXY pushes neighbours so
 * values never fall from left to right, and on release the canvas points are rounded back to
 * values and handed to listener.
 */
package cn.valsaro.device.motor.gear

import android.annotation.SuppressLint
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
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.R
import cn.valsaro.tools.util.DisplayUtils
import kotlin.jvm.JvmOverloads
import kotlin.math.max
import kotlin.math.min

class AccMapCurveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Sets the number of grid lines per axis (11 lines, 10 cells), the only list size the points
     * setter accepts, and the loop bound everywhere.
     */
    private val pointNum = 11 //要点数量
    private var pointRadius = DisplayUtils.dp2px(7F) //点半径
    private val mapPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context,R.color.map_curve_board)
            strokeWidth = DisplayUtils.dp2px(0.5F)
        } //地图画笔
    private var pointPaint = Paint(Paint.ANTI_ALIAS_FLAG) //点画笔
    private val mPath = Path()
    private val pathPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = DisplayUtils.dp2px(5F)
            style = Paint.Style.STROKE
        } //曲线画笔
    private var mWidth: Int =0 //View宽度
    private var mHeight:Int = 0 //View高度

    /**
     * Read once at construction, so the grid starts one default point radius in from the left edge
     * and the end points' circles at x 0 and mapWidth fit inside the view.
     */
    private val mapZeroX = pointRadius //像素点
    /**
     * The 11dp top offset leaves room for the largest (10dp) circle when a point sits at value
     * 100.
     */
    private val mapZeroY = DisplayUtils.dp2px(11F) //像素点
    private var mapWidth: Float =0F//网格宽度
    /**
     * Equals mapWidth / 10; it is the grid spacing, the fixed x step between point columns, and
     * the side of each point's square hit area.
     */
    private var perWidth: Float =0F//每点间距 ,宽 = 高

    private var mGradient: LinearGradient? = null

    /**
     * Same order and count as points, in grid-local pixels after the mapZeroX/mapZeroY
     * translation; dragging mutates these in place, so the points property does not follow
     * touches.
     */
    private val canvasPoints = arrayListOf<PointF>()

    /**
     * Lists whose size is not pointNum are dropped silently, leaving both the field and the canvas
     * points unchanged. Conversion uses the current mapWidth, which is 0 before layout;
     * updateDrawableBounds converts again once the size is known.
     */
    var points = arrayListOf<Point>()
        set(value) {
            if (value.size != pointNum) return
            canvasPoints.clear()
            value.forEach {
                canvasPoints.add(valuePoint2canvasPoint(it))
            }
            field = value
            invalidate()
        }

    /**
     * selectIndex is the point being dragged and returns to -1 on ACTION_UP; currentSelectIndex
     * keeps the last touched point so it stays highlighted after release.
     */
    private var selectIndex = -1
    private var currentSelectIndex = -1

    //滑动过程中，记录Y方向变化比例
    private var percentY = 1F

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawMap(canvas)
        // The grid is always drawn; the curve and circles wait until exactly pointNum canvas
        // points exist.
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
            // Order matters: the first and last points are matched before currentSelectIndex, so
            // they always draw as plain filled circles of pointRadius even when selected.
            when (i) {
                0 -> {
                    pointPaint.color = Color.parseColor("#2FA5FF")
                    pointPaint.style = Paint.Style.FILL
                    drawPointCircle(canvas, i)
                }
                pointNum - 1 -> {
                    pointPaint.color= Color.parseColor("#3E60FF")
                    pointPaint.style= Paint.Style.FILL
                    drawPointCircle(canvas, i)
                }
                // Selected point: a 10dp filled disc, then a white 2dp ring of the same radius on
                // top of it.
                currentSelectIndex -> {
                    pointPaint.style = Paint.Style.FILL
                    pointPaint.color = Color.parseColor("#4C2FFF")
                    drawPointCircle(canvas, i, DisplayUtils.dp2px(10F))
                    pointPaint.color =Color.parseColor("#FFFFFF")
                    pointPaint.style = Paint.Style.STROKE
                    pointPaint.strokeWidth = DisplayUtils.dp2px(2F)
                    drawPointCircle(canvas, i, DisplayUtils.dp2px(10F))
                }
                else -> {
                    // Every other point: a white 6.5dp disc with a 3dp outline ring of the same
                    // radius.
                    pointPaint.style = Paint.Style.FILL
                    pointPaint.color =Color.parseColor("#FFFFFF")
                    drawPointCircle(canvas, i, DisplayUtils.dp2px(6.5F))
                    pointPaint.color =Color.parseColor("#A9BBC3")
                    pointPaint.style = Paint.Style.STROKE
                    pointPaint.strokeWidth = DisplayUtils.dp2px(3F)
                    drawPointCircle(canvas, i, DisplayUtils.dp2px(6.5F))
                }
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
        // Eleven lines each way at perWidth spacing, each spanning 0..mapWidth, so the grid is
        // square.
        for (i in 0 until pointNum) {
            canvas.drawLine(0F, i * perWidth, mapWidth, i * perWidth, mapPaint)
            canvas.drawLine(i * perWidth, 0F, i * perWidth, mapWidth, mapPaint)
        }
        canvas.restore()
    }

    /**
     * Example with mapWidth 1000: value (30, 70) becomes x 300 and y 1000 - 700 = 300, because
     * canvas y grows downward.
     */
    private fun valuePoint2canvasPoint(p: Point): PointF {
        val point = PointF()
        point.x = p.x * mapWidth / 100F
        point.y = mapWidth - p.y * mapWidth / 100F
        return point
    }

    private fun getOutputPoints(ps: ArrayList<PointF>): ArrayList<Point> {
        val outputPoints = arrayListOf<Point>()
        ps.forEach {
            outputPoints.add(canvasPoint2valuePoint(it))
        }
        return outputPoints
    }

    /**
     * This rounds: with mapWidth 1000 and canvas y 333, (667*100/1000) = 66.7 becomes 67, so a
     * round trip keeps the stored value.
     */
    private fun canvasPoint2valuePoint(p: PointF): Point {
        val point = Point()
        point.x = Math.round(p.x * 100F / mapWidth)
        point.y = Math.round((mapWidth - p.y) * 100F / mapWidth)
        return point
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Shifts touch coordinates into the same grid-local space that drawing uses after
        // translate.
        val x = event.x - mapZeroX
        val y = event.y - mapZeroY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val ret = contain(x, y)
                selectIndex = ret
                if (ret != -1) {
                    // Keeps a scrolling parent from taking over the gesture once a point is hit; a
                    // miss leaves the parent free.
                    parent.requestDisallowInterceptTouchEvent(true)
                    currentSelectIndex = ret
                    // Canvas y at touch-down; percentY later compares heights against it.
                    beforeMoveY = canvasPoints[ret].y
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Index 0 is never dragged directly, since it and -1 both fail this check;
                // calPointXY can still push it.
                if (selectIndex > 0) {
                    //需要限定X的范围
                    canvasPoints[selectIndex].x = selectIndex * perWidth
                    if (selectIndex == pointNum - 1) {
                        //终点,Y值限制在 90%以内
                        setCanvasPointY(selectIndex, min(y,mapWidth * 0.9F))
                    } else {
                        setCanvasPointY(selectIndex, y)
                    }
                    // Ratio of the current height above the bottom to the height at touch-down.
                    // For example, mapWidth 1000, beforeMoveY 500 and y 700 give 300/500 = 0.6.
                    // When the point started at value 0 the divisor is zero, and the infinite or
                    // NaN result is replaced by 1.
                    percentY = runCatching { (mapWidth - y) / (mapWidth- beforeMoveY) }.getOrDefault(1F).takeIf { it.isFinite() } ?: 1F
                    // Both coordinates are flipped into heights above the bottom edge before the
                    // neighbour push.
                    calPointXY(selectIndex, mapWidth - x, mapWidth - y)
                }
            }
            MotionEvent.ACTION_UP -> {
                selectIndex = -1
                percentY = 1F
                // Values are rounded from the current canvas points, while the points property
                // keeps its earlier list; this fires on every ACTION_UP, including taps that hit
                // nothing.
                listener?.onDataChange(getOutputPoints(canvasPoints))
            }
        }
        invalidate()
        return true
    }

    /**
     * 递增分配y值，防止碰到其他点
     */
    private fun calPointXY(index: Int, x: Float, y: Float) {
        // Works in heights above the bottom edge (0..mapWidth). plus is the left neighbour's
        // height, and minus is the right neighbour's height, or mapWidth past the last point so
        // the right branch cannot fire there. Recursion goes left only while index <= selectIndex
        // and right only while index >= selectIndex, so pushes spread away from the dragged point
        // and stop at the first neighbour already in order.
        if (index < 1 || index > pointNum - 1)  return
        val y1 = getValidY(y)
        if (y1 in 0F..mapWidth) {
            val plus = mapWidth - canvasPoints[index - 1].y
            val minus = mapWidth - if (index == pointNum - 1) 0F else  canvasPoints[index + 1].y
            // When the left neighbour is higher, it is lowered to min(plus * percentY, y1). With
            // mapWidth 1000, the dragged point at height 300, the neighbour at 400 and percentY
            // 0.6, tempY = min(240, 300) = 240, so the neighbour scales with the drag instead of
            // merely touching it.
            if (y1 < plus && index <= selectIndex) {
                val tempY = min(plus * percentY,y1)//左边范围内取最小值
                setCanvasPointY(index - 1,tempY,false)
                calPointXY(index - 1, x, tempY)
            } else if (y1 > minus && index >= selectIndex) {
                val tempY = if (minus!=0F) max(y1, minus * percentY) else y1//右边范围内取最大值
                setCanvasPointY(index + 1,tempY,false)
                calPointXY(index + 1, x, tempY)
            }
        }
    }

    private var beforeMoveY = 0F

    private fun setCanvasPointY(index: Int, value: Float, isCanvasXY: Boolean = true) {
        // When isCanvasXY is false, value is a height and is flipped back to canvas y; both paths
        // are clamped to 0..mapWidth.
        canvasPoints[index].y = getValidY(if (isCanvasXY) value else mapWidth - value)
    }

    private fun getValidY(y: Float): Float {
        return if (y > mapWidth) {
            mapWidth
        } else if (y < 0F) {
            0F
        } else {
            y
        }
    }

    /**
     * Returns the first index, in order, whose square of side perWidth around the point contains
     * the touch, or -1. On a shared edge between neighbouring squares, the lower index wins.
     */
    private fun contain(x: Float, y: Float): Int {
        val size = canvasPoints.size
        val range = perWidth / 2
        for (i in 0 until size) {
            val px = canvasPoints[i].x
            val py = canvasPoints[i].y
            //上下左右各扩半个间距,也就是开辟一个正方形的触摸区域
            val left = px - range
            val right = px + range
            val up = py - range
            val down = py + range
            if (x in left..right && y in up..down) {
                return i
            }
        }
        return -1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is width plus 8dp whatever the height spec says. With the 11dp top offset and
        // mapWidth = width - 14dp, the grid bottom sits at width - 3dp, which leaves room for a
        // 10dp circle there.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val sizeHeight = sizeWidth + DisplayUtils.dp2px(8)
        setMeasuredDimension(sizeWidth, sizeHeight)
        updateDrawableBounds(sizeWidth, sizeHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateDrawableBounds(w,h)
    }

    private fun updateDrawableBounds(w: Int, h: Int) {
        mWidth = w
        mHeight = h
        // Insetting by the point radius on both sides keeps the end columns' circles inside the
        // view.
        mapWidth = mWidth - 2 * pointRadius
        perWidth = mapWidth / (pointNum - 1F)
        canvasPoints.clear()
        points.forEach {
            canvasPoints.add(valuePoint2canvasPoint(it))
        }
        // The gradient runs diagonally from the grid's bottom-left to its top-right in grid-local
        // coordinates, matching the translate in drawPath; CLAMP holds the end colours beyond that
        // line.
        mGradient = LinearGradient(
            0F,
            mapWidth,
            mapWidth,
            0F,
            intArrayOf(
                Color.parseColor("#2EA7FF"),
                Color.parseColor("#3E5DFF")
            ),
            null,
            Shader.TileMode.CLAMP
        )
        pathPaint.shader = mGradient
    }

    interface ChangeListener {
        fun onDataChange(array: ArrayList<Point>)
    }

    var listener: ChangeListener? = null

}
