/*
 * Pairs ViewEncoder with a BitmapToH264Encoder built from the same config; construction can throw
 * IOException.
 */
package cn.valsaro.capture.codec

import android.view.View
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.ViewEncoder
import java.io.IOException

class ViewToH264Encoder @Throws(IOException::class) constructor(
    view: View,
    config: VideoConfig
) : ViewEncoder(view, config, BitmapToH264Encoder(config))
