/*
 * Converts audio files with FFmpeg through JavaCV. wav2Opus re-encodes a WAV file as Opus in an
 * Ogg container, and toWavCustom writes any readable input as 16-bit or 32-bit PCM WAV, optionally
 * trimmed by a start time and a duration. Both follow the same path: a grabber opens the input and
 * reports its rate and channel count, and a recorder is configured and started. A swresample
 * context is built only when output and input differ, and each grabbed frame's first sample buffer
 * is resampled or widened to stereo before it is recorded. The grabber, recorder and context are
 * released in both the success and the exception paths.
 */
package cn.valsaro.react.modules.helper

import android.util.Log
import java.nio.Buffer
import java.nio.IntBuffer
import java.nio.ShortBuffer
import org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_OPUS
import org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_PCM_S16LE
import org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_PCM_S32LE
import org.bytedeco.ffmpeg.global.avutil.AV_CH_LAYOUT_MONO
import org.bytedeco.ffmpeg.global.avutil.AV_CH_LAYOUT_STEREO
import org.bytedeco.ffmpeg.global.avutil.AV_SAMPLE_FMT_S16
import org.bytedeco.ffmpeg.global.avutil.AV_SAMPLE_FMT_S32
import org.bytedeco.ffmpeg.global.swresample
import org.bytedeco.ffmpeg.swresample.SwrContext
import org.bytedeco.javacpp.IntPointer
import org.bytedeco.javacpp.Pointer
import org.bytedeco.javacpp.PointerPointer
import org.bytedeco.javacpp.ShortPointer
import org.bytedeco.javacv.FFmpegFrameGrabber
import org.bytedeco.javacv.FFmpegFrameRecorder
import org.bytedeco.javacv.Frame

object FileConverter {
    private const val TAG = "OpusConverter"
    
