/*
 * Resizing and JPEG-quality operations on images given as a file path or a bitmap.
 */
package cn.valsaro.commonlibs.compress

import android.graphics.Bitmap

interface IBitmapCompress {
    fun compressBySize(filePath: String, targetWidth: Int, targetHeight: Int): Bitmap?

    fun compressByQuality(filePath: String, quality: Int): Bitmap?

    fun compressByQuality(bitmap: Bitmap, quality: Int): Bitmap?
}
