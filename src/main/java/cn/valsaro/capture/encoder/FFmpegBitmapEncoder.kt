/*
 * Encodes bitmaps with an FFmpeg frame recorder and passes each encoded packet to encodeListener.
 * init() builds the recorder from config.codeType and the current rates, installs the packet
 * callback and starts it, both at construction and on every restart. For H.264, cached SPS/PPS are
 * put in front of IDR packets. restart(Boolean) scales the bitrate within bounds and hands off to
 * restart(Int, Int), which pauses, stops, rebuilds and resumes.
 */
package cn.valsaro.capture.encoder

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import cn.valsaro.capture.CodeType
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.VideoFrameHelper
import cn.valsaro.capture.mpeg2.NbFFmpegFrameRecorder

import java.io.File

import org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_MJPEG
import org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_MPEG2VIDEO
import org.bytedeco.ffmpeg.global.avcodec.AV_PKT_FLAG_KEY
import org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_NV12
import org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_YUV420P
import org.bytedeco.javacv.AndroidFrameConverter

class FFmpegBitmapEncoder(val context: Context, private val config: VideoConfig) :
    LoopBitmapEncoder((config.frameRate ?: 10).toInt()) {
    private var mRecorder: NbFFmpegFrameRecorder? = null

    /**
     * Null until an H.264 key packet carrying SPS or PPS arrives, so IDR packets before that go
     * out without parameter sets.
     */
    private var mSpsPps: ByteArray? = null

    private val converter = AndroidFrameConverter()

    private var mIsForceUpdateBitrate = false
    /**
     * Clamp bounds for restart(Boolean); restart(Int, Int) applies only the lower one.
     */
    private var mMinBitrate = 1_000_000
    /**
     * Improving divides by this (about +11%), degrading multiplies by it (-10%).
     */
    private var bitImprovePercent = 0.9
    private var mMaxBitrate = 2_000_000

    var mBitRate = config.videoBitrate ?: 2_000_000

    init {
        init()
    }

    private fun init() {
        val fileName = if (config.codeType == CodeType.H264) "test.h264" else "test.mpg"
        val recordFile = File(context.getExternalFilesDir(null), fileName)
        mRecorder = NbFFmpegFrameRecorder(
            recordFile,
            config.width,config.height)
        if (config.codeType == CodeType.Mpeg2) {
            mRecorder?.apply {
                setVideoOption("preset", "ultrafast");
                setVideoOption("tune", "zerolatency")
                // Applied after the ultrafast/zerolatency defaults, so config can set those keys
                // again.
                config.videoOption?.forEach { (key, value) ->
                    setVideoOption(key, value)
                }
                videoCodec = config.videoCodec ?: AV_CODEC_ID_MPEG2VIDEO
                pixelFormat = config.pixelFormat ?: AV_PIX_FMT_YUV420P
                setForceLowDelay(config.forceLowDelay ?: true)
            }
        } else if (config.codeType == CodeType.H264) {
            // The codec is picked by name with NV12 input; config codec and pixel settings are not
            // read for H264.
            mRecorder?.apply {
                videoCodecName = "h264_mediacodec"
                pixelFormat = AV_PIX_FMT_NV12
            }
        } else if(config.codeType == CodeType.MJPEG) {
            mRecorder?.apply {
                videoCodecName = "mjpeg"
                setVideoCodec(AV_CODEC_ID_MJPEG)
            }
        }
        // Gop defaults to 5 and B-frames to 0; the frame rate comes from the base class's
        // mFrameRate, so a restart picks up the new value.
        mRecorder?.apply {
            setVideoBitrate(mBitRate)
            Log.d("LoopBitmapEncoder", "init: mBitRate = $mBitRate , gop = ${config.gopSize}")
            gopSize = config.gopSize ?: 5
            maxBFrames = config.maxBFrames ?: 0
            frameRate = this@FFmpegBitmapEncoder.mFrameRate.toDouble()
            Log.d("LoopBitmapEncoder", "init: mFrameRate = ${this@FFmpegBitmapEncoder.mFrameRate}")
            setVideoOption("bitrate_mode", "cbr")
            setEncodeDataListener(object : NbFFmpegFrameRecorder.EncodeDataListener {

                override fun onEncodeData(frameType: Int, bytes: ByteArray?) {
                    encoderLog(bytes)
                    bytes ?: return
                    // Boxed copy, needed only so the IDR path can rebuild the packet; other codecs
                    // send bytes directly.
                    val dataList = bytes.toMutableList()
                    when (config.codeType) {
                        CodeType.H264 -> {
                            // Byte 4 is the NAL header after a 4-byte start code; shorter packets
                            // are dropped rather than forwarded.
                            if (bytes.size < 5) return
                            if (frameType == AV_PKT_FLAG_KEY) {
                                // The low 5 bits give the NAL type: 7 is SPS, 8 is PPS and 5 is
                                // IDR, e.g. 0x65 and 0x1F is 5.
                                when (bytes[4].toInt() and 0x1F) {
                                    7, 8 -> mSpsPps = VideoFrameHelper.extractSpsPps(bytes)
                                    // IDR frame: prepend the cached SPS/PPS
                                    5 -> mSpsPps?.let {
                                        dataList.clear()
                                        dataList.addAll(it.toTypedArray())
                                        dataList.addAll(bytes.toTypedArray())
                                    }
                                }
                            }
                            encodeListener?.onEncode(frameType, dataList.toByteArray())
                        }
                        else -> {
                            encodeListener?.onEncode(frameType, bytes)
                        }
                    }
                }
            })
        }
        try {
            mRecorder?.start()
        } catch (e: NbFFmpegFrameRecorder.Exception) {
            e.printStackTrace()
            stateListener?.onError(e)
        }

    }

    /**
     * Each non-null bitmap is converted and recorded as one frame; its output comes back through
     * onEncodeData.
     */
    override fun encodeBitmap(bitmap: Bitmap?) {
        bitmap ?: return
        mRecorder?.record(converter.convert(bitmap))
    }

    /**
     * Ignored while paused, and a no-op only when both values match, so restart(0, sameRate) still
     * rebuilds. Non-positive values keep that setting; a bitrate of 500_000 with the default floor
     * becomes 1_000_000, while mMaxBitrate is not applied here.
     */
    override fun restart(bitRate: Int, frameRate: Int) {
        Log.i("FFmpegBitmapEncoder", "restart: bitRate =$bitRate frameRate = $frameRate")
        if (isPaused()) return
        if (bitRate == mBitRate && frameRate == mFrameRate) return
        // Paused while the recorder is stopped and rebuilt; resume() runs only if the rebuild
        // completes.
        pause()
        try {
            // Stopped before init(), which replaces mRecorder with a new instance.
            mRecorder?.stop()
            stateListener?.onRestart()
            if(bitRate>0) {
                mBitRate = bitRate.coerceAtLeast(mMinBitrate)
                mIsForceUpdateBitrate = true
            }
            if(frameRate>0) {
                mFrameRate = frameRate
            }
            stateListener?.onRateUpdate(mBitRate, mFrameRate.toDouble())
            init()
            resume()
        } catch (e: NbFFmpegFrameRecorder.Exception) {
            e.printStackTrace()
            stateListener?.onError(e)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the frame rate. From 1_500_000, improving gives 1_666_666 and degrading gives
     * 1_350_000; from 2_000_000, improving gives 2_222_222, which is clamped to 2_000_000 and so
     * matches mBitRate, and nothing restarts.
     */
    override fun restart(improveQuality: Boolean) {
        val preBitrate: Int = mBitRate
        val newBitRate: Int =
            if (improveQuality) (preBitrate / bitImprovePercent).toInt() else (preBitrate * bitImprovePercent).toInt()
        val retBitRate: Int = if (newBitRate <= mMinBitrate) {
            mMinBitrate
        } else if (newBitRate >= mMaxBitrate) {
            mMaxBitrate
        } else {
            newBitRate
        }
        restart(retBitRate, mFrameRate)
    }

    /**
     * Non-positive values are ignored; min and max are set independently.
     */
    fun setMaxBitrate(value: Int) {
        if (value <= 0) return
        mMaxBitrate = value
    }

    fun setMinBitrate(value: Int) {
        if (value <= 0) return
        mMinBitrate = value
    }

    override fun stop() {
        super.stop()
        try {
            saveNbLog("FFmpegBitmapEncoder stop")
            resume()
            mRecorder?.stop()
        } catch (e: NbFFmpegFrameRecorder.Exception) {
            e.printStackTrace()
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }
}
