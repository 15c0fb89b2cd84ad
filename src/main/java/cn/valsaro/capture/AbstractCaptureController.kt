/*
 * Feeds screen content to an encoder in one of two modes chosen at construction. With a media
 * projection, presentationView is shown in a Presentation on a virtual display that renders onto
 * the surface encoder's input surface. Without one, a view encoder from EncoderCreator is used. A
 * single-thread executor repeatedly redraws presentationView into a bitmap and passes it to a
 * BitmapEncoder while output checks report true. Most control calls forward to the encoder; stop
 * tears down the projection, display, presentation and encoder, then shuts the executor down after
 * queued draws.
 */
package cn.valsaro.capture

import android.app.Presentation
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.view.View
import cn.valsaro.capture.encoder.BitmapEncoder
import cn.valsaro.capture.encoder.CheckOutputListener
import cn.valsaro.capture.encoder.EncodeListener
import cn.valsaro.capture.encoder.Encoder
import cn.valsaro.capture.encoder.StateListener
import cn.valsaro.capture.encoder.SurfaceEncoder
import cn.valsaro.capture.mpeg2.Mpeg2Encoder
import java.util.concurrent.Executors

abstract class AbstractCaptureController(
    val context: Context,
    private val presentationView: View,
    displayWidth: Int,
    displayHeight: Int,
    manager: MediaProjectionManager?,
    resultCode: Int,
    resultData: Intent?,
    val encoderCreator: EncoderCreator
) : ICaptureController {
    private var encoder: Encoder? = null
    private var mMediaProjection: MediaProjection? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    private var presentation: Presentation? = null
    /**
     * One thread runs all draw tasks in order, so mBitmap and mCanvas are only touched there.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Supplies the encoder for each capture mode and handles view replacement, which this class
     * delegates to it.
     */
    interface EncoderCreator {
        fun createSurfaceEncoder(): SurfaceEncoder?
        fun createViewEncoder(): Encoder?
        fun replaceView(view: View)
    }

    init {
        // A projection is created only when both manager and resultData are non-null; otherwise
        // the view-encoder branch is taken.
        if (manager != null && resultData != null) {
            mMediaProjection = manager.getMediaProjection(resultCode, resultData)
        }
        val displayMetrics = Resources.getSystem().displayMetrics
        // Kotlin runs initializers in source order, so drawing, currentBlackContent and
        // drawViewRunnable get their values after this block; the listener set below reads them
        // only when it is invoked.
        encoder = if (mMediaProjection != null) {
            val surfaceEncoder = encoderCreator.createSurfaceEncoder()
            encoder = surfaceEncoder
            // The presentation flag lets a Presentation be shown on this display, and its frames
            // go to the surface encoder's input surface.
            mVirtualDisplay = mMediaProjection!!.createVirtualDisplay(
                "ScreenCapture",
                displayWidth, displayHeight, displayMetrics
                    .densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, surfaceEncoder?.surface, null, null
            )
            NBPresentation(context, mVirtualDisplay!!.display).apply {
                setContentView(presentationView)
                show()
                presentation = this
            }
            encoder
        } else {
            encoderCreator.createViewEncoder()
        }
        // With no manager the check result is ignored. Otherwise onOutputChanged fires only when
        // the result differs from the last one: starting from false, results true, true, false
        // notify twice. Each check also queues one draw task.
        encoder?.checkOutputListener = object : CheckOutputListener {
            override fun onCheckOutput(output: Boolean) {
                if (manager == null) {
                    return
                }
                drawing = output
                if (currentBlackContent != output) {
                    currentBlackContent = output
                    encoder?.stateListener?.onOutputChanged(output)
                }
                if (!executor.isShutdown) {
                    executor.execute(drawViewRunnable)
                }
            }
        }
    }

    /**
     * Written by the output-check listener and stop(), read by the draw task on the executor
     * thread.
     */
    @Volatile
    private var drawing = false
    private var currentBlackContent = false
    private lateinit var drawViewRunnable: Runnable
    private var mBitmap: Bitmap? = null
    private var mCanvas: Canvas? = null

    private var captureTime = 0L
    private var captureInterval = 0

    init {
        drawViewRunnable = Runnable {
            val curTime = System.currentTimeMillis()
            // With interval 100, last capture at 1000 and now 1050, no redraw happens and the
            // previous bitmap is encoded again; an interval of 0 or less disables redrawing.
            if (captureInterval > 0 && curTime - captureTime > captureInterval) {
                captureTime = curTime
                if (mCanvas == null) {
                    // The bitmap is sized from the view once, at the first redraw, and is reused
                    // after that.
                    mBitmap = Bitmap.createBitmap(
                        presentationView.width,
                        presentationView.height,
                        Bitmap.Config.ARGB_8888
                    )
                    mCanvas = Canvas(mBitmap!!)
                }
                mCanvas?.let {
                    runCatching {
                        presentationView.draw(it)
                    }
                }
            }
            // While drawing, the task re-queues itself, forming a loop on the executor; once
            // drawing is false, a BitmapEncoder gets null a single time instead.
            if (drawing && !executor.isShutdown) {
                if (encoder is BitmapEncoder) {
                    (encoder as BitmapEncoder).encodeBitmap(mBitmap)
                }
                executor.execute(drawViewRunnable)
            } else if (encoder is BitmapEncoder) {
                (encoder as BitmapEncoder).encodeBitmap(null)
            }
        }
    }

    protected fun getEncoder(): Encoder? {
        return encoder
    }
    protected fun setEncoder(encoder: Encoder?) {
        this.encoder = encoder
    }



    override fun start() {
        encoder?.start()
    }

    /**
     * Clearing drawing ends the draw loop, and the shutdown is queued as a task so it runs after
     * draws already waiting.
     */
    override fun stop() {
        mMediaProjection?.stop()
        mVirtualDisplay?.release()
        presentation?.dismiss()
        encoder?.stop()
        drawing = false
        if (!executor.isShutdown) {
            executor.execute { executor.shutdown() }
        }
    }

    override fun pause() {
        encoder?.pause()
    }

    override fun resume() {
        encoder?.resume()
    }

    override fun isCapturing(): Boolean {
        // Reports false when there is no encoder.
        return encoder?.isRunning() ?: false
    }


    override fun restart(bitRate: Int, frameRate: Int) {
        encoder?.restart(bitRate, frameRate)
    }

    override fun restart(improveQuality: Boolean) {
        encoder?.restart(improveQuality)
    }


    override fun setOnEncodeListener(listener: EncodeListener) {
        encoder?.encodeListener = listener
    }

    override fun setOnStateListener(listener: StateListener) {
        encoder?.stateListener = listener
    }


    /**
     * Interval in milliseconds between redraws of presentationView.
     */
    override fun setViewDrawInterval(interval: Int) {
        this.captureInterval = interval
    }

    override fun checkOutput() {
        // Only an Mpeg2Encoder can check its output content; for other encoders this does nothing.
        if(encoder is Mpeg2Encoder){
            (encoder as Mpeg2Encoder).checkOutputContent()
        }
    }

    override fun onHeartBeatTimeout() {
        encoder?.stateListener?.onHeartBeatTimeout()
    }

    override fun onHeartBeat() {
        encoder?.stateListener?.onHeartBeat()
    }

    override fun replaceView(view: View) {
        encoderCreator.replaceView(view)
    }

}
