/*
 * Turns each bitmap delivered by the bitmap loop into one JPEG at quality 90 and passes it to the
 * encode listener with frame type 1. Both restart overloads do nothing, so the frame rate fixed at
 * construction (default 10) stays.
 */
package cn.valsaro.capture.mjpeg

import android.content.Context
import android.graphics.Bitmap
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.LoopBitmapEncoder
import java.io.ByteArrayOutputStream

class MJpegEncoder constructor(val context: Context, private val config: VideoConfig) :
    LoopBitmapEncoder(config.frameRate?.toInt()?:10) {

    override fun restart(bitRate: Int, frameRate: Int) {
    }

    override fun restart(improveQuality: Boolean) {
    }

    override fun encodeBitmap(bitmap: Bitmap?) {
        bitmap ?: return
        encodeListener?.onEncode(1, encodeToJpeg(bitmap))
    }

    companion object {
        private const val MJPEG_COMPRESS_QUALITY = 90
    }

    private fun encodeToJpeg(bitmap: Bitmap): ByteArray {
        val bos = ByteArrayOutputStream()
        val width = config.width
        val height = config.height
        // Scaling needs scaleBitmap and positive target sizes. For example, a 1080x1920 frame with
        // a 540x960 target is scaled, while a frame already 540x960 is used as is.
        val needScaleBitmap = config.scaleBitmap && width > 0 && height > 0
        val outBitmap = if (needScaleBitmap && (bitmap.width != width || bitmap.height != height)) {
            Bitmap.createScaledBitmap(bitmap, width, height, true)
        } else {
            bitmap
        }

        try {
            outBitmap.compress(Bitmap.CompressFormat.JPEG, MJPEG_COMPRESS_QUALITY, bos)
            return bos.toByteArray()
        } finally {
            // Only the scaled copy made here is recycled; the caller's bitmap is left alone.
            if (outBitmap != bitmap) {
                outBitmap.recycle()
            }
        }
    }
}
