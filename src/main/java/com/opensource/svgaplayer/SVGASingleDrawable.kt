/*
 * Wraps one single-video entity as a Drawable that paints one frame at a time through an
 * SVGASingleCanvasDrawer. An owner sets currentFrame and cleared, and each real change triggers a
 * redraw. It starts cleared, so draw paints nothing until cleared is set to false.
 */
package com.opensource.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.opensource.svgaplayer.drawer.SVGASingleCanvasDrawer

/**
 * <p>SVGA 图片组件</p>
 */
class SVGASingleDrawable (val videoItem: SVGASingleVideoEntity, val dynamicItem: SVGADynamicEntity): Drawable() {
    /**
     * <p>当前显示的帧序号，从0开始</p>
     *
     */
    var currentFrame: Int = 0

        /**
         * Setting the same frame again returns before invalidateSelf, so it causes no redraw.
         */
        internal set(value) {
            if (field == value) {
                return
            }
            field = value
            this.invalidateSelf()
        }
    /**
     * <p>如果为true则draw函数不绘制任何内容</p>
     *
     */
    var cleared: Boolean = true

        /**
         * Same guard as currentFrame: only an actual change of the flag schedules a redraw.
         */
        internal set(value) {
            if (field == value) {
                return
            }
            field = value
            this.invalidateSelf()
        }
    /**
     * <p>图片显示模式</p>
     *
     */
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.MATRIX

    /**
     * Built once from the constructor's two entities and reused for every draw call.
     */
    private val drawer: SVGASingleCanvasDrawer = SVGASingleCanvasDrawer(videoItem, dynamicItem)

    /**
     * Supplies an empty SVGADynamicEntity when the caller has none.
     */
    constructor(videoItem: SVGASingleVideoEntity): this(videoItem, SVGADynamicEntity())

    /**
     * Paints nothing while cleared or when the canvas is null. Changing scaleType alone does not
     * invalidate, so it takes effect on the next redraw.
     */
    override fun draw(canvas: Canvas?) {
        if (cleared) {
            return
        }
        canvas?.let { canvas ->
            drawer.drawFrame(canvas, currentFrame, scaleType)
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    /**
     * Only delegates to videoItem.clear and leaves the cleared flag unchanged;
     * SVGASingleImageView.clear sets that flag first.
     */
    fun clear() {
        videoItem.clear()
    }
}
