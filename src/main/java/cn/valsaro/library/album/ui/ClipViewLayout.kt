/*
 * Shows a picture from a Uri in an ImageView driven by a Matrix, draws a ClipView frame over it,
 * lets the user drag and pinch the picture, and cuts out the part under the frame as a bitmap.
 * init builds both children and works out the preview width from the screen width. setImageSrc
 * posts initSrcPic, which decodes, rotates, scales and centres the picture into mMatrix.
 * onTouchEvent rebuilds mMatrix from mSavedMatrix on each move and runs checkBorder, and clip
 * reads the ImageView's drawing cache. setSavedResolution must give an output size first, or clip
 * returns null.
 */
package cn.valsaro.library.album.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Size
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.valsaro.library.album.R
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.ImageUtils
import cn.valsaro.tools.util.UriUtils

/**
 * 剪切图像控件
 *
 */
class ClipViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    //裁剪边框距离左右的距离
    private var mHorizontalPadding: Float = 0.toFloat()
    //裁剪边框距离上下的距离
    private var mVerticalPadding: Float = 0.toFloat()
    //预览图片的宽
    private var mPreViewW:Int = 0
    //预览图片的高
    private var mPreViewH:Int = 0
    //模式：无，拖动还是缩放
    private var mode = NONE
    /** 两指同时触摸点中间点  */
    private val mMid = PointF()
    /** 开始距离  */
    private var mOldDist = 1f
    /** 缩小的最小值  */
    private var mMinScale: Float = 0.toFloat()
    /** 放大的最大值  */
    private val mMaxScale = 4.0f

    /** ABSOLUTE VALUE 用户定义的用于截取的高宽，宽高比  */
    private var clipSize: Size? = null
    /**
     * mMatrix is the live transform on the ImageView; mSavedMatrix is the snapshot taken when a
     * gesture starts, so each move is applied to that snapshot and never stacks on the last move.
     */
    private val mMatrix = Matrix()
    private val mSavedMatrix = Matrix()
    private val mStart = PointF()
    private var mClipView: ClipView? = null
    private var mImageView: ImageView? = null
    private var overlayBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    /**
     * Scratch buffer for getScale, reused so that move events do not allocate.
     */
    private val mMatrixValues = FloatArray(9)

    private var mWidthPixels:Int = 0
    private var mHeightPixels:Int = 0

    /**
     * Extra inset added to the horizontal padding, both in the preview width and in the horizontal
     * limits of checkBorder.
     */
    val lineGap = DisplayUtils.dp2px(3f)


    init {
        // Runs after the property initializers declared above it, so lineGap and the matrices
        // already exist here.
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ClipViewLayout)
        mHorizontalPadding = a.getDimensionPixelSize(R.styleable.ClipViewLayout_horizontalPadding,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, resources.displayMetrics).toInt()).toFloat()
        val borderWidth = a.getDimensionPixelSize(R.styleable.ClipViewLayout_clipBorderWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, resources.displayMetrics).toInt())
        val clipType = a.getInt(R.styleable.ClipViewLayout_clipType, ClipView.TYPE_RECT)
        // The TypedArray must be recycled once all three attributes have been read.
        a.recycle()
        mClipView = ClipView(context)
        mClipView!!.setClipType(clipType)
        mClipView!!.setClipBorderWidth(borderWidth)
        mClipView!!.setmHorizontalPadding(mHorizontalPadding)
        mImageView = ImageView(context)
        val width = LayoutParams.MATCH_PARENT
        val height = LayoutParams.MATCH_PARENT
        val params = RelativeLayout.LayoutParams(width, height)
        // The ImageView is added first, so the clip frame added next is drawn over it.
        addView(mImageView, params)
        addView(mClipView, params)

        mWidthPixels = DisplayUtils.getScreenWidth(context)
        mHeightPixels = DisplayUtils.getScreenHeight(context)
        // Example: a screen 1080 wide with padding 150 and lineGap 9 gives 1080 - 2 × 159 = 762.
        // The height starts equal to it and is replaced in initSrcPic.
        mPreViewW = (mWidthPixels - 2 * (lineGap + mHorizontalPadding)).toInt()
        mPreViewH = mPreViewW
    }

    fun setImageSrc(uri: Uri?) {
        if (mImageView != null) {
            // Posting waits until after layout, so the ImageView has a real size when the check in
            // initSrcPic runs.
            mImageView!!.post { initSrcPic(uri) }
        }
    }

    /**
     * 初始化图片
     */
    fun initSrcPic(uri: Uri?) {
        // Every failed check returns silently and leaves any earlier picture showing.
        if (uri == null)
            return
        val newPath = UriUtils.toPath(uri, context)
        if (TextUtils.isEmpty(newPath))
            return
        val picRes = ImageUtils.getImageSize(newPath!!)
        val srcPicWidth = picRes[0]
        val srcPicHeight = picRes[1]
        if (srcPicWidth <= 0 || srcPicHeight <= 0) {
            return
        }
        if (mPreViewW <= 0) {
            return
        }
        // Example: a 3000×2000 source and a 762 preview give a width of 762 and a height of 2000 /
        // (3000/762) ≈ 508. A source narrower than the preview keeps its own size.
        val width = if (srcPicWidth > mPreViewW) mPreViewW else srcPicWidth   // 缩放宽度不超过预览图片Clip宽度
        val height = if (width == mPreViewW) srcPicHeight / (srcPicWidth.toFloat() / mPreViewW) else srcPicHeight.toFloat() // 缩放后的高度在宽度放缩后对应变化
        mPreViewH = height.toInt() // 保存实际预览图片分辨率
        val bitmap = ImageUtils.decodeSampledBitmap(newPath, width, height.toInt()) ?: return
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return
        }
        // The decoded bitmap is rotated by the degree read from the file. After a 90° turn, the
        // width used below is the source height.
        val orientation = ImageUtils.getRotateDegree(newPath)
        val matrix = Matrix()
        matrix.setRotate(orientation.toFloat())

        val outBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true)
        val clipRect = mClipView!!.getClipRect()
        // Maps the rotated width onto the preview width. A 762-wide bitmap gets 1.0, and a
        // 500-wide one is enlarged by about 1.524.
        val scale = mPreViewW / outBitmap.getWidth().toFloat()  // 预览图片缩小倍数
        // The smallest matrix scale at which the bitmap is still as wide as the clip frame;
        // pinching may not go below it.
        mMinScale = clipRect.width() / outBitmap.getWidth().toFloat()
        mMatrix.setScale(scale, scale)
        // If the view has no size yet, mMatrix keeps the new scale but nothing is shown.
        if (mImageView!!.getWidth() <= 0 || mImageView!!.getHeight() <= 0
                || scale <= 0 || scale <= 0
                || outBitmap.getWidth() <= 0 || outBitmap.getHeight() <= 0) {
            return
        }
        val viewW = mImageView!!.getWidth() / 2f
        val viewH = mImageView!!.getHeight() / 2f
        val imgW = scale * outBitmap.getWidth() / 2f
        val imgH = scale * outBitmap.getHeight() / 2f
        // Moves the scaled bitmap so that its centre sits on the centre of the view.
        mMatrix.postTranslate(viewW - imgW, viewH - imgH)
        mImageView!!.setScaleType(ImageView.ScaleType.MATRIX)
        mImageView!!.setImageMatrix(mMatrix)
        mImageView!!.setImageBitmap(outBitmap)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        val action = event.action
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN // 主点按下
            -> {
                // The snapshot and start point are what every later drag move is measured from.
                mSavedMatrix.set(mMatrix)
                mStart.set(event.x, event.y)
                mode = DRAG
            }

            MotionEvent.ACTION_POINTER_DOWN // 副点按下
            -> {
                mOldDist = spacing(event)
                // Fingers 10px or less apart are ignored, which avoids dividing by a tiny spacing;
                // the gesture stays a drag.
                if (mOldDist > 10f) {
                    mSavedMatrix.set(mMatrix)
                    midPoint(mMid, event)
                    mode = ZOOM
                }
            }

            // Lifting any finger ends the gesture, so a finger that stays down does nothing until
            // a new down event.
            MotionEvent.ACTION_POINTER_UP,  // 副点抬起
            MotionEvent.ACTION_UP // 主点抬起
            -> mode = NONE

            MotionEvent.ACTION_MOVE -> {
                if (mode == DRAG) { // 得到x轴的移动距离
                    // Restores the snapshot and applies the total offset from the start point, so
                    // the translation does not compound.
                    mMatrix.set(mSavedMatrix)
                    val xDistance = event.x - mStart.x
                    val yDistance = event.y - mStart.y
                    // Refreshed from the frame's top on every move because checkBorder uses it for
                    // the vertical limits.
                    mVerticalPadding = mClipView!!.getClipRect().top.toFloat()
                    mMatrix.postTranslate(xDistance, yDistance)
                    checkBorder()
                } else if (mode == ZOOM) {
                    val newDist = spacing(event)
                    if (newDist > 10f && mOldDist != 0f) {
                        // The ratio of the current finger spacing to the spacing at the second
                        // finger's down event, for example 300/200 = 1.5.
                        val tScale = newDist / mOldDist
                        if (tScale < 1) { // 缩小
                            // getScale still reads the previous move's matrix here. If the picture
                            // is already at the minimum, the matrix is left unchanged.
                            if (getScale() > mMinScale) {
                                mMatrix.set(mSavedMatrix)
                                mVerticalPadding = mClipView!!.getClipRect().top.toFloat()
                                mMatrix.postScale(tScale, tScale, mMid.x, mMid.y)
                                // Grows in 1% steps back up to the minimum. With a minimum of 0.8
                                // and a result of 0.78, three steps reach about 0.8036.
                                while (getScale() < mMinScale) { // 缩放不得小于最小值
                                    mMatrix.postScale(1.01f, 1.01f, mMid.x, mMid.y)
                                }
                            }
                            checkBorder()
                        } else if (tScale >= 1) {// 放大
                            mMatrix.set(mSavedMatrix)
                            mVerticalPadding = mClipView!!.getClipRect().top.toFloat()
                            if (getScale() <= mMaxScale) {
                                // Caps the factor so that scale times factor is at most 4.
                                // Example: a saved scale of 2.5 and tScale 2 give min(2, 1.6) =
                                // 1.6, so the scale becomes 4.0.
                                val zoomScale = Math.min(tScale, mMaxScale / getScale())
                                mMatrix.postScale(zoomScale, zoomScale, mMid.x, mMid.y)
                            }
                            checkBorder()
                        }
                    }
                }
                // Applied after every move, whatever the mode.
                mImageView!!.setImageMatrix(mMatrix)
            }
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true
    }

    /**
     * Maps the drawable's own bounds through the matrix to get its rectangle on screen, or an
     * empty rectangle if there is no drawable.
     */
    private fun getMatrixRectF(matrix: Matrix): RectF {
        val rect = RectF()
        val bmp = mImageView!!.getDrawable()
        if (bmp != null) {
            rect.set(0f, 0f, bmp!!.getIntrinsicWidth().toFloat(), bmp!!.getIntrinsicHeight().toFloat())
            matrix.mapRect(rect)
        }
        return rect
    }

    /**
     * Shifts the picture back so it covers the frame, but only on an axis where the picture is at
     * least as large as the span; 0.01 absorbs float rounding.
     */
    private fun checkBorder() {
        val rect = getMatrixRectF(mMatrix)
        //控件宽高
        val width = mImageView!!.getWidth()
        val height = mImageView!!.getHeight()
        var deltaX = 0f
        var deltaY = 0f

        if (rect.width() + 0.01 >= mPreViewW) {
            if (rect.left > 0 + mHorizontalPadding + lineGap) {
                // Example: a view 1080 wide with padding 150 and gap 9 allows left ≤ 159, so a
                // left edge of 200 gives deltaX = -41.
                deltaX = -rect.left + mHorizontalPadding + lineGap
            }
            if (rect.right < width.toFloat() - mHorizontalPadding - lineGap) {
                deltaX = width.toFloat() - mHorizontalPadding - lineGap - rect.right
            }
        }
        // The vertical span is the view height minus twice the frame's top.
        if (rect.height() + 0.01 >= height - 2 * mVerticalPadding) {
            if (rect.top > 0 + mVerticalPadding) {
                deltaY = -rect.top + mVerticalPadding
            }
            if (rect.bottom < height - mVerticalPadding) {
                deltaY = height - mVerticalPadding - rect.bottom
            }
        }
        mMatrix.postTranslate(deltaX, deltaY)
    }

    fun getScale(): Float {
        mMatrix.getValues(mMatrixValues)
        // Reads only the X scale. That is enough here because only equal scales and translations
        // are ever set on mMatrix.
        return mMatrixValues[Matrix.MSCALE_X]
    }

    fun setClipType(clipType: Int) {
        if (mClipView != null) {
            mClipView!!.setClipType(clipType)
        }
    }

    /**
     * 两点的距离
     */
    private fun spacing(event: MotionEvent): Float {
        // Uses pointer indices 0 and 1, which exist because the ZOOM mode ends on any pointer up.
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()

    }

    /**
     * 两点的中点
     */
    private fun midPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point.set(x / 2, y / 2)
    }

    /**
     * 裁剪接口
     */
    fun clip(): Bitmap? {
        // The cache holds the view as it is drawn, so the crop is taken in view pixels at the
        // current zoom.
        mImageView!!.setDrawingCacheEnabled(true)
        mImageView!!.buildDrawingCache()
        val clipRect = mClipView!!.getClipRect()
        // With no size from setSavedResolution, the cache is released and null is returned.
        if (clipSize == null) {
            mImageView!!.destroyDrawingCache()
            return null
        }
        val bmWidth = clipSize!!.width
        val bmHeight = clipSize!!.height
        var bmp: Bitmap? = null
        var bitmap: Bitmap? = null
        var zoomBitmap: Bitmap? = null
        try {
            // The frame's rectangle is used directly as ImageView coordinates, since both children
            // fill the layout with the same params.
            bmp = Bitmap.createBitmap(mImageView!!.getDrawingCache(),
                    clipRect.left, clipRect.top, clipRect.width(), clipRect.height())
            zoomBitmap = ImageUtils.zoomBitmap(bmp, bmWidth, bmHeight)

            // An overlay is scaled to the output size and drawn on top of the crop into a new
            // ARGB_8888 bitmap. An overlay that was already recycled is dropped instead.
            if (overlayBitmap != null) {
                if (overlayBitmap!!.isRecycled) {
                    overlayBitmap = null
                } else {
                    val zoomOverlayBitmap = ImageUtils.zoomBitmap(overlayBitmap!!, bmWidth,
                            bmHeight)
                    bitmap = Bitmap.createBitmap(zoomBitmap!!.width,
                            zoomBitmap!!.height, Bitmap.Config.ARGB_8888)
                    if (bitmap != null) {
                        val canvas = Canvas(bitmap!!)
                        canvas.drawBitmap(zoomBitmap!!, 0f, 0f, null)
                        canvas.drawBitmap(zoomOverlayBitmap, 0f, 0f, null)
                    }
                    // The scaled overlay is recycled only if zoomBitmap returned a separate copy.
                    if (zoomOverlayBitmap != overlayBitmap) {
                        zoomOverlayBitmap?.recycle()
                    }
                }
            }
        } catch (e: Exception) {
            // After an exception, the code goes on with whatever bitmaps were already made, so the
            // result can be null.
            e.printStackTrace()
        }

        // The raw crop is freed unless the resize returned that same object.
        if (bmp != zoomBitmap) {
            bmp?.recycle()
        }
        mImageView!!.destroyDrawingCache()
        if (bitmap != null) {
            // When a composite was made, the resized crop is no longer needed and is freed.
            zoomBitmap?.recycle()
            return bitmap
        }
        return zoomBitmap
    }

    fun setSavedResolution(clipSize: Size?) {
        // A null size makes clip return null; the frame keeps whatever size it had before.
        this.clipSize = clipSize
        if (clipSize != null)
            mClipView!!.setClipSize(clipSize)
    }

    fun setMaskBitmap(maskBitmap: Bitmap?) {
        // Kept here so that cleanup can recycle it; the frame gets the same instance.
        this.maskBitmap = maskBitmap
        if (mClipView != null) {
            mClipView!!.setMaskBitmap(maskBitmap)
        }
    }

    fun setOverlayBitmap(overlayBitmap: Bitmap?) {
        this.overlayBitmap = overlayBitmap
        if (mClipView != null) {
            mClipView!!.setOverlayBitmap(overlayBitmap)
        }
    }

    /**
     * Recycles both bitmaps and clears the references, so a later clip adds no overlay.
     */
    fun cleanup() {
        if (overlayBitmap != null) {
            overlayBitmap!!.recycle()
        }
        overlayBitmap = null
        if (maskBitmap != null) {
            maskBitmap!!.recycle()
        }
        maskBitmap = null
    }

    /**
     * The touch modes used by onTouchEvent.
     */
    companion object {

        /** 无状态  */
        private val NONE = 0
        /** 拖动状态  */
        private val DRAG = 1
        /** 缩放  */
        private val ZOOM = 2
        private val TAG = "ClipViewLayout"
    }
}
