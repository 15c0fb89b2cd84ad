/*
 * Draws a row of lane drawables into one cached bitmap shown by a child ImageView. setData renders
 * the list through combineDrawables, which reuses the bitmap and its Canvas while the size is
 * unchanged, clears it, then draws each drawable scaled to the view height with a vertical divider
 * between neighbours. With fullWidth each lane gets an equal share of the view width; otherwise
 * lanes sit side by side at their scaled width and the image is centred. Background drawables go
 * to this layout or to the ImageView, depending on setEntireBg.
 */
package cn.valsaro.library.screencast.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * 车道线展示
 * @param fullWidth true，车道线等间距且占满父view
 */
class LanesView @JvmOverloads constructor(
        context: Context,
        private val fullWidth: Boolean = true
) : FrameLayout(context) {

    private val imageView = ImageView(context)
    private var currentList: List<Drawable>? = null
    private var cacheBitmap: Bitmap? = null
    private var canvas: Canvas? = null

    private var dividerPaint = Paint()
    /** 分割线颜色 */
    var dividerColor: Int = Color.parseColor("#804D4D4D")
        set(value) {
            field = value
            dividerPaint.color = value
        }
    /** 分割线上下端点距离整个View上下边的距离比例(0-1) */
    var dividerTopPosition: Float = 0.25f
    var dividerBottomPosition: Float = 0.75f


    init {
        imageView.layoutParams = LayoutParams(if(fullWidth) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).also {
            it.gravity = Gravity.CENTER_HORIZONTAL
        }
        addView(imageView)
        dividerPaint.strokeWidth = 1f
        dividerPaint.color = dividerColor
    }

    /**
     * 设置车道线列表
     * @param drawables 车道线列表(可以是LayerDrawable), null 隐藏view
     */
    fun setData(drawables: List<Drawable>?) {
        if(drawables != null && drawables == currentList) return
        Log.d("LanesView", "setData: $drawables")
        imageView.apply {
            setImageBitmap(combineDrawables(drawables))
            // Null or empty input yields a null bitmap and hides the image while it keeps its
            // space in layout.
            visibility = if(drawables.isNullOrEmpty() ) View.INVISIBLE else View.VISIBLE
        }
    }

    private fun combineDrawables(drawables: List<Drawable>?): Bitmap? {
        if(drawables.isNullOrEmpty() || width <= 0 || height <= 0) return null
        val count = drawables.size
        var laneWidth = width / count
        // Every lane uses the first drawable's intrinsic size scaled to the view height. Example:
        // width 300, height 60, three 40x80 drawables give laneWidth 100, scale 0.75 and
        // laneWidthScaled 30; in fullWidth mode lanes are drawn at x 35, 135 and 235, with
        // dividers at x 100 and 200 from y 15 to 45.
        val laneHeightScale = height.toFloat() / drawables[0].intrinsicHeight.toFloat()
        val laneWidthScaled = (drawables[0].intrinsicWidth * laneHeightScale).toInt()
        if(!fullWidth) laneWidth = laneWidthScaled

        // Without fullWidth, laneWidth equals the scaled width, so the same three lanes make a
        // 90-pixel-wide bitmap with lanes at x 0, 30 and 60.
        val newWidth = if(fullWidth) width else Math.min(count * laneWidthScaled, width) // 最大为父控件宽度
        if (cacheBitmap == null || cacheBitmap!!.width != newWidth || cacheBitmap!!.height != height) {
            cacheBitmap = Bitmap.createBitmap(newWidth, height, Bitmap.Config.ARGB_8888)
            canvas = Canvas(cacheBitmap!!)
        }
        // A reused bitmap still holds the previous drawing, so it is cleared to transparent first.
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val dividerHeightStart = height * dividerTopPosition
        val dividerHeightEnd = height * dividerBottomPosition
        var left = 0
        drawables.forEach { drawable ->
            if (left > 0) {
                canvas?.drawLine(left.toFloat(), dividerHeightStart, left.toFloat(), dividerHeightEnd, dividerPaint)    // 增加分割线
            }
            val leftImage = (left + laneWidth / 2f - laneWidthScaled / 2).toInt()
            drawable.setBounds(leftImage, 0, leftImage + laneWidthScaled, height)
            canvas?.let { drawable.draw(it) }
            left += laneWidth
        }
        return cacheBitmap
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        if(entireBg) {
            super.setBackgroundDrawable(background)
        } else {
            imageView.background = background
        }
    }

    private var entireBg = false

    /** true全部实体区域都是背景，内部ImageView为透明，false，有车道线的才是背景,其他都是透明的 */
    fun setEntireBg(entireBg: Boolean) {
        this.entireBg = entireBg
    }
}
