// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
// There is no SVGA decoder or renderer here: movies are only described, never drawn.
package com.opensource.svgaplayer.proto

import okio.ByteString

/** The decoded form of an SVGA 2 movie (its protobuf message). */
class MovieParams(
    @JvmField val viewBoxWidth: Float? = null,
    @JvmField val viewBoxHeight: Float? = null,
    @JvmField val fps: Int? = null,
    @JvmField val frames: Int? = null
)

class FrameEntity(@JvmField val alpha: Float? = null)

class SpriteEntity(
    @JvmField val imageKey: String? = null,
    @JvmField val frames: List<FrameEntity> = emptyList()
)

class MovieEntity(
    @JvmField val version: String? = null,
    @JvmField val params: MovieParams? = null,
    @JvmField val images: Map<String, ByteString> = emptyMap(),
    @JvmField val sprites: List<SpriteEntity> = emptyList()
)
