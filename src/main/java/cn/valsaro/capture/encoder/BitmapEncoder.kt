/*
 * Extends Encoder with a call that hands in bitmaps for encoding.
 */
package cn.valsaro.capture.encoder

import android.graphics.Bitmap

interface BitmapEncoder : Encoder {
    fun encodeBitmap(bitmap: Bitmap?)
}
