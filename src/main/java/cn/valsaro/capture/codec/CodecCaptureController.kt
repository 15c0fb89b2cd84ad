/*
 * Builds a capture controller whose encoder factory makes FFmpeg-backed encoders: a surface
 * encoder sized to the display and a view encoder over the presentation view. The factory keeps
 * the last view encoder it created, so a later replaceView call can pass a new view on to that
 * encoder.
 */
package cn.valsaro.capture.codec

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.util.Log
import android.view.View
import cn.valsaro.capture.AbstractCaptureController
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.Encoder
import cn.valsaro.capture.encoder.FFmpegImageReaderEncoder
import cn.valsaro.capture.encoder.FFmpegViewEncoder
import cn.valsaro.capture.encoder.SurfaceEncoder
import cn.valsaro.capture.encoder.ViewEncoder

class CodecCaptureController constructor(context: Context,
                                         presentationView: View,
                                         displayWidth: Int,
                                         displayHeight: Int,
                                         manager: MediaProjectionManager?,
                                         resultCode: Int,
                                         resultData: Intent?,
                                         val config: VideoConfig
) : AbstractCaptureController(context, presentationView, displayWidth, displayHeight,
    manager, resultCode, resultData, object : AbstractCaptureController.EncoderCreator {
    /**
     * Set only by createViewEncoder, so until that runs replaceView does nothing.
     */
    private var viewEncoder: ViewEncoder? = null

    override fun createSurfaceEncoder(): SurfaceEncoder? {
        return FFmpegImageReaderEncoder(context, displayWidth, displayHeight, config)
    }

    /**
     * Each call builds a new encoder and overwrites the stored one, so replaceView reaches only
     * the most recent view encoder.
     */
    override fun createViewEncoder(): Encoder? {
        viewEncoder = FFmpegViewEncoder(presentationView, config)
        return viewEncoder
    }

    override fun replaceView(view: View) {
        Log.d("CodecCaptureController", "replaceView: viewEncoder = $viewEncoder, $view")
        viewEncoder?.replaceView(view)
    }
});
