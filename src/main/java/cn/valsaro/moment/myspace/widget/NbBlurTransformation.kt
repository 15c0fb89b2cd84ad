/*
 * A Glide transformation that shrinks the source by the sampling factor and then blurs it with
 * FastBlur at the given radius. The canvas is scaled by 1 / sampling, so drawing the full-size
 * source at the origin fills the smaller pooled bitmap. The output stays at the reduced size. It
 * returns null when the pool yields no bitmap or the blur throws. The radius and sampling values
 * also feed equals, hashCode and the disk cache key.
 */
package cn.valsaro.moment.myspace.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

import java.security.MessageDigest

import jp.wasabeef.glide.transformations.BitmapTransformation
import jp.wasabeef.glide.transformations.internal.FastBlur

class NbBlurTransformation(
    private var radius: Int,
    private var sampling: Int
) : BitmapTransformation() {

    companion object {
        private const val VERSION = 1
        private const val ID = "cn.valsaro.moment.myspace.widget.NbBlurTransformation.$VERSION"

        private const val MAX_RADIUS = 25
        private const val DEFAULT_DOWN_SAMPLING = 1
    }

    /**
     * The defaults are radius 25 and sampling 1, and a sampling of 1 keeps the full size.
     */
    constructor() : this(MAX_RADIUS, DEFAULT_DOWN_SAMPLING)

    constructor(radius: Int) : this(radius, DEFAULT_DOWN_SAMPLING)


    override fun transform(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        // Integer division is used, so a 1080-pixel width with sampling 4 gives 270.
        val width = toTransform.width / sampling
        val height = toTransform.height / sampling

        val bitmap = pool[width, height, Bitmap.Config.ARGB_8888] ?: return null

        bitmap.density = toTransform.density

        val canvas = Canvas(bitmap)
        canvas.scale(1f / sampling, 1f / sampling)
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(toTransform, 0f, 0f, paint)

        var bitmapTransformed: Bitmap? = null
        // Any failure is swallowed, so callers receive null rather than an exception.
        try {
            bitmapTransformed = FastBlur.blur(bitmap, radius, true)
        } catch (e: Exception) {
        }
        return bitmapTransformed
    }

    override fun toString(): String {
        return "NbBlurTransformation(radius=$radius, sampling=$sampling)"
    }

    override fun equals(other: Any?): Boolean {
        return other is NbBlurTransformation && other.radius == radius && other.sampling == sampling
    }

    override fun hashCode(): Int {
        // Radius and sampling are weighted differently so that swapped values usually hash
        // differently.
        return ID.hashCode() + radius * 1000 + sampling * 10
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius$sampling".toByteArray(CHARSET))
    }

}
