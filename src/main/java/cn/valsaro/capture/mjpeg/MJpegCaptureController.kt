/*
 * Builds a capture controller that encodes frames as JPEG images. The encoder factory it hands to
 * the base controller only supports the view-drawing path, because its surface factory returns
 * null. The factory remembers the view encoder it last created so that later view swaps reach that
 * encoder.
 */
package cn.valsaro.capture.mjpeg

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.view.View
import cn.valsaro.capture.AbstractCaptureController
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.Encoder
import cn.valsaro.capture.encoder.SurfaceEncoder
import cn.valsaro.capture.encoder.ViewEncoder

class MJpegCaptureController(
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
        override fun createSurfaceEncoder(): SurfaceEncoder? {
            return null
        }

        override fun createViewEncoder(): Encoder {
            return MJpegViewEncoder(presentationView, config).also { viewEncoder = it }
        }

        /**
         * Does nothing until createViewEncoder has run once; after that, the new view goes to the
         * most recently created encoder.
         */
        override fun replaceView(view: View) {
            viewEncoder?.replaceView(view)
        }
    }
)
