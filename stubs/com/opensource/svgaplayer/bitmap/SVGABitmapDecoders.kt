// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android, served only by JitPack).
package com.opensource.svgaplayer.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Decodes at the smallest power-of-two sample size that still covers the requested size. */
private fun sampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    if (reqWidth <= 0 || reqHeight <= 0) return 1
    var inSampleSize = 1
    while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
        inSampleSize *= 2
    }
    return inSampleSize
}

internal object SVGABitmapFileDecoder {
    fun decodeBitmapFrom(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize(bounds, reqWidth, reqHeight) }
        return BitmapFactory.decodeFile(path, options)
    }
}

internal object SVGABitmapByteArrayDecoder {
    fun decodeBitmapFrom(data: ByteArray, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize(bounds, reqWidth, reqHeight) }
        return BitmapFactory.decodeByteArray(data, 0, data.size, options)
    }
}
