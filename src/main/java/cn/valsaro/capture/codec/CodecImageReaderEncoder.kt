/*
 * Specializes ImageReaderEncoder by supplying a BitmapToH264Encoder built from the same config;
 * the constructor can throw IOException.
 */
package cn.valsaro.capture.codec

import android.content.Context
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.ImageReaderEncoder
import java.io.IOException

class CodecImageReaderEncoder @Throws(IOException::class) constructor(
    context: Context,
    viewWidth: Int,
    viewHeight: Int,
    config: VideoConfig
) : ImageReaderEncoder(context, viewWidth, viewHeight, config, BitmapToH264Encoder(config))
