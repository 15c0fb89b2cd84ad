package cn.valsaro.capture.mjpeg

import android.view.View
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.ViewEncoder

/**
 * view编码
 */
class MJpegViewEncoder constructor(view: View, config: VideoConfig) : ViewEncoder(view, config, MJpegEncoder(view.context, config))
