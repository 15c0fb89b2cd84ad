// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack):
// the messages of an SVGA 2 movie (svga.proto) that the player uses, read from their protobuf form.
package com.opensource.svgaplayer.proto

import okio.ByteString
import okio.ByteString.Companion.toByteString

/** The decoded form of an SVGA 2 movie (its protobuf message). */
class MovieParams(
    @JvmField val viewBoxWidth: Float? = null,
    @JvmField val viewBoxHeight: Float? = null,
    @JvmField val fps: Int? = null,
    @JvmField val frames: Int? = null
)

class RGBAColor(@JvmField val r: Float, @JvmField val g: Float, @JvmField val b: Float, @JvmField val a: Float)

class ShapeStyle(@JvmField val fill: RGBAColor? = null)

class RectArgs(@JvmField val x: Float, @JvmField val y: Float, @JvmField val width: Float, @JvmField val height: Float,
               @JvmField val cornerRadius: Float)

class EllipseArgs(@JvmField val x: Float, @JvmField val y: Float, @JvmField val radiusX: Float, @JvmField val radiusY: Float)

/** A vector shape of a frame: a rect or an ellipse with its style (paths are not read). */
class ShapeEntity(@JvmField val rect: RectArgs? = null, @JvmField val ellipse: EllipseArgs? = null,
                  @JvmField val styles: ShapeStyle? = null)

class FrameEntity(@JvmField val alpha: Float? = null, @JvmField val shapes: List<ShapeEntity> = emptyList())

class SpriteEntity(
    @JvmField val imageKey: String? = null,
    @JvmField val frames: List<FrameEntity> = emptyList()
)

class MovieEntity(
    @JvmField val version: String? = null,
    @JvmField val params: MovieParams? = null,
    @JvmField val images: Map<String, ByteString> = emptyMap(),
    @JvmField val sprites: List<SpriteEntity> = emptyList()
) {
    companion object {
        /** Decodes the message; a malformed one throws. */
        @JvmStatic
        fun decode(bytes: ByteArray): MovieEntity {
            var version: String? = null
            var params: MovieParams? = null
            val images = LinkedHashMap<String, ByteString>()
            val sprites = ArrayList<SpriteEntity>()
            fields(bytes) { n, v ->
                when (n) {
                    1 -> version = String(v as ByteArray)
                    2 -> params = message(v).let { MovieParams(it[1] as Float?, it[2] as Float?, (it[3] as Long?)?.toInt(), (it[4] as Long?)?.toInt()) }
                    3 -> message(v).let { images[String(it[1] as ByteArray? ?: ByteArray(0))] = (it[2] as ByteArray? ?: ByteArray(0)).toByteString() }
                    4 -> sprites += sprite(v as ByteArray)
                }
            }
            return MovieEntity(version, params, images, sprites)
        }

        private fun sprite(bytes: ByteArray): SpriteEntity {
            var key: String? = null
            val frames = ArrayList<FrameEntity>()
            fields(bytes) { n, v ->
                if (n == 1) key = String(v as ByteArray)
                if (n == 2) {
                    val shapes = ArrayList<ShapeEntity>()
                    var alpha: Float? = null
                    fields(v as ByteArray) { m, x ->
                        if (m == 1) alpha = x as Float
                        if (m == 5) shapes += shape(x as ByteArray)
                    }
                    frames += FrameEntity(alpha, shapes)
                }
            }
            return SpriteEntity(key, frames)
        }

        private fun shape(bytes: ByteArray): ShapeEntity {
            val f = message(bytes)
            fun float(m: Map<Int, Any>, n: Int) = m[n] as Float? ?: 0f
            val rect = f[3]?.let { message(it).let { r -> RectArgs(float(r, 1), float(r, 2), float(r, 3), float(r, 4), float(r, 5)) } }
            val ellipse = f[4]?.let { message(it).let { e -> EllipseArgs(float(e, 1), float(e, 2), float(e, 3), float(e, 4)) } }
            val fill = f[10]?.let { message(it)[1] }?.let { message(it).let { c -> RGBAColor(float(c, 1), float(c, 2), float(c, 3), float(c, 4)) } }
            return ShapeEntity(rect, ellipse, ShapeStyle(fill))
        }

        /** A message's fields by number (the last value of each). */
        private fun message(bytes: Any): Map<Int, Any> = HashMap<Int, Any>().also { m -> fields(bytes as ByteArray) { n, v -> m[n] = v } }

        /** The protobuf wire form: varints as Long, 32-bit values as Float, length-delimited ones as bytes. */
        private fun fields(bytes: ByteArray, field: (Int, Any) -> Unit) {
            var pos = 0
            fun varint(): Long {
                var value = 0L
                var shift = 0
                while (true) {
                    val b = bytes[pos++].toInt()
                    value = value or ((b and 0x7f).toLong() shl shift)
                    if (b and 0x80 == 0) return value
                    shift += 7
                }
            }
            fun fixed(size: Int): Long = (0 until size).fold(0L) { acc, i -> acc or ((bytes[pos + i].toLong() and 0xff) shl (8 * i)) }.also { pos += size }
            while (pos < bytes.size) {
                val key = varint().toInt()
                val value: Any = when (key and 7) {
                    0 -> varint()
                    1 -> fixed(8)
                    2 -> varint().toInt().let { len -> require(len >= 0 && pos + len <= bytes.size); bytes.copyOfRange(pos, pos + len).also { pos += len } }
                    5 -> Float.fromBits(fixed(4).toInt())
                    else -> throw IllegalArgumentException("wire type ${key and 7}")
                }
                field(key ushr 3, value)
            }
        }
    }
}
