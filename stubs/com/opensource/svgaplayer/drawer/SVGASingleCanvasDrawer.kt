// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
// There is no SVGA decoder or renderer here: movies are only described, never drawn.
package com.opensource.svgaplayer.drawer

import android.graphics.Canvas
import android.widget.ImageView
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGASingleVideoEntity

/** No SVGA renderer: a frame draws nothing. */
internal class SVGASingleCanvasDrawer(
    val videoItem: SVGASingleVideoEntity,
    val dynamicItem: SVGADynamicEntity
) {
    fun drawFrame(canvas: Canvas, frameIndex: Int, scaleType: ImageView.ScaleType) {
    }
}
