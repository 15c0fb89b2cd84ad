/*
 * Pairs an ImageReader capture surface with a new FFmpegBitmapEncoder built from the same context
 * and config.
 */
package cn.valsaro.capture.encoder

import android.content.Context

import cn.valsaro.capture.VideoConfig

class FFmpegImageReaderEncoder(context: Context, viewWidth: Int, viewHeight: Int, config: VideoConfig) :
    ImageReaderEncoder(context, viewWidth, viewHeight, config, FFmpegBitmapEncoder(context, config))
