/*
 * Shrinks an image file to a bounded edge length and re-encodes bitmaps as JPEG at a given
 * quality. compressBySize first reads only the file's bounds and picks output dimensions that keep
 * the aspect ratio. It then decodes with a power-of-two sample size from calculateInSampleSize and
 * scales to the exact size. Both compressByQuality overloads encode to an in-memory JPEG and
 * decode it back, so the result keeps the JPEG loss but is still a Bitmap.
 */
package cn.valsaro.commonlibs.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import cn.valsaro.commonlibs.compress.ImageProcessor.Companion.MAX_LENGTH

import java.io.ByteArrayOutputStream

class BitmapCompressor: IBitmapCompress {
    companion object {
        private const val TAG = "ImgCompress"
        /**
         * Long-edge limit for images more than twice as long as they are wide; these skip the
         * MAX_LENGTH target.
         */
        private const val ULTRA_IMAGE_TARGET_EDGE = 5000
    }

    override fun compressBySize(filePath: String, targetWidth: Int, targetHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        val sourceWidth = options.outWidth
        val sourceHeight = options.outHeight
        var outputWidth = targetWidth
        var outputHeight = targetHeight

        // Example: 4000x3000 with a 1500x1500 target takes the landscape branch and gives
        // 1500x1125, while a 12000x3000 panorama gives 5000x1250. Square images go to the else
        // branch.
        if (sourceWidth > sourceHeight) {
            if (sourceWidth > sourceHeight * 2 && sourceWidth > ULTRA_IMAGE_TARGET_EDGE) {
                outputWidth = ULTRA_IMAGE_TARGET_EDGE
                outputHeight = (sourceHeight * (ULTRA_IMAGE_TARGET_EDGE / sourceWidth.toFloat())).toInt()
            } else {
                // Images whose long edge is at most MAX_LENGTH are not resized; null tells the
                // caller to use quality compression alone.
                if (sourceWidth > MAX_LENGTH) {
                    outputHeight = (sourceHeight * (outputWidth / sourceWidth.toFloat())).toInt()
                } else {
                    return null
                }
            }
        } else {
            if (sourceHeight > sourceWidth * 2 && sourceHeight > ULTRA_IMAGE_TARGET_EDGE) {
                outputHeight = ULTRA_IMAGE_TARGET_EDGE
                outputWidth = (sourceWidth * (ULTRA_IMAGE_TARGET_EDGE / sourceHeight.toFloat())).toInt()
            } else {
                if (sourceHeight > MAX_LENGTH) {
                    outputWidth = (sourceWidth * (outputHeight / sourceHeight.toFloat())).toInt()
                } else {
                    return null
                }
            }
        }
        if (outputWidth != 0 && outputHeight != 0) {
            val inSampleSize = calculateInSampleSize(sourceWidth, sourceHeight, outputWidth, outputHeight)
            val decodeOptions = BitmapFactory.Options()
            decodeOptions.inSampleSize = inSampleSize
            val resultBitmap = BitmapFactory.decodeFile(filePath, decodeOptions) ?: return null
            val bitmap = Bitmap.createScaledBitmap(resultBitmap, outputWidth, outputHeight, true)
            // createScaledBitmap returns its input when the size already matches, so the source is
            // recycled only when a new bitmap was made.
            if (bitmap != resultBitmap) {
                resultBitmap.recycle()
            }
            return bitmap
        }
        return null
    }

    override fun compressByQuality(filePath: String, quality: Int): Bitmap? {
        if (quality < 0) {
            return null
        }
        val originBitmap: Bitmap = BitmapFactory.decodeFile(filePath) ?: return null
        ByteArrayOutputStream().use { byteArrayOutputStream ->
            originBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
            return BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size())
        }
    }

    private fun calculateInSampleSize(
        srcWidth: Int, srcHeight: Int,
        dstWidth: Int, dstHeight: Int
    ): Int {
        // Doubles the sample size while both halved source edges still reach the target. For
        // 4000x3000 to 1500x1125, 2000 and 1500 pass at 1, giving 2; 1000 fails at 2, so decoding
        // happens at 2000x1500 before the final scale.
        var inSampleSize = 1
        if (srcHeight > dstHeight || srcWidth > dstWidth) {
            val halfHeight = srcHeight / 2
            val halfWidth = srcWidth / 2
            while (halfHeight / inSampleSize >= dstHeight
                && halfWidth / inSampleSize >= dstWidth
            ) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    override fun compressByQuality(bitmap: Bitmap, quality: Int): Bitmap {
        if (quality < 0) {
            return bitmap
        }
        ByteArrayOutputStream().use { byteArrayOutputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
            return BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size())
        }
    }
}