    /**
     * wav 转为 opus（ogg 容器）
     * @param wavPath       输入文件路径
     * @param opusPath      输出文件路径
     * @param sampleRate    输出音频采样率
     * @param bitDepth      输出音频位深：目前支持16，24和32
     * @param channels      输出音频通道数
     * @param audioBitrate  输出音频码率
     * @return 转换是否成功
     */
    fun wav2Opus(
        wavPath: String, opusPath: String,
        sampleRate: Int? = null, bitDepth: Int? = null, channels: Int? = null,
        audioBitrate: Int? = 48000
    ): Boolean {
        // The grabber is created outside the try so the catch block can still stop it; recorder
        // and resampler start as null so cleanup skips whatever was never created.
        val grabber = FFmpegFrameGrabber(wavPath)
        var sWrContext: SwrContext? = null
        var recorder: FFmpegFrameRecorder? = null

        return try {
            grabber.start()
            val wavSampleRate = grabber.sampleRate
            val wavChannels = grabber.audioChannels
            // Each option left null falls back to the input's own value, and bit depth falls back
            // to 16; e.g. a 44100 Hz mono WAV with only channels = 2 gives 44100 Hz stereo output.
            val optSampleRate = sampleRate ?: wavSampleRate
            val optChannels = channels ?: wavChannels
            val optBitDepth = bitDepth ?: 16
            // 24 and 32 only make the resampler run; it still writes 16-bit samples, the only kind the
            // frame loop carries and the Opus encoder takes.
            val streamAvSampleFormat =
                if (optBitDepth == 24 || optBitDepth == 32) AV_SAMPLE_FMT_S32 else AV_SAMPLE_FMT_S16

            // The recorder gets the output channel count, not the input's, because every buffer
            // passed to recordSamples is already in the output layout.
            recorder =
                FFmpegFrameRecorder(opusPath, optChannels)

            recorder.format = "ogg"
            recorder.sampleRate = optSampleRate
            recorder.audioChannels = optChannels
            recorder.audioCodec = AV_CODEC_ID_OPUS
            // A null bitrate falls back to 48000 here too, since the parameter default applies
            // only when the argument is omitted, not when null is passed.
            recorder.audioBitrate = audioBitrate ?: 48000
            // start() opens the output file and encoder, which recordSamples needs; a bad path or
            // an unsupported setting throws here into the catch block.
            recorder.start()

            // 输出参数与输入不一致时才需要重采样
            if (wavSampleRate != optSampleRate || wavChannels != optChannels || streamAvSampleFormat != AV_SAMPLE_FMT_S16) {
                // Any channel count other than 1 is mapped to the stereo layout, so a source or
                // target with more than two channels is described to the resampler as two.
                val channel_layout =
                    if (optChannels == 1) AV_CH_LAYOUT_MONO else AV_CH_LAYOUT_STEREO
                val channel_layout_from =
                    if (wavChannels == 1) AV_CH_LAYOUT_MONO else AV_CH_LAYOUT_STEREO
                //创建一个采样率转换器，该转换器初始化的时候就要确定好输入时的音频信息（采样率、通道数量、采样格式）和输出时候的音频信息
                sWrContext = swresample.swr_alloc_set_opts(
                    null,
                    channel_layout.toLong(),
                    AV_SAMPLE_FMT_S16,
                    optSampleRate,
                    channel_layout_from.toLong(),
                    AV_SAMPLE_FMT_S16.toInt(),
                    wavSampleRate,
                    0, null
                )
                // swr_init must run before any swr_convert; the options above list the output
                // layout, format and rate first, then the input's, with both formats declared as
                // signed 16-bit.
                swresample.swr_init(sWrContext)
            }

            // Frames are pulled until grabSamples returns null at the end of input, and frames
            // with no sample buffers are skipped.
            var frame: Frame?
            var buf: Buffer?
            while (grabber.grabSamples().also { frame = it } != null) {
                if (frame?.samples == null || frame?.samples?.isEmpty() == true) continue

                // Only samples[0] is used, read as interleaved data for all channels; a frame
                // whose buffer is not a ShortBuffer is dropped without being recorded.
                buf = frame?.samples?.get(0) ?: continue
                if(buf is ShortBuffer) {
                    var channelSamples = buf as? ShortBuffer
                    if(channelSamples == null) continue
                    // The converted buffer replaces the grabbed one, so the recorder receives
                    // samples already at optSampleRate and optChannels.
                    if (sWrContext != null) {
                        channelSamples =
                            processShortBufferResample(
                                channelSamples,
                                sWrContext,
                                wavChannels,
                                optChannels
                            )
                    }

                    // Mono input with stereo output is duplicated into left and right only when
                    // no resampler has already made it stereo.
                    if (sWrContext == null && wavChannels == 1 && optChannels == 2) {
                        channelSamples = convertMonoToStereo(channelSamples)
                    }
                    recorder.recordSamples(optSampleRate, optChannels, channelSamples)
                }
            }

            // Stopping the recorder finishes writing the output file, and swr_free releases the
            // native resampler, which the JVM does not collect.
            recorder.stop()
            grabber.stop()
            if (sWrContext != null) {
                swresample.swr_free(sWrContext)
            }

            true

        } catch (e: Exception) {
            // Any failure, whether in start, in a frame or in stop, ends in one best-effort
            // cleanup and a false result; errors during that cleanup are only logged.
            e.printStackTrace()
            try {
                recorder?.stop()
                grabber.stop()
                if (sWrContext != null) swresample.swr_free(sWrContext)
            } catch (e: Exception) {
                Log.d(TAG, "wav2Opus error stopping recorder or grabber")
            }

            false
        }
    }

/**
 * 音頻格式轉為 wav
 * @param inputPath 輸入文件路徑
 * @param wavPath   輸出文件路徑
 * @param sampleRate  wav 採樣率  8000-48000
 * @param bitDepth   16，24，32
 * @param startTime 音频裁剪起始时间(秒)
 * @param duration  音频裁剪持续时间(秒)
 * @return 转换是否成功
 */
fun toWavCustom(
    inputPath: String, wavPath: String, sampleRate: Int = 48000,
    bitDepth: Int = 16, channels: Int? = null,
    startTime: Double? = null, duration: Double? = null
): Boolean {
    val grabber = FFmpegFrameGrabber(inputPath)
    // Bit depths 24 and 32 both select 32-bit signed little-endian PCM, so a request for 24
    // produces a 32-bit WAV; any other value selects 16-bit.
    val isHighBitDepth = bitDepth == 24 || bitDepth == 32
    val audioCodec = if (isHighBitDepth) AV_CODEC_ID_PCM_S32LE else AV_CODEC_ID_PCM_S16LE
    val streamAvSampleFormat = if (isHighBitDepth) AV_SAMPLE_FMT_S32 else AV_SAMPLE_FMT_S16
    var sWrContext: SwrContext? = null
    var recorder: FFmpegFrameRecorder? = null

    return try {
        grabber.start()
        val inputSampleRate = grabber.sampleRate
        val inputChannels = grabber.audioChannels
        // Channels default to the input's count, while sampleRate has a non-null default of 48000,
        // so the output rate always comes from the caller.
        val optChannels = channels ?: inputChannels

        recorder = FFmpegFrameRecorder(wavPath, optChannels)
        recorder.format = "wav"
        recorder.sampleRate = sampleRate
        recorder.audioChannels = optChannels
        recorder.audioCodec = audioCodec
        recorder.sampleFormat = streamAvSampleFormat
        recorder.start()

        // 输出参数与输入不一致时才需要重采样
        if (inputSampleRate != sampleRate || inputChannels != optChannels || streamAvSampleFormat != AV_SAMPLE_FMT_S16
        ) {
            // For 24 or 32 bits the condition above is always true, so a resampler exists for
            // every high-bit-depth run, even when rate and channels match.
            val channel_layout =
                if (optChannels == 1) AV_CH_LAYOUT_MONO else AV_CH_LAYOUT_STEREO
            val channel_layout_from =
                if (inputChannels == 1) AV_CH_LAYOUT_MONO else AV_CH_LAYOUT_STEREO
            //创建一个采样率转换器，该转换器初始化的时候就要确定好输入时的音频信息（采样率、通道数量、采样格式）和输出时候的音频信息
            sWrContext = swresample.swr_alloc_set_opts(
                null,
                channel_layout.toLong(),
                streamAvSampleFormat,
                sampleRate,
                channel_layout_from.toLong(),
                AV_SAMPLE_FMT_S16.toInt(),
                inputSampleRate,
                0, null
            )
            // Unlike wav2Opus, the output format given here is the recorder's own sample format,
            // so the resampler turns 16-bit input into 32-bit values when a high bit depth is
            // requested.
            swresample.swr_init(sWrContext)
        }

        // 计算裁剪时间（转换为时间戳）
        val timestampStart = startTime?.let { (it * 1000000).toLong() } // 微秒
        // An end timestamp exists only when both start and duration are given; a duration without
        // a start leaves the read unlimited.
        val timestampEnd =
            if (startTime != null && duration != null) ((startTime + duration) * 1000000).toLong() else null

        // 读取并处理帧
        var buf: Buffer?
        var samplesToSkip = if (timestampStart != null) {
            // Seconds become microseconds and then a per-channel sample count at the input rate;
            // e.g. startTime 1.5 at 44100 Hz gives 1500000 * 44100 / 1000000 = 66150 samples to
            // skip.
            if (timestampStart > 0) (timestampStart * inputSampleRate / 1000000) else 0L
        } else {
            0L
        }
        // The limit is counted in input samples per channel; e.g. duration 2.0 at 44100 Hz gives
        // 88200, and without both start and duration it is Long.MAX_VALUE, so the loop runs to the
        // end.
        var samplesToRead = if (timestampEnd != null && timestampStart != null) {
            ((timestampEnd - timestampStart) * inputSampleRate) / 1000000
        } else {
            Long.MAX_VALUE
        }
        var samplesProcessed = 0L

        var frame: Frame?
        while (grabber.grabSamples().also { frame = it } != null) {
            if (frame?.samples.isNullOrEmpty()) continue
            buf = frame?.samples?.get(0) ?: continue

            val frameSamples = when {
                // For a high bit depth the frame length comes from an IntBuffer or a ShortBuffer,
                // and for 16-bit only from a ShortBuffer; any other buffer type counts as 0
                // samples.
                isHighBitDepth -> (buf as? IntBuffer ?: buf as? ShortBuffer)?.remaining() ?: 0
                else -> (buf as? ShortBuffer)?.remaining() ?: 0
            }
            // Dividing by the input channel count turns the interleaved length into samples per
            // channel, the unit of both counters; e.g. 2048 stereo values are 1024.
            val frameSamplesPerChannel = frameSamples / inputChannels

            // 跳过开始位置
            if (samplesToSkip > 0) {
                // Skipping works in whole frames: with 1024-sample frames and 66150 to skip, 64
                // frames consume 65536, the 65th frame holding the remaining 614 is dropped too,
                // and output starts at input sample 66560.
                if (samplesToSkip >= frameSamplesPerChannel) {
                    samplesToSkip -= frameSamplesPerChannel
                    continue
                } else {
                    // 跨越起始位置的帧也整帧丢弃
                    samplesToSkip = 0
                    continue
                }
            }

            // 检查是否已达到结束位置
            samplesProcessed += frameSamplesPerChannel
            // The count is raised before the check, so a frame that would cross the limit is not
            // written; with 1024-sample frames and a limit of 88200, 86 frames (88064 samples) are
            // recorded and the 87th ends the loop.
            if (samplesProcessed > samplesToRead) break

            // Only the values 16, 24 and 32 match a branch; for any other bitDepth no samples are
            // recorded.
            when (bitDepth) {
                24, 32 -> {
                    val intSamples = buf as? IntBuffer
                    var channelSamples = if (intSamples != null) {
                        if (sWrContext != null) {
                            processIntBufferResample(intSamples, sWrContext, inputChannels, optChannels)
                        } else {
                            intSamples
                        }
                    } else {
                        val shortSamples = buf as? ShortBuffer
                        if (shortSamples == null || sWrContext == null) continue
                        // A 16-bit frame is widened through the resampler into an IntBuffer of
                        // 32-bit values for the S32 recorder.
                        processShortToIntBufferResample(shortSamples, sWrContext, inputChannels, optChannels)
                    }

                    if (sWrContext == null && inputChannels == 1 && optChannels == 2) {
                        channelSamples = convertMonoToStereo(channelSamples)
                    }

                    // The buffer handed on is at the requested rate and channel count, matching
                    // what the recorder was configured with.
                    recorder.recordSamples(sampleRate, optChannels, channelSamples)
                }
                16 -> {
                    // A frame that is not a ShortBuffer is skipped here after it has already been
                    // counted toward samplesProcessed.
                    var samples16Bit = buf as? ShortBuffer ?: continue

                    if (sWrContext != null) {
                        samples16Bit = processShortBufferResample(
                            samples16Bit,
                            sWrContext,
                            inputChannels,
                            optChannels
                        )
                    }

                    if (sWrContext == null && inputChannels == 1 && optChannels == 2) {
                        samples16Bit = convertMonoToStereo(samples16Bit)
                    }

                    recorder.recordSamples(sampleRate, optChannels, samples16Bit)
                }
            }
        }
        recorder.stop()
        grabber.stop()
        if (sWrContext != null) swresample.swr_free(sWrContext)

        true

    } catch (e: Exception) {
        e.printStackTrace()
        try {
            recorder?.stop()
            grabber.stop()
            if (sWrContext != null) swresample.swr_free(sWrContext)
        } catch (e: Exception) {
            Log.d(TAG, "toWavCustom error stopping recorder or grabber")
        }
        false
    }
}

/**
 * Converts one interleaved buffer through swrCtx and returns a new heap buffer.
 * swr_get_out_samples gives an upper bound on output samples per channel for this input plus
 * anything the resampler still holds, and that bound sizes the native output. swr_convert then
 * reports how many per-channel samples it actually wrote. One plane is passed on each side,
 * matching the packed formats the callers set up; e.g. 2048 stereo values give 1024 input samples
 * per channel.
 */
private fun processShortBufferResample(
    shortBuffer: ShortBuffer,
    swrCtx: SwrContext,
    srcChannels: Int,
    targetChannels: Int
): ShortBuffer {
    val remaining = shortBuffer.remaining()

    // 计算输入和输出样本数
    val srcSamplesPerChannel = remaining / srcChannels
    val dstSamplesPerChannel =
        swresample.swr_get_out_samples(swrCtx, srcSamplesPerChannel).toInt()

    // 准备输入输出指针
    val inputPtr = ShortPointer(shortBuffer)
    // The native output holds dstSamplesPerChannel times targetChannels shorts, interleaved.
    val outputPtr = ShortPointer(dstSamplesPerChannel.toLong() * targetChannels)

    // 执行转换
    val convertedSamples = swresample.swr_convert(
        swrCtx,
        PointerPointer<Pointer>(1L).put(0L, outputPtr),
        dstSamplesPerChannel,
        PointerPointer<Pointer>(1L).put(0L, inputPtr),
        srcSamplesPerChannel
    )

    // 获取输出数据
    val outputShorts = ShortArray(convertedSamples * targetChannels)
    // A negative swr_convert result, its error signal, would make the array size negative and
    // throw, which the caller's catch turns into false; otherwise get copies exactly the converted
    // values out of native memory.
    outputPtr.get(outputShorts)

    // 创建输出缓冲区
    val resampledBuffer = ShortBuffer.wrap(outputShorts)

    // 清理
    outputPtr.deallocate()
    // Both native pointers are freed at once instead of waiting for garbage collection, since this
    // runs once per frame.
    inputPtr.deallocate()

    return resampledBuffer
}

// 单声道转立体声
private fun convertMonoToStereo(monoBuffer: ShortBuffer): ShortBuffer {
    // Reading with get moves the source buffer's position to its limit; e.g. mono [1, 2, 3]
    // becomes [1, 1, 2, 2, 3, 3], twice the length.
    val monoSamples = monoBuffer.remaining()
    val monoData = ShortArray(monoSamples)
    monoBuffer.get(monoData)

    // 创建立体声数据（每个样本重复一次）
    val stereoData = ShortArray(monoSamples * 2)
    for (i in 0 until monoSamples) {
        stereoData[i * 2] = monoData[i]     // 左声道
        stereoData[i * 2 + 1] = monoData[i] // 右声道
    }
    return ShortBuffer.wrap(stereoData)
}

// 处理IntBuffer重采样
private fun processIntBufferResample(
    intBuffer: IntBuffer,
    swrCtx: SwrContext,
    srcChannels: Int,
    targetChannels: Int
): IntBuffer {
    // Same steps as processShortBufferResample with 32-bit values on both sides: remaining /
    // srcChannels samples per channel in, convertedSamples * targetChannels ints out.
    val remaining = intBuffer.remaining()

    // 计算输入和输出样本数
    val srcSamplesPerChannel = remaining / srcChannels
    val dstSamplesPerChannel =
        swresample.swr_get_out_samples(swrCtx, srcSamplesPerChannel).toInt()

    // 准备输入输出指针
    val inputPtr = IntPointer(intBuffer)
    val outputPtr = IntPointer(dstSamplesPerChannel.toLong() * targetChannels)

    // 执行转换
    val convertedSamples = swresample.swr_convert(
        swrCtx,
        PointerPointer<Pointer>(1L).put(0L, outputPtr),
        dstSamplesPerChannel,
        PointerPointer<Pointer>(1L).put(0L, inputPtr),
        srcSamplesPerChannel
    )

    // 获取输出数据
    val outputInts = IntArray(convertedSamples * targetChannels)
    outputPtr.get(outputInts)

    // 创建输出缓冲区
    val resampledBuffer = IntBuffer.wrap(outputInts)

    // 清理
    outputPtr.deallocate()
    inputPtr.deallocate()

    return resampledBuffer
}

// 处理ShortBuffer到IntBuffer的重采样
private fun processShortToIntBufferResample(
    shortBuffer: ShortBuffer,
    swrCtx: SwrContext,
    srcChannels: Int,
    targetChannels: Int
): IntBuffer {
    // Reads 16-bit input and writes 32-bit output, which relies on a context created with S16
    // input and S32 output, as toWavCustom builds for bit depths 24 and 32.
    val remaining = shortBuffer.remaining()

    // 计算输入和输出样本数
    val srcSamplesPerChannel = remaining / srcChannels
    val dstSamplesPerChannel =
        swresample.swr_get_out_samples(swrCtx, srcSamplesPerChannel).toInt()

    // 准备输入输出指针
    val inputPtr = ShortPointer(shortBuffer)
    val outputPtr = IntPointer(dstSamplesPerChannel.toLong() * targetChannels)

    // 执行转换
    val convertedSamples = swresample.swr_convert(
        swrCtx,
        PointerPointer<Pointer>(1L).put(0L, outputPtr),
        dstSamplesPerChannel,
        PointerPointer<Pointer>(1L).put(0L, inputPtr),
        srcSamplesPerChannel
    )

    // 获取输出数据
    val outputInts = IntArray(convertedSamples * targetChannels)
    outputPtr.get(outputInts)

    // 创建输出缓冲区
    val resampledBuffer = IntBuffer.wrap(outputInts)

    // 清理
    outputPtr.deallocate()
    inputPtr.deallocate()

    return resampledBuffer
}

// IntBuffer单声道转立体声
private fun convertMonoToStereo(monoBuffer: IntBuffer): IntBuffer {
    // Same duplication as the ShortBuffer overload, for 32-bit samples; the result is twice the
    // input's remaining length.
    val monoSamples = monoBuffer.remaining()
    val monoData = IntArray(monoSamples)
    monoBuffer.get(monoData)

    // 创建立体声数据（每个样本重复一次）
    val stereoData = IntArray(monoSamples * 2)
    for (i in 0 until monoSamples) {
        stereoData[i * 2] = monoData[i]     // 左声道
        stereoData[i * 2 + 1] = monoData[i] // 右声道
    }
    return IntBuffer.wrap(stereoData)
}
}
