// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
// A frame draws its solid shapes only (SVGAShapeDrawer), in the canvas's clip.
package com.opensource.svgaplayer.drawer

import android.graphics.Canvas
import android.widget.ImageView
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGASingleVideoEntity

internal class SVGASingleCanvasDrawer(
    val videoItem: SVGASingleVideoEntity,
    val dynamicItem: SVGADynamicEntity
) {
    fun drawFrame(canvas: Canvas, frameIndex: Int, scaleType: ImageView.ScaleType) {
        SVGAShapeDrawer.draw(canvas, videoItem.movieItem, frameIndex, canvas.clipBounds)
    }
}
