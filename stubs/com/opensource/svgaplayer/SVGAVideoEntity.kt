// Stand-in for SVGAPlayer-Android's SVGAVideoEntity (com.github.yyued:SVGAPlayer-Android, served
// only by JitPack): one decoded .svga movie, its cache key, its view box, frame rate and frame count.
package com.opensource.svgaplayer

import com.opensource.svgaplayer.proto.MovieEntity
import com.opensource.svgaplayer.utils.SVGARect

class SVGAVideoEntity(val movieItem: MovieEntity, val cacheKey: String) {
    val videoSize = SVGARect(0.0, 0.0, (movieItem.params?.viewBoxWidth ?: 0f).toDouble(), (movieItem.params?.viewBoxHeight ?: 0f).toDouble())

    val FPS: Int = movieItem.params?.fps ?: 20

    val frames: Int = movieItem.params?.frames ?: 0
}
