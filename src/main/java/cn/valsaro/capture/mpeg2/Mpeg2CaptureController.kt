/*
 * Builds a capture controller backed by FFmpeg encoders for both capture paths. The surface
 * factory returns an image-reader encoder sized to the display dimensions passed in, while the
 * view factory draws the presentation view; both take the same VideoConfig. The last view encoder
 * created is remembered so that replaceView can forward a new view to it. Before any view encoder
 * exists, that call does nothing.
 */
package cn.valsaro.capture.mpeg2

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.view.View
import cn.valsaro.capture.AbstractCaptureController
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.Encoder
import cn.valsaro.capture.encoder.FFmpegImageReaderEncoder
import cn.valsaro.capture.encoder.FFmpegViewEncoder
import cn.valsaro.capture.encoder.SurfaceEncoder
import cn.valsaro.capture.encoder.ViewEncoder

private const val TAG = "Mpeg2CaptureController"

class Mpeg2CaptureController(
    context: Context,
    presentationView: View,
    displayWidth: Int,
    displayHeight: Int,
    mediaProjectionManager: MediaProjectionManager?,
    resultCode: Int,
    resultData: Intent?,
    config: VideoConfig
) : AbstractCaptureController(
    context,
    presentationView,
    displayWidth,
    displayHeight,
    mediaProjectionManager,
    resultCode,
    resultData,
    object : EncoderCreator {
        private var viewEncoder: ViewEncoder? = null
        override fun createSurfaceEncoder(): SurfaceEncoder {
            return FFmpegImageReaderEncoder(
                presentationView.context,
                displayWidth,
                displayHeight,
                config
            )
        }

        override fun createViewEncoder(): Encoder {
            return FFmpegViewEncoder(presentationView, config).also { viewEncoder = it }
        }

        override fun replaceView(view: View) {
            viewEncoder?.replaceView(view)
        }
    }
)
