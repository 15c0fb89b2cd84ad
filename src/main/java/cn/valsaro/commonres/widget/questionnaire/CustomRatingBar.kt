/*
 * Draws a row of `number` star bitmaps and lets the user pick one by touching or dragging. Init
 * reads layout attributes and builds a selected and an unselected bitmap, either from a
 * LayerDrawable's layers or from two default mipmaps scaled to starWidth. onDraw lays out the
 * stars by mode and rebuilds pointList, the hit boxes that onTouch searches, so touches register
 * only after a first draw. A new hit updates selectIndex, notifies changeListener and redraws.
 */
package cn.valsaro.commonres.widget.questionnaire

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cn.valsaro.commonres.R
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.EmptyUtils

/**
 * 自定义评分组件
 */
open class CustomRatingBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), android.view.View.OnTouchListener {

    companion object {
        const val FIXED = 0        /** 固定宽度，自动适配 */
        const val SCROLL = 1        /** 间隔固定 */
    }

    /**
     * 必须要用的属性
     */
    var changeListener: OnCustomRatingChangeListener? = null
    var mode: Int = 0            // 自适应宽度
    var number: Int = 5            // 数量
    var starWidth: Float = 50f        // 宽度，固定
    var starPadding: Float = 10f // 图片间隔

    /**
     * Zero-based index of the chosen star; -1 means none is chosen, so every star draws
     * unselected.
     */
    var selectIndex = -1
    /**
     * One "left,top,right,bottom" string per star, rebuilt on every draw and parsed back by
     * contain().
     */
    var pointList = ArrayList<String>()
    var mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 图片用Bitmap方式实现
     */
    private var progressDrawable: Drawable? = null
    var progressD = null as Drawable?
    var backgroundD = null as Drawable?

    private lateinit var bmSel: Bitmap
    private lateinit var bmNol: Bitmap

    init {
        setOnTouchListener(this)

        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar)
        mode = array.getInteger(R.styleable.CustomRatingBar_bar_mode, FIXED)
        number = array.getInteger(R.styleable.CustomRatingBar_bar_numStars, 5)
        starWidth = array.getDimension(R.styleable.CustomRatingBar_bar_starWidth, DisplayUtils.dp2px(50f))
        starPadding = array.getDimension(R.styleable.CustomRatingBar_bar_starPadding, DisplayUtils.dp2px(10f))
        progressDrawable = array.getDrawable(R.styleable.CustomRatingBar_bar_progressDrawable)
        array.recycle()

        // The layer ids are the platform RatingBar ones; these bitmaps keep the layers' intrinsic
        // size, unlike the fallback mipmaps scaled to starWidth.
        if (progressDrawable is LayerDrawable) {
            progressD = (progressDrawable as LayerDrawable).findDrawableByLayerId(android.R.id.progress)
            backgroundD = (progressDrawable as LayerDrawable?)!!.findDrawableByLayerId(android.R.id.background)
            bmSel = drawableToBitmap(progressD!!)
            bmNol = drawableToBitmap(backgroundD!!)
        } else setImageResIds(R.mipmap.ic_rate_star, R.mipmap.ic_rate_star_empty)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val padding = when (mode) {
            // Example: width 500, number 5, starWidth 50 gives (500 - 250) / 4 + 50 = 112.5, so
            // stars start at 0, 112.5, 225, 337.5 and 450, and the last ends at 500.
            FIXED -> (width - number * starWidth) / (number - 1) + starWidth
            SCROLL -> starWidth + starPadding
            else -> 0f
        }

        pointList.clear()
        (0 until number).forEach {

            // The hit box spans a full step, gap included, so a touch between two stars selects
            // the left one.
            val x = if (it == 0) 0 else it * padding
            val y = (height - starWidth) / 2

            pointList.add("$x,$y,${x.toFloat() + padding},${y + padding}")

            // Every star up to and including the chosen one is drawn filled, giving a cumulative
            // rating.
            if (it <= selectIndex) {
                canvas.drawBitmap(bmSel, x.toFloat(), y, mPaint)
            } else {
                canvas.drawBitmap(bmNol, x.toFloat(), y, mPaint)
            }
        }
    }

    /**
     * 设置监听事件
     */
    fun setRatingChangeListener(listener: OnCustomRatingChangeListener) {
        changeListener = listener
    }

    /**
     * 设置图片资源
     */
    private fun setImageResIds(selId: Int, nolId: Int): CustomRatingBar {
        bmSel = BitmapFactory.decodeResource(resources, selId)
        bmNol = BitmapFactory.decodeResource(resources, nolId)

        bmSel = zoomBitmap(bmSel, starWidth)
        bmNol = zoomBitmap(bmNol, starWidth)
        return this
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Both down and move are handled, so dragging across the row updates the choice
        // continuously.
        if ((event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE)
            && !EmptyUtils.isNullOrEmpty(pointList)
        ) {
            val index = contain(event.x.toInt(), event.y.toInt())

            // The listener fires only when the index changes, and here always with fromUser true.
            if (index != -1 && selectIndex != index) {
                selectIndex = index
                changeListener?.onRatingChanged(this, index, true)
            }
            postInvalidate()
        }
        // Returning true for ACTION_DOWN claims the gesture so later MOVE events reach this
        // listener; other actions return false.
        return event.action == MotionEvent.ACTION_DOWN
    }

    private fun contain(x: Int, y: Int): Int {
        pointList.indices.forEach {
            val str = pointList[it].split(",")
            val x1: Float = str[0].toFloat()
            val y1: Float = str[1].toFloat()
            val x2: Float = str[2].toFloat()
            val y2: Float = str[3].toFloat()
            // Only the horizontal bounds are compared and the first matching box wins; -1 means
            // the touch missed every box.
            if ((x > x1) and (x < x2)) return it
        }
        return -1
    }

    private fun zoomBitmap(bitmap: Bitmap, reqWidth: Float): Bitmap {
        // Uniform scale so the width becomes reqWidth: a 100x80 bitmap with reqWidth 50 gets rate
        // 0.5 and comes out 50x40.
        val zoomRate: Float = reqWidth / bitmap.width
        val matrix = Matrix()
        matrix.setScale(zoomRate, zoomRate)
        val newBitmap = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )
        return newBitmap
    }

    /**
     * 将Drawable转换为Bitmap
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {

        val width: Int = drawable.intrinsicWidth // 取drawable的长宽
        val height: Int = drawable.intrinsicHeight
        // Non-opaque drawables get ARGB_8888 to keep transparency; opaque ones use RGB_565, which
        // has no alpha and half the memory.
        val config =
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap = Bitmap.createBitmap(width, height, config) // 建立对应BitMap

        val canvas = Canvas(bitmap) // 建立对应BitMap的Canvas画布
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }
}
