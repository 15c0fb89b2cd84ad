/*
 * Standalone helpers: a sampled all-black check on a bitmap, and two scans of the device codec
 * list. One scan answers whether any encoder takes a given MIME type; the other logs the AVC
 * encoders and whether each supports CBR.
 */
package cn.valsaro.capture

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Log

/**
 * check a bitmap all black
 */
fun isBitmapAllBlack(bitmap: Bitmap, sampleSize: Int): Boolean {
    // Samples every sampleSize-th column and row starting at 0. A 10 by 10 bitmap with sampleSize
    // 4 checks x and y at 0, 4 and 8, which is nine pixels. sampleSize must be positive or step
    // throws. Alpha is ignored, so a transparent black pixel counts as black.
    val width = bitmap.width
    val height = bitmap.height

    for (x in 0 until width step (sampleSize)) {
        for (y in 0 until height step (sampleSize)) {
            // 获取当前像素的颜色
            val pixelColor = bitmap.getPixel(x, y)
            val redComponent = Color.red(pixelColor)
            val greenComponent = Color.green(pixelColor)
            val blueComponent = Color.blue(pixelColor)

            // 如果有任何一个像素不是黑色，返回false
            if (redComponent != 0 || greenComponent != 0 || blueComponent != 0) {
                return false
            }
        }
    }

    return true  // 所有像素都是黑色
}


/**
 * hardware encoder availble for video
 * @param mimeType
 */
fun isHardwareEncoderSupported(mimeType: String): Boolean {
    // Matches case-insensitively against every encoder in the full codec list; decoders are
    // skipped, and a null list gives false.
    val codecInfos = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos ?: return false
    for (codecInfo in codecInfos) {
        if (!codecInfo.isEncoder) {
            continue
        }
        // 遍历支持的类型
        for (type in codecInfo.supportedTypes) {
            if (type.equals(mimeType, ignoreCase = true)) {
                return true
            }
        }
    }
    return false
}

/**
 * cbr support
 */
fun isSupportCBR() {
    // Reports through the log only: each AVC encoder's name, then a second line if it supports
    // BITRATE_MODE_CBR.
    val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
    val infos = mediaCodecList.codecInfos
    for (info in infos) {
        if (!info.isEncoder) continue

        // 遍历编码器的支持类型
        for (type in info.supportedTypes) {
            if (type.equals(MediaFormat.MIMETYPE_VIDEO_AVC, ignoreCase = true)) {
                // 打印编码器的信息
                Log.d("CodecInfo", "Encoder: ${info.name}")

                // 检查CBR是否支持
                val capabilities = info.getCapabilitiesForType(type)
                val encoderCapabilities = capabilities.encoderCapabilities
                if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                    Log.d("CodecInfo", "Supports CBR mode")
                }
            }
        }
    }
}
