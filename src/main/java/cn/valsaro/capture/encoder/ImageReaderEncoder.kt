/*
 * Captures frames drawn into an ImageReader surface and feeds them to a wrapped LoopBitmapEncoder,
 * which also receives every lifecycle call and listener slot. The constructor gives that encoder a
 * bitmap provider. Whenever the encoder asks, the latest image is copied into a reusable bitmap,
 * cropped of row padding, then scaled to the config size or copied. stop() shuts down the encoder,
 * then the reader, then the capture thread.
 */
package cn.valsaro.capture.encoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

import cn.valsaro.capture.VideoConfig

abstract class ImageReaderEncoder(
    val context: Context,
    viewWidth: Int,
    viewHeight: Int,
    private val config: VideoConfig,
    private val bitmapEncoder: LoopBitmapEncoder
) : BitmapEncoder, SurfaceEncoder {

    private var imageReader: ImageReader

    private var mCaptureHandler: Handler
    private var mHandlerThread: HandlerThread

    private val mInterval = (1000 / (config.frameRate ?: 10.0)).toInt()


    /**
     * mBitmap is created once at the padded width and reused; the other two are replaced each
     * frame.
     */
    private var mBitmap: Bitmap? = null
    private var mClipBitmap: Bitmap? = null
    private var mRecordBitmap: Bitmap? = null

    override val surface: Surface
        get() = imageReader.surface

    init {
        imageReader = ImageReader.newInstance(viewWidth, viewHeight, PixelFormat.RGBA_8888, 5)
        mHandlerThread = HandlerThread("capture")
        mHandlerThread.start()
        mCaptureHandler = Handler(mHandlerThread.looper)
        // Left empty: frames are pulled by getBitmap rather than pushed here.
        imageReader.setOnImageAvailableListener({

        }, mCaptureHandler)

        bitmapEncoder.bitmapProvider = object : LoopBitmapEncoder.BitmapProvider {
            // With no new image, acquireLatestImage returns null and nothing is converted. The
            // previous bitmap is then returned again, or null before the first frame.
            override suspend fun getBitmap(): Bitmap? {
                convertBitmap(imageReader.acquireLatestImage())

                return mRecordBitmap
            }

            override fun stop() {
            }

        }
    }

    protected open fun convertBitmap(image: Image?) {
        if (image == null) return
        val viewW = imageReader.width
        val viewH = imageReader.height
        val planes = image.planes
        val buffer = planes[0].buffer
        val pixelStride = planes[0].pixelStride
        val rowStride = planes[0].rowStride
        // E.g. width 1080, pixelStride 4 and rowStride 4352 give 32 padding bytes, so mBitmap is
        // 1088 pixels wide until the crop below.
        val rowPadding = rowStride - pixelStride * viewW
        if (this.mBitmap == null) {
            mBitmap = Bitmap.createBitmap(
                viewW + rowPadding / pixelStride,
                viewH,
                Bitmap.Config.ARGB_8888
            )
        }

        mBitmap?.copyPixelsFromBuffer(buffer)

        // Closed right after copying so the reader, limited to 5 images, can reuse the buffer.
        image.close()

        mClipBitmap = mBitmap?.let { Bitmap.createBitmap(it, 0, 0, viewW, viewH) }

        mRecordBitmap = if (config.scaleBitmap) {
            mClipBitmap?.let {
                Bitmap.createScaledBitmap(
                    it, config.width, config.height, true
                )
            }
        } else {
            // A copy, so the clip recycled below is never the bitmap being returned.
            mClipBitmap?.copy(mClipBitmap?.config,true)
        }

        // createScaledBitmap may hand back the clip itself when no scaling is needed
        mClipBitmap?.let { if (it !== mRecordBitmap) it.recycle() }
    }

    override fun encodeBitmap(bitmap: Bitmap?) {
        bitmapEncoder.encodeBitmap(bitmap)
    }

    /**
     * Listener slots live on the wrapped encoder; this reads and writes straight through.
     */
    override var checkOutputListener: CheckOutputListener?
        get() = bitmapEncoder.checkOutputListener
        set(listener) {
            bitmapEncoder.checkOutputListener = listener
        }

    override var encodeListener: EncodeListener?
        get() = bitmapEncoder.encodeListener
        set(listener) {
            bitmapEncoder.encodeListener = listener
        }

    override var stateListener: StateListener?
        get() = bitmapEncoder.stateListener
        set(listener) {
            bitmapEncoder.stateListener = listener
        }

    override fun isPaused(): Boolean {
        return bitmapEncoder.isPaused()
    }

    override fun isRunning(): Boolean {
        return bitmapEncoder.isRunning()
    }

    override fun pause() {
        bitmapEncoder.pause()
    }

    override fun restart(bitRate: Int, frameRate: Int) {
        bitmapEncoder.restart(bitRate, frameRate)
    }

    override fun restart(improveQuality: Boolean) {
        bitmapEncoder.restart(improveQuality)
    }

    override fun resume() {
        bitmapEncoder.resume()
    }

    override fun start() {
        bitmapEncoder.start()
    }

    override fun stop() {
        bitmapEncoder.stop()
        imageReader.close()
        mHandlerThread.quitSafely()
    }
}
