package cn.valsaro.capture.codec

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import cn.valsaro.capture.VideoConfig
import cn.valsaro.capture.encoder.LoopBitmapEncoder

/**
 * Encodes each bitmap to H.264 with a MediaCodec encoder fed through its input buffers (NV12). The
 * output goes through AnnexbHelper to encodeListener. Falls back to 10 frames per second and 2 Mbps.
 */
class BitmapToH264Encoder(private val config: VideoConfig) :
    LoopBitmapEncoder(config.frameRate?.toInt() ?: 10) {

    private var mMediaCodec: MediaCodec? = null
    private var mAnnexbHelper: AnnexbHelper? = null
    private val mBufferInfo = MediaCodec.BufferInfo()
    private var mFrameIndex = 0L
    private var mBitRate = config.videoBitrate ?: 2_000_000

    override fun start() {
        openCodec()
        super.start()
    }

    @Synchronized
    private fun openCodec() {
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.width, config.height)
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
        )
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        mAnnexbHelper = AnnexbHelper().apply { setMListener(encodeListener) }
        mMediaCodec = try {
            MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply {
                configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }
        } catch (e: Exception) {
            stateListener?.onError(e)
            null
        }
    }

    @Synchronized
    private fun closeCodec() {
        mMediaCodec?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            it.release()
        }
        mMediaCodec = null
        mAnnexbHelper?.stop()
    }

    @Synchronized
    override fun encodeBitmap(bitmap: Bitmap?) {
        bitmap ?: return
        val codec = mMediaCodec ?: return
        val frame = if (bitmap.width != config.width || bitmap.height != config.height) {
            Bitmap.createScaledBitmap(bitmap, config.width, config.height, true)
        } else {
            bitmap
        }
        val yuv = toNv12(frame)
        val index = codec.dequeueInputBuffer(10_000L)
        if (index >= 0) {
            codec.getInputBuffer(index)?.apply {
                clear()
                put(yuv)
            }
            codec.queueInputBuffer(index, 0, yuv.size, mFrameIndex++ * 1_000_000L / mFrameRate, 0)
        }
        drain(codec)
    }

    private fun drain(codec: MediaCodec) {
        while (true) {
            val index = codec.dequeueOutputBuffer(mBufferInfo, 0)
            when {
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    val format = codec.outputFormat
                    mAnnexbHelper?.onGetSpsAndPps(
                        format.getByteBuffer("csd-0")?.toBytes(),
                        format.getByteBuffer("csd-1")?.toBytes()
                    )
                }
                index >= 0 -> {
                    codec.getOutputBuffer(index)?.let {
                        mAnnexbHelper?.analyseVideoDataonlyH264(it, mBufferInfo)
                    }
                    codec.releaseOutputBuffer(index, false)
                }
                else -> return
            }
        }
    }

    override fun stop() {
        super.stop()
        closeCodec()
    }

    /**
     * Rebuilds the codec with the new rates; a non-positive value keeps the current one.
     */
    override fun restart(bitRate: Int, frameRate: Int) {
        if (bitRate > 0) mBitRate = bitRate
        if (frameRate > 0) mFrameRate = frameRate
        stateListener?.onRestart()
        closeCodec()
        openCodec()
        stateListener?.onRateUpdate(mBitRate, mFrameRate.toDouble())
    }

    override fun restart(improveQuality: Boolean) {
    }

    private fun java.nio.ByteBuffer.toBytes(): ByteArray =
        ByteArray(remaining()).also { duplicate().get(it) }

    /** ARGB pixels to NV12 (BT.601, studio range): the Y plane, then interleaved U and V. */
    private fun toNv12(bitmap: Bitmap): ByteArray {
        val width = bitmap.width
        val height = bitmap.height
        val argb = IntArray(width * height)
        bitmap.getPixels(argb, 0, width, 0, 0, width, height)
        val yuv = ByteArray(width * height * 3 / 2)
        var uvIndex = width * height
        for (j in 0 until height) {
            for (i in 0 until width) {
                val c = argb[j * width + i]
                val r = c shr 16 and 0xff
                val g = c shr 8 and 0xff
                val b = c and 0xff
                yuv[j * width + i] = (((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).coerceIn(0, 255).toByte()
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < yuv.size) {
                    yuv[uvIndex++] = (((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                    yuv[uvIndex++] = (((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                }
            }
        }
        return yuv
    }
}
