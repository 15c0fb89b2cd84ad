/*
 * A Glide bitmap transformation that fades an image's alpha from top to bottom. transform copies
 * the source at its own size into a pooled ARGB_8888 bitmap. changeAlpha then builds a new bitmap
 * in which every row from startPos * height downward gets an alpha blended between startAlpha and
 * endAlpha. The rows above that point keep their original pixels. equals, hashCode and
 * updateDiskCacheKey all use the constructor values, so Glide caches each configuration
 * separately.
 */
package cn.valsaro.moment.myspace.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

import java.security.MessageDigest

import jp.wasabeef.glide.transformations.BitmapTransformation

/**
 * 渐变透明度
 */
class AlphaGradientTransformation(
    private val startAlpha: Int,
    private val endAlpha: Int,
    private val startPos: Float
) : BitmapTransformation() {

    companion object {
        private const val VERSION = 1
        private const val ID = "cn.valsaro.me.widget.AlphaGradientTransformation.$VERSION"
    }

    override fun transform(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The target is sized from the source bitmap, so outWidth and outHeight have no effect on
        // the result.
        var bitmap = pool[toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888]
        bitmap.density = toTransform.density
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(toTransform, 0f, 0f, paint)

        // If changeAlpha throws, the exception is printed and the unfaded copy is returned
        // instead.
        try {
            bitmap = changeAlpha(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    private fun changeAlpha(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        val pixels = IntArray(width * height)
        // startPos is a fraction of the height, and a negative value is clamped to row 0. A value
        // of 1 or more makes startH reach the height, so the loop below changes no rows.
        var startH = (bitmap.height * startPos).coerceAtLeast(0f).toInt()
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // The array is row-major, so pixel (x, y) sits at y * width + x. Starting k at startH *
        // width lines it up with the first changed row.
        var k = startH * width
        for (y in startH until height) {
            for (x in 0 until width) {
                val color = bitmap.getPixel(x, y)
                // The blend uses y over the full height, not over the distance from startH. For
                // example, with height 100, startAlpha 255 and endAlpha 0, row 50 gives 255 * 0.5
                // = 127.5, which truncates to 127. RGB is kept.
                val pColr = Color.argb(
                    (startAlpha * (1 - y.toFloat() / height) + endAlpha * y.toFloat() / height).toInt(),
                    Color.red(color), Color.green(color), Color.blue(color)
                )
                pixels[k++] = pColr
            }
        }

        // The result is a new bitmap, not one taken from the pool.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    override fun toString(): String {
        return "BlurTransformation(startAlpha=$startAlpha, endAlpha=$endAlpha)"
    }

    override fun equals(other: Any?): Boolean {
        return other is AlphaGradientTransformation && other.startAlpha == startAlpha && other.endAlpha == endAlpha && other.startPos == startPos
    }

    override fun hashCode(): Int {
        return 1392653578 + startAlpha + endAlpha + startPos.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$startAlpha$endAlpha$startPos".toByteArray(CHARSET))
    }
}
