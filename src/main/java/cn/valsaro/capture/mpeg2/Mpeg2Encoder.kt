/*
 * Encodes captured frames with an FFmpeg recorder and forwards each encoded packet to the encode
 * listener. Frames come either from the ImageReader surface, whose newest image is copied, clipped
 * and optionally scaled on each loop pass, or from encodeBitmap via the bitmap loop. A replacement
 * bitmap set after a black-screen check takes precedence until checkOutputContent sees real
 * content. The recorder is built in the constructor and rebuilt by restart whenever bitrate or
 * frame rate change, with pause and resume around the swap. stop tears down the reader, the
 * threads and the recorder.
 */
package cn.valsaro.capture.mpeg2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.LoopBitmapEncoder
import cn.valsaro.capture.encoder.SurfaceEncoder
import cn.valsaro.capture.isBitmapAllBlack
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.concurrent.Executors
import org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_MPEG2VIDEO
import org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_YUV420P
import org.bytedeco.javacv.AndroidFrameConverter

class Mpeg2Encoder constructor(
    val context: Context,
    viewWidth: Int,
    viewHeight: Int,
    private val config: VideoConfig,
    val useImageReader: Boolean = true
) : LoopBitmapEncoder(config.frameRate?.toInt() ?: 10), SurfaceEncoder {
    private var preBitmap: Bitmap? = null
    private var recorder: NbFFmpegFrameRecorder? = null
    /**
     * Holds up to 5 RGBA images sized to the view; its surface is exposed as this encoder's input
     * surface.
     */
    var imageReader: ImageReader =
        ImageReader.newInstance(viewWidth, viewHeight, PixelFormat.RGBA_8888, 5)

    override val surface: Surface?
        get() = imageReader.surface

    /**
     * Replacement frame returned instead of the captured one while set. It is scaled to the
     * configured size on assignment when scaleBitmap is on, and checkOutputContent clears it once
     * output is no longer black.
     */
    var afterBlackGenBitmap: Bitmap? = null
        set(value) {
            field = if (config.scaleBitmap) {
                value?.run {
                    Bitmap.createScaledBitmap(value, this@Mpeg2Encoder.config.width, this@Mpeg2Encoder.config.height, true)
                }
            } else {
                value
            }
        }

    private var mEncodeThread: Thread? = null
    private var mBitmap: Bitmap? = null
    private var mClipBitmap: Bitmap? = null
    private var mRecordBitmap: Bitmap? = null
    private var mHandlerThread: HandlerThread = HandlerThread("capture")
    private var mCaptureHandler: Handler

    private var mCurrentBitrate: Int = 0
    private var mIsForceUpdateBitrate = false

    private val converter = AndroidFrameConverter()

    private val mDefaultBitrate = 200_000
    private var mMinBitrate = 1_000
    private var mMaxBitrate = 200_000
    /**
     * Factor 0.9 used by restart(improveQuality): dividing by it raises the bitrate by about 11%,
     * multiplying by it lowers it by 10%.
     */
    private var bitImprovePercent = 1.0 * 9 / 10

    init {
        mHandlerThread.start()
        mCaptureHandler = Handler(mHandlerThread.looper)
        imageReader.setOnImageAvailableListener({
        }, mCaptureHandler)
        // Set before startRecord, which reads mFrameRate for the recorder's frame rate.
        mFrameRate = config.frameRate?.toInt() ?: 10
        startRecord()
        bitmapProvider = object : BitmapProvider {
            // Runs on each loop pass. When reading from the ImageReader, the newest image is
            // converted first; if none is waiting, record returns early and the previous
            // mRecordBitmap is reused.
            override suspend fun getBitmap(): Bitmap? {
                if (useImageReader) {
                    record(imageReader.acquireLatestImage())
                }
                return afterBlackGenBitmap ?: mRecordBitmap
            }

            override fun stop() {
            }
        }
    }

    override fun start() {
        saveNbLog("Mpeg2Encoder start")
        // Reports the current rates before the loop starts; mCurrentBitrate is already set because
        // startRecord called getBitRate in the constructor.
        stateListener?.onRateUpdate(this.mCurrentBitrate, this.mFrameRate.toDouble())
        super.start()
    }

    private fun startRecord() {
        saveNbLog("startRecord")
        val localFile =
            File(
                context.getExternalFilesDir(null),
                "test.mpg"
            )
        try {
            FileOutputStream(localFile).close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        val bos = object : ByteArrayOutputStream() {
            @Synchronized
            override fun write(
                b: ByteArray, off: Int, len: Int
            ) {
                super.write(b, off, len)
            }
        }
        val fFmpegFrameRecorder = NbFFmpegFrameRecorder(bos, config.width, config.height)
        fFmpegFrameRecorder.setVideoOption("preset", "ultrafast") // 重要提升编码速度
        fFmpegFrameRecorder.setVideoOption("tune", "zerolatency") // 重要
        // Config options are applied after the preset and tune defaults.
        config.videoOption?.forEach {
            fFmpegFrameRecorder.setVideoOption(it.key, it.value)
        }
        // Defaults when the config leaves a field null: Matroska container, MPEG-2 video, YUV420P,
        // a GOP of 5, no B-frames and low delay on.
        fFmpegFrameRecorder.setFormat(config.format ?: "matroska")
        fFmpegFrameRecorder.setVideoCodec(config.videoCodec ?: AV_CODEC_ID_MPEG2VIDEO)
        fFmpegFrameRecorder.setPixelFormat(config.pixelFormat ?: AV_PIX_FMT_YUV420P) //处理录屏是花屏
        fFmpegFrameRecorder.setVideoBitrate(getBitRate()) //bitRate
        fFmpegFrameRecorder.setGopSize(config.gopSize ?: 5)//keyFrame
        fFmpegFrameRecorder.setMaxBFrames(config.maxBFrames ?: 0)
        fFmpegFrameRecorder.setForceLowDelay(config.forceLowDelay ?: true)
        fFmpegFrameRecorder.frameRate = mFrameRate.toDouble()
        fFmpegFrameRecorder.setEncodeDataListener { frameType, data ->
            encodeListener?.onEncode(frameType, data)
        }
        fFmpegFrameRecorder.setEncodeDataListener(object : NbFFmpegFrameRecorder.EncodeDataListener {
            override fun onEncodeData(frameType: Int, data: ByteArray?) {
                encoderLog(data)
                data?.let {
                    encodeListener?.onEncode(frameType, it)
                }
            }
        })
        // If start fails, the error goes to stateListener and recorder stays null, so encodeBitmap
        // drops frames until a restart succeeds.
        try {
            fFmpegFrameRecorder.start()
        }catch (e:NbFFmpegFrameRecorder.Exception){
            e.printStackTrace()
            saveNbLog("startRecord Exception")
            stateListener?.onError(e)
            recorder = null
            return
        }
        recorder = fFmpegFrameRecorder
    }

    /**
     * A bitrate forced by restart is returned once and the flag is cleared. Otherwise, the first
     * call seeds mCurrentBitrate from config or 200_000, and later calls return that value.
     */
    private fun getBitRate(): Int {
        if (mIsForceUpdateBitrate) {
            mIsForceUpdateBitrate = false
            return mCurrentBitrate
        }
        if (mCurrentBitrate <= 0) {
            mCurrentBitrate = config.videoBitrate ?: mDefaultBitrate
        }
        return mCurrentBitrate
    }

    override fun encodeBitmap(bitmap: Bitmap?) {
        if(bitmap == null){
            return
        }
        recorder?.record(converter.convert(bitmap))

    }

    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Does nothing if no ImageReader frame has been copied yet. After the delay on the single
     * worker thread, the check locks the same bitmap that record copies into, so it never sees a
     * half-written frame. Non-black output clears afterBlackGenBitmap.
     */
    fun checkOutputContent(delay: Long = 1000L) {
        mBitmap?.also { bitmap ->
            executor.execute {
                Thread.sleep(delay)
                val isBlack = synchronized(bitmap) { isBitmapAllBlack(bitmap, 20) }//判断输出图像是否纯黑色
                checkOutputListener?.onCheckOutput(isBlack)
                if (!isBlack) {
                    afterBlackGenBitmap = null
                }
            }
        }
    }

    private fun record(image: Image?) {
        image ?: return
        val width = imageReader.width
        val height = imageReader.height

        val planes = image.planes
        val buffer = planes[0].buffer
        val pixelStride = planes[0].pixelStride
        val rowStride = planes[0].rowStride
        // Bytes per row beyond the visible pixels. For example, width 1080, pixelStride 4 and
        // rowStride 4352 give 32 bytes, so the bitmap is 1088 pixels wide to match the buffer
        // layout.
        val rowPadding = rowStride - pixelStride * width

        // 部分手机存在bitmap宽对不齐的问题，需要重新创建
        mBitmap = mBitmap
            ?: Bitmap.createBitmap(
                width + rowPadding / pixelStride,
                height,
                Bitmap.Config.ARGB_8888
            )
        // mBitmap is created once and then reused, so this relies on the reader's row layout
        // staying the same between images. The copy is locked against checkOutputContent.
        mBitmap?.let { synchronized(it) { it.copyPixelsFromBuffer(buffer) } }
        // Closing right after the copy returns the buffer to the reader, which holds at most 5
        // images.
        image.close()

        // 去除多余空间
        mClipBitmap = mBitmap?.let { Bitmap.createBitmap(it, 0, 0, width, height) }
        // Either path yields a bitmap separate from mBitmap, so the next copy into mBitmap doesn't
        // alter the frame the loop is encoding.
        mRecordBitmap = if (config.scaleBitmap) {
            mClipBitmap?.run {
                Bitmap.createScaledBitmap(this, this@Mpeg2Encoder.config.width, this@Mpeg2Encoder.config.height, true)
            }
        } else {
            mClipBitmap?.copy(mClipBitmap!!.config, true)
        }
        // Recycles the clip only when the step above produced a different bitmap, so the frame
        // stored in mRecordBitmap is never recycled here.
        if (mRecordBitmap !== mClipBitmap) {
            mClipBitmap?.recycle()
        }
    }

    /**
     * Only recorder exceptions are caught. The reader, handler thread and executor are shut down
     * before the recorder is stopped.
     */
    override fun stop() {
        super.stop()
        try {
            saveNbLog("Mpeg2Encoder stop")
            resume()
            mEncodeThread?.interrupt()
            imageReader.close()
            mHandlerThread.quitSafely()
            executor.shutdown()
            recorder?.stop()
        } catch (e: NbFFmpegFrameRecorder.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ignored while paused or when both values already match. Otherwise the loop is paused, the
     * recorder is stopped and rebuilt with the new values, and the loop resumes even if the
     * rebuild threw. A bitrate below mMinBitrate is raised to it, and zero or negative values keep
     * the current setting.
     */
    override fun restart(bitRate: Int, frameRate: Int) {
        saveNbLog("Mpeg2Encoder restart bitRate:$bitRate frameRate:$frameRate")
        if (isPaused()) {
            return
        }
        if (bitRate == mCurrentBitrate && frameRate == mFrameRate) {
            return
        }
        pause()
        try {
            recorder?.stop()
            stateListener?.onRestart()

            if (bitRate > 0) {
                mCurrentBitrate = bitRate.coerceAtLeast(mMinBitrate)
                // Makes the next getBitRate call in startRecord use this value instead of
                // reseeding.
                mIsForceUpdateBitrate = true
            }

            if (frameRate > 0) {
                mFrameRate = frameRate
            }
            stateListener?.onRateUpdate(this.mCurrentBitrate, this.mFrameRate.toDouble())
            startRecord()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        resume()
    }

    /**
     * For example, at 100_000, improving gives 111_111 and degrading gives 90_000. Results at or
     * below mMinBitrate become mMinBitrate, and higher ones are capped at mMaxBitrate. So at
     * 200_000, improving stays at 200_000 and restart returns without changes.
     */
    override fun restart(improveQuality: Boolean) {
        var newBitrate = if (improveQuality) {
            (mCurrentBitrate / bitImprovePercent).toInt()
        } else {
            (mCurrentBitrate * bitImprovePercent).toInt()
        }
        newBitrate = if (newBitrate > mMinBitrate) {
            newBitrate.coerceAtMost(mMaxBitrate)
        } else {
            mMinBitrate
        }

        restart(newBitrate, mFrameRate)
    }

    /**
     * Non-positive values are ignored; the new limit applies to the next restart(improveQuality)
     * clamp.
     */
    fun setMaxBitrate(bitrate: Int) {
        if (bitrate <= 0) {
            return
        }
        mMaxBitrate = bitrate
    }


    /**
     * Non-positive values are ignored; the new floor applies to the restart(improveQuality) clamp
     * and to explicit bitrates passed to restart.
     */
    fun setMinBitrate(bitrate: Int) {
        if (bitrate <= 0) {
            return
        }
        mMinBitrate = bitrate
    }

}
