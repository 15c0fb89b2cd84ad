// Stand-in for SVGAPlayer-Android's SVGAVideoEntity (com.github.yyued:SVGAPlayer-Android, served
// only by JitPack): the bytes of one decoded .svga animation and its cache key; there is no SVGA
// renderer here, so the frames are not unpacked.
package com.opensource.svgaplayer

class SVGAVideoEntity(val bytes: ByteArray, val cacheKey: String) {
    var frames: Int = 0
        internal set
}
