// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
// Draws a frame's solid shapes (rects and ellipses in their fill colour) scaled from the movie's
// view box into an area; images, paths, strokes and transforms are not drawn.
package com.opensource.svgaplayer.drawer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.opensource.svgaplayer.proto.MovieEntity

internal object SVGAShapeDrawer {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun draw(canvas: Canvas, movie: MovieEntity?, frame: Int, area: Rect) {
        val width = movie?.params?.viewBoxWidth ?: 0f
        val height = movie?.params?.viewBoxHeight ?: 0f
        if (width <= 0f || height <= 0f || area.isEmpty) return
        val scale = minOf(area.width() / width, area.height() / height)
        canvas.save()
        canvas.translate(area.left + (area.width() - width * scale) / 2, area.top + (area.height() - height * scale) / 2)
        canvas.scale(scale, scale)
        movie!!.sprites.forEach { sprite ->
            val entity = sprite.frames.getOrNull(frame) ?: return@forEach
            entity.shapes.forEach { shape ->
                val c = shape.styles?.fill ?: return@forEach
                paint.color = Color.argb((c.a * (entity.alpha ?: 0f) * 255).toInt(), (c.r * 255).toInt(), (c.g * 255).toInt(), (c.b * 255).toInt())
                shape.rect?.run { canvas.drawRoundRect(x, y, x + width, y + height, cornerRadius, cornerRadius, paint) }
                shape.ellipse?.run { canvas.drawOval(x - radiusX, y - radiusY, x + radiusX, y + radiusY, paint) }
            }
        }
        canvas.restore()
    }
}
