/*
 * Builds and configures an AVC encoder that takes its input from a surface, using a VideoConfig.
 * Width and height are rounded up to multiples of 16, bitrate and frame rate fall back to fixed
 * values when unset, and complexity and bitrate mode come from the first encoder listing AVC. The
 * result is configured but not started, or null if creation or configure fails.
 */
package cn.valsaro.capture.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import cn.valsaro.capture.VideoConfig
import kotlin.math.ceil

object VideoMediaCodec {

    private var DEFAULT_MIME: String = MediaFormat.MIMETYPE_VIDEO_AVC

    fun getVideoMediaCodec(videoConfiguration: VideoConfig): MediaCodec? {
        // Rounds up to a multiple of 16. For example, 1080 gives ceil(67.5) = 68, which is 1088,
        // while 720 stays 720.
        val outputVideoWidth = getVideoSize(videoConfiguration.width)
        val outputVideoHeight = getVideoSize(videoConfiguration.height)

        val encodeFormat = MediaFormat.createVideoFormat(DEFAULT_MIME, outputVideoWidth, outputVideoHeight)
        //设置输入格式
        encodeFormat.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )
        // A null videoBitrate falls back to 2000000 bits per second, and a null frameRate falls
        // back to 10 below.
        encodeFormat.setInteger(
            MediaFormat.KEY_BIT_RATE,
            videoConfiguration.videoBitrate ?: 2000000
        )
        encodeFormat.setInteger(
            MediaFormat.KEY_FRAME_RATE,
            videoConfiguration.frameRate?.toInt()
                ?: 10
        )
        encodeFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        // Surface input only: the value is in microseconds, and after that long without a new
        // frame the encoder resubmits the last one, so a static screen still produces output.
        encodeFormat.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 22222L)

        setComplexityAndBitrateMode(DEFAULT_MIME, encodeFormat)

        var mediaCodec: MediaCodec? = null
        try {
            mediaCodec = MediaCodec.createEncoderByType(DEFAULT_MIME)
            mediaCodec.configure(encodeFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE)
            return mediaCodec
        } catch (e: Exception) {
            e.printStackTrace()
            // mediaCodec is non-null here only when createEncoderByType succeeded and a later step
            // failed.
            mediaCodec?.apply {
                stop()
                release()
            }
        }
        return null
    }

    private fun getVideoSize(size: Int): Int {
        return ceil(size / 16.0).toInt() * 16
    }

    /**
     * Leaves the format unchanged when no encoder lists the MIME type. Otherwise it prefers CQ,
     * then VBR, then CBR, and sets no mode when none of these is supported.
     */
    private fun setComplexityAndBitrateMode(mimeType: String, format: MediaFormat) {
        val codecInfo = selectCodec(mimeType)
        if (codecInfo == null) {
            return
        }
        val encoderCapabilities =
            codecInfo.getCapabilitiesForType(mimeType).encoderCapabilities
        val complexityRange = encoderCapabilities.complexityRange
        // Takes the top of the supported range; with a range of 0..10 the complexity set is 10.
        val complexity = complexityRange.upper
        format.setInteger(
            MediaFormat.KEY_COMPLEXITY,
            complexity
        )
        if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
            format.setInteger(
                MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ
            )
        } else if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
            format.setInteger(
                MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR
            )
        } else if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
            format.setInteger(
                MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR
            )
        }
    }

    /**
     * Returns the first encoder, in MediaCodecList order, whose supported types match the MIME
     * type ignoring case, or null when none does.
     */
    private fun selectCodec(mimeType: String): MediaCodecInfo? {
        val numCodecs = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos ?: return null

        for (i in numCodecs.indices) {
            val codecInfo = numCodecs[i]
            if (!codecInfo.isEncoder) {
                continue
            }
            val types = codecInfo.supportedTypes
            for (j in types.indices) {
                if (types[j].equals(mimeType, ignoreCase = true)) {
                    return codecInfo
                }
            }
        }
        return null
    }
}
