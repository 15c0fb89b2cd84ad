/*
 * Supplies ViewEncoder with an FFmpegBitmapEncoder built from the view's context and config.
 */
package cn.valsaro.capture.encoder

import android.view.View

import cn.valsaro.capture.VideoConfig

class FFmpegViewEncoder(view: View, config: VideoConfig) : ViewEncoder(view, config, FFmpegBitmapEncoder(view.context,config))
