/*
 * Draws a translucent dark overlay over the whole view and punches a transparent hole in it: a
 * circle, a plain rectangle, a rectangle with a 3x3 grid and corner marks, or a rectangle sized by
 * a mask bitmap's aspect ratio. The hole size comes from setmHorizontalPadding, which derives
 * clipRadiusWidth and clipWidth from the window width; until it is called both stay 0 and the hole
 * is empty. getClipRect turns that size and the current type into the rectangle that onDraw uses
 * for the border, grid, corners and bitmaps. Setters store state, and only some of them trigger a
 * redraw.
 */
package cn.valsaro.library.album.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Xfermode
import android.util.AttributeSet
import android.util.Size
import android.view.View

import cn.valsaro.tools.util.DisplayUtils

/**
 * A crop-frame overlay view; any touch handling or image drawing sits outside this class.
 */
class ClipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * The int codes are what setClipType(Int) maps onto ClipType.
     */
    companion object {
        private const val TAG = "ClipView"
        const val TYPE_ROUND = 1
        const val TYPE_RECT = 2
        const val TYPE_PALACE = 3
        const val TYPE_MASK = 4

        var defaultMaskBitmapWidth = 854
        var defaultMaskBitmapHeight = 480
    }

    private val paint = Paint()
    private val borderPaint = Paint()
    private var clipType: ClipType = ClipType.CIRCLE

    /**
     * Fallback width and height for the aspect ratio in MASK mode, used only while no mask bitmap
     * is set.
     */
    private var widthClip = 0
    private var heightClip = 0
    /**
     * Left and right inset of the hole in RECTANGLE and PALACE modes.
     */
    private var mHorizontalPadding = 0f
    private var mScaleRadius = DisplayUtils.dp2px(24f)
    /**
     * Space between the clip rectangle's edge and the corner marks; it is also subtracted on both
     * sides when the hole size is computed.
     */
    val lineGap = DisplayUtils.dp2px(3f)
    /**
     * A stroke width of 0 gives Android's hairline stroke for borderPaint.
     */
    private var clipBorderWidth = 0
    /**
     * Half the hole width, and the circle radius in CIRCLE mode.
     */
    private var clipRadiusWidth = 0
    private var clipWidth = 0
    /**
     * DST_OUT erases the destination wherever the source draws, which is what cuts the hole out of
     * the dark fill.
     */
    private val xfermode: Xfermode

    private var mOverlayBitmap: Bitmap? = null
    private var mMaskBitmap: Bitmap? = null
    private val windowContext: Context

    private lateinit var mCornerPaint: Paint
    private lateinit var mPalaceBorderPaint: Paint
    private lateinit var mGuidelinePaint: Paint
    private var mCornerLength = DisplayUtils.dp2px(25f)
    private var mCornerThickness = 0f
    private var mBorderThickness = 0f


    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = Color.WHITE
        borderPaint.strokeWidth = clipBorderWidth.toFloat()
        borderPaint.isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        windowContext = context
        initData()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawing into an offscreen layer keeps DST_OUT limited to this view's dark fill, so
        // content under the view is not erased; restore() composites the layer back.
        canvas.saveLayer(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            null,
            Canvas.ALL_SAVE_FLAG
        )
        // 画背景颜色
        canvas.drawColor(Color.parseColor("#BB000000"))

        // Only paint carries the xfermode. borderPaint and the bitmap draws use normal blending,
        // so they draw visibly over the layer.
        paint.xfermode = xfermode
        // 按裁剪类型挖出透明区域
        if (clipType == ClipType.CIRCLE) {
            canvas.drawCircle(width * 0.5f, height * 0.5f, clipRadiusWidth.toFloat(), paint)
            canvas.drawCircle(width * 0.5f, height * 0.5f, clipRadiusWidth.toFloat(), borderPaint)
        } else if (clipType == ClipType.RECTANGLE) {
            // The hole spans width minus the padding on each side. clipWidth also subtracts
            // lineGap on each side, so when the view is as wide as the window the hole is
            // 2*lineGap wider than it is tall.
            canvas.drawRect(
                mHorizontalPadding,
                (height - clipWidth) * 0.5f,
                (width - mHorizontalPadding),
                (height + clipWidth) * 0.5f,
                paint
            )
            canvas.drawRect(
                mHorizontalPadding,
                (height - clipWidth) * 0.5f,
                (width - mHorizontalPadding),
                (height + clipWidth) * 0.5f,
                borderPaint
            )
        } else if (clipType == ClipType.PALACE) {
            canvas.drawRect(
                mHorizontalPadding,
                (height - clipWidth) * 0.5f,
                (width - mHorizontalPadding),
                (height + clipWidth) * 0.5f,
                paint
            )
            // The border and grid sit on getClipRect, which is lineGap inside the hole on each
            // side, and the corner marks are pushed outward from there.
            val clipRect = getClipRect()
            drawBorder(canvas, clipRect)
            drawGuidelines(canvas, clipRect)
            drawCorners(canvas, clipRect)

        } else if (clipType == ClipType.MASK) {
            // In MASK mode the hole is exactly the clip rectangle. The overlay is drawn first and
            // the mask on top, both stretched to fill that rectangle.
            val clipRect = getClipRect()
            //画方框用于裁剪
            canvas.drawRect(clipRect, this.paint)
            drawBorder(canvas, clipRect)
            drawCorners(canvas, clipRect)
            //画面具/框
            mOverlayBitmap?.takeIf { !it.isRecycled }?.let {
                canvas.drawBitmap(it, null, clipRect, null)
            }
            mMaskBitmap?.takeIf { !it.isRecycled }?.let {
                canvas.drawBitmap(it, null, clipRect, null)
            }
        }

        canvas.restore()
    }

    /**
     * 获取裁剪框的范围
     */
    fun getClipRect(): Rect = Rect().apply {
        // The rectangle is centered in the view. For example, a 1080x1920 view with
        // clipRadiusWidth 491 gives left 49 and right 1031.
        val centerX = (width * 0.5f).toInt()
        val centerY = (height * 0.5f).toInt()
        //裁剪框宽度
        left = centerX - clipRadiusWidth
        right = centerX + clipRadiusWidth
        //裁剪框长度
        if (clipType == ClipType.MASK) {
            val masWidth = mMaskBitmap?.width ?: widthClip
            val masHeight = mMaskBitmap?.height ?: heightClip
            //按mask长宽比重新计算高度
            val clipRectHeight = (clipWidth.toFloat() / masWidth * masHeight)
            top = ((height - clipRectHeight) * 0.5).toInt()
            bottom = ((height + clipRectHeight) * 0.5).toInt()
        } else {
            top = centerY - clipRadiusWidth
            bottom = centerY + clipRadiusWidth
        }
    }

    enum class ClipType(value: Int) {
        CIRCLE(TYPE_ROUND),
        RECTANGLE(TYPE_RECT),
        PALACE(TYPE_PALACE),
        MASK(TYPE_MASK)
    }

    /**
     * Any code not listed falls back to PALACE.
     */
    fun setClipType(clipType: Int) {
        val type = when (clipType) {
            TYPE_ROUND -> ClipType.CIRCLE
            TYPE_RECT -> ClipType.RECTANGLE
            TYPE_PALACE -> ClipType.PALACE
            TYPE_MASK -> ClipType.MASK
            else -> ClipType.PALACE
        }
        setClipType(type)
    }

    /**
     * No invalidate here, so the new shape appears on the next redraw.
     */
    fun setClipType(clipType: ClipType) {
        this.clipType = clipType
    }

    fun setClipBorderWidth(clipBorderWidth: Int) {
        this.clipBorderWidth = clipBorderWidth
        // Changes the stroke of the circle and rectangle outlines only; PALACE and MASK borders
        // use mPalaceBorderPaint.
        borderPaint.strokeWidth = clipBorderWidth.toFloat()
        invalidate()
    }

    /**
     * Caches the border and corner stroke widths so drawCorners can offset the corner strokes to
     * sit outside the border.
     */
    private fun initData() {
        mPalaceBorderPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = DisplayUtils.dp2px(1f)
            color = Color.parseColor("#7F7F7F")
        }
        mGuidelinePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = DisplayUtils.dp2px(1f)
            color = Color.parseColor("#FFFFFF")
        }
        mCornerPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = DisplayUtils.dp2px(2f)
            color = Color.parseColor("#FFFFFF")
        }
        mBorderThickness = mPalaceBorderPaint.strokeWidth
        mCornerThickness = mCornerPaint.strokeWidth
    }

    private fun drawGuidelines(canvas: Canvas, clipRect: Rect) {
        val left = clipRect.left.toFloat()
        val top = clipRect.top.toFloat()
        val right = clipRect.right.toFloat()
        val bottom = clipRect.bottom.toFloat()

        // 计算网格线的间距
        val jianGe = 3f

        // 画垂直线 (2条) ---
        val lineX1 = left + (right - left) / jianGe
        canvas.drawLine(lineX1, top, lineX1, bottom, mGuidelinePaint)
        val lineX2 = right - (right - left) / jianGe
        canvas.drawLine(lineX2, top, lineX2, bottom, mGuidelinePaint)

        // 画水平线 (2条) ---
        val lineY1 = top + (bottom - top) / jianGe
        canvas.drawLine(left, lineY1, right, lineY1, mGuidelinePaint)
        val lineY2 = bottom - (bottom - top) / jianGe
        canvas.drawLine(left, lineY2, right, lineY2, mGuidelinePaint)
    }

    private fun drawBorder(canvas: Canvas, clipRect: Rect) {
        canvas.drawRect(
            clipRect.left.toFloat(),
            clipRect.top.toFloat(),
            clipRect.right.toFloat(),
            clipRect.bottom.toFloat(),
            mPalaceBorderPaint
        )
    }

    private fun drawCorners(canvas: Canvas, clipRect: Rect) {
        val left = clipRect.left.toFloat()
        val top = clipRect.top.toFloat()
        val right = clipRect.right.toFloat()
        val bottom = clipRect.bottom.toFloat()
        // offset centers the thicker corner stroke outside the thinner border. lowOffset lets one
        // arm overrun so the two arms meet without a gap. With a 2px corner stroke and a 1px
        // border, offset is 0.5 and lowOffset 1.5.
        val offset = (mCornerThickness - mBorderThickness) / 2f
        val lowOffset = mCornerThickness - mBorderThickness / 2f
        // 左上角
        canvas.drawLine(
            left - offset - lineGap,
            top - lowOffset - lineGap,
            left - offset - lineGap,
            top + mCornerLength,
            mCornerPaint
        )
        canvas.drawLine(
            left - lowOffset - lineGap,
            top - offset - lineGap,
            left + mCornerLength,
            top - offset - lineGap,
            mCornerPaint
        )

        // 右上角
        canvas.drawLine(
            right + offset + lineGap,
            top - lowOffset - lineGap,
            right + offset + lineGap,
            top + mCornerLength,
            mCornerPaint
        )
        canvas.drawLine(
            right + offset + lineGap,
            top - offset - lineGap,
            right - mCornerLength,
            top - offset - lineGap,
            mCornerPaint
        )

        // 左下角
        canvas.drawLine(
            left - offset - lineGap,
            bottom + lowOffset + lineGap,
            left - offset - lineGap,
            bottom - mCornerLength,
            mCornerPaint
        )
        canvas.drawLine(
            left - offset - lineGap,
            bottom + offset + lineGap,
            left + mCornerLength,
            bottom + offset + lineGap,
            mCornerPaint
        )

        // 右下角
        canvas.drawLine(
            right + offset + lineGap,
            bottom + lowOffset + lineGap,
            right + offset + lineGap,
            bottom - mCornerLength,
            mCornerPaint
        )
        canvas.drawLine(
            right + offset + lineGap,
            bottom + offset + lineGap,
            right - mCornerLength,
            bottom + offset + lineGap,
            mCornerPaint
        )
    }

    fun setmHorizontalPadding(padding: Float) {
        mHorizontalPadding = padding
        // Uses the window width, not this view's width. For example, width 1080, padding 40 and
        // lineGap 9 give (1080 - 98) / 2 = 491, so clipWidth is 982. Integer division drops the
        // odd pixel, so 983 would also give 491.
        clipRadiusWidth =
            ((DisplayUtils.getWindowWidth(windowContext) - 2 * (mHorizontalPadding + lineGap)).toInt()) / 2
        // Neither this setter nor setClipSize calls invalidate, so callers normally set sizes
        // before the view first draws.
        clipWidth = clipRadiusWidth * 2
    }

    /**
     * 设置裁剪尺寸，未设置mask时用于计算裁剪框高度
     */
    fun setClipSize(clipSize: Size) {
        widthClip = clipSize.width
        heightClip = clipSize.height
    }

    /**
     * 设置mask的bitmap
     */
    fun setMaskBitmap(maskBitmap: Bitmap?) {
        // A null argument leaves the previous mask in place. Recycled bitmaps are skipped in
        // onDraw instead of being cleared here.
        maskBitmap?.let {
            mMaskBitmap = it
            invalidate()
        }
    }

    /**
     * 设置覆盖层的bitmap
     */
    fun setOverlayBitmap(overlayBitmap: Bitmap?) {
        // Same rule as the mask: null is ignored, and a non-null bitmap triggers a redraw.
        overlayBitmap?.let {
            mOverlayBitmap = it
            invalidate()
        }
    }
}
