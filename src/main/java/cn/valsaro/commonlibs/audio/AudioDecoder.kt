/*
 * Turns a compressed audio file into an 8 kHz mono 16-bit WAV clip and, separately, into a
 * normalized loudness curve, both by pulling samples through a MediaExtractor into a MediaCodec
 * decoder. Each operation opens its extractor, codec and (for clipping) output stream into shared
 * fields, steps a per-frame routine in a loop until mDecodeEnd is set or an error code appears,
 * then calls close. The clip path writes decoded PCM, downmixed to mono when the track has two
 * channels, to a temporary .pcm file beside the output, resamples it when the source rate isn't
 * 8000, and then writes the WAV header. The amplitude path decodes about one frame per SAMPLE_Ms
 * window, stores mean absolute levels by window index and reports them through DecodeListener.
 */
package cn.valsaro.commonlibs.audio

import android.content.Context
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.util.Log
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.getDuration
import cn.valsaro.tools.util.writeHeader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

private const val TAG = "AudioDecoder"
/**
 * Target rate of the WAV output; a source already at this rate skips resampling.
 */
private const val SAMPLING_RATE = 8000
private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
/**
 * Width in milliseconds of one amplitude window; map key k covers k*50 to (k+1)*50 ms of the
 * track.
 */
private const val SAMPLE_Ms = 50L

@Suppress("unused")
class AudioDecoder {

    /**
     * Both decode2Wav and getAmplitudeFromAudio keep their extractor, codec and format in these
     * fields, and close nulls all but mFormat, so calls on one instance must not overlap.
     */
    private var mExtractor: MediaExtractor? = null

    private var mDecoder: MediaCodec? = null

    /**
     * Format of the track chosen by openInput; close leaves it set, which decode2Wav relies on to
     * read the sample rate after decodeAACToPCM has closed everything.
     */
    private var mFormat: MediaFormat? = null

    /**
     * Open only during the clip path; decodeWithCut writes raw PCM to it.
     */
    private var mFos: FileOutputStream? = null

    /**
     * Set by the per-frame routines when the codec emits its end-of-stream flag or, in the clip
     * path, once past the cut end; it ends the driver loops.
     */
    private var mDecodeEnd = false

    /**
     * Index of the next SAMPLE_Ms window the amplitude path waits for; reset to 1 at its start.
     */
    var mCount = 1

    /**
     * Receives the percent of the track already turned into amplitude windows; only the amplitude
     * path invokes it.
     */
    var onSplitProgressListener: ((progress: Int) -> Unit)? = null


    /**
     * 对音频文件进行简单的剪切
     *
     * @param audioPath 音频文件路径
     * @param wavPath 文件输出路径
     * @param startTime 剪切开始的时间
     * @param endTime 剪切结束的时间
     *
     * @return status(非0为失败, ”0“为成功)
     *
     *  0 成功
     *  -1 解码或转换失败
     *  -2 采样失败
     */
    fun decode2Wav(audioPath: String, wavPath: String, startTime: Long, endTime: Long): Int {
        Log.i(TAG, "decode2Wav")
        try {
            // The temporary PCM file sits beside the output with the same base name, e.g.
            // /a/clip.wav gives /a/clip.pcm; a name with no dot makes substring throw and the
            // catch returns -1.
            val parent = File(wavPath).parent
            var pcmPath = File(wavPath).name
            pcmPath = pcmPath.substring(0, pcmPath.lastIndexOf("."))
            val tempPCMFile = File(parent, "$pcmPath.pcm")
            val rawPath = tempPCMFile.absolutePath
            // startTime and endTime are compared with extractor sample times, so they are in
            // microseconds; any nonzero code (100, 200 or 300) becomes -1.
            var retVal = decodeAACToPCM(audioPath, rawPath, startTime, endTime)
            if (retVal != 0) return -1
            if (mFormat == null) return -1
            val sampleRate = mFormat!!.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            if (sampleRate == SAMPLING_RATE) { // 采样率已是8K，直接作为输出文件
                val wavFile = File(wavPath)
                if (wavFile.exists()) {
                    wavFile.delete()
                }
                // Renaming is tried first; copying is the fallback when renaming fails, e.g.
                // across file systems.
                if (!tempPCMFile.renameTo(wavFile)) {
                    if (!FileUtils.copyFile(tempPCMFile, wavFile)) {
                        return -1
                    }
                }
            } else { // 不是8K采样率，需要进行重采样
                // Falls back to 16 bits when the track format has no bit depth, matching the
                // 16-bit samples the stereo downmix assumes.
                val bitDepth = if (mFormat!!.containsKey("bits-per-sample")) {
                    mFormat!!.getInteger("bits-per-sample")
                } else {
                    16
                }
                // The source rate comes from the input track format, not from the codec's output
                // format.
                retVal = reSample(tempPCMFile.absolutePath, wavPath, bitDepth, mFormat!!.getInteger(MediaFormat.KEY_SAMPLE_RATE))
                // The temporary file is deleted here whether or not resampling worked.
                tempPCMFile.delete()
                if (retVal != 0) return -2
            }
            // The header is written last, once the file holds its final PCM, and always declares
            // mono 16-bit at SAMPLING_RATE.
            writeHeader(wavPath, CHANNEL_CONFIG, SAMPLING_RATE, AUDIO_FORMAT)
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * Opens input (100 on failure), output (200) and codec (300), then drives decodeWithCut until
     * it sets mDecodeEnd or returns an error; the finally block releases everything on every exit,
     * and exceptions pass up to decode2Wav.
     */
    private fun decodeAACToPCM(audioPath: String, pcmPath: String, startTime: Long, endTime: Long): Int {
        try {
            var retVal = openInput(audioPath)
            if (retVal != 0) {
                return retVal
            }
            retVal = openOutput(pcmPath)
            if (retVal != 0) {
                return retVal
            }
            retVal = openCodec(mFormat)
            if (retVal != 0) {
                return retVal
            }
            if (mExtractor == null || mDecoder == null) {
                return 300
            }
            // Reset so a later call on the same instance decodes again.
            mDecodeEnd = false
            while (!mDecodeEnd) {
                retVal = decodeWithCut(mDecoder!!, mExtractor!!, startTime, endTime)
                if (retVal != 0) {
                    break
                }
            }
            return retVal
        } finally {
            close()
        }
    }

    /**
     * One decode step: feeds at most one compressed sample and drains at most one output buffer,
     * waiting up to 10 ms for each; the caller loops until mDecodeEnd.
     */
    private fun decodeWithCut(codec: MediaCodec, extractor: MediaExtractor, startTime: Long, endTime: Long): Int {

        val extractSampleTime = extractor.sampleTime

        // sampleTime is -1 once the extractor runs out, and the code then falls through to queue
        // end of stream.
        if (extractSampleTime != -1L) {
            // Samples before the cut start are skipped without being decoded, so the codec never
            // sees them.
            if (extractSampleTime < startTime) {
                extractor.advance()
                return 0
            }

            // Stops 100 ms (100,000 µs) past the cut end, e.g. endTime 5,000,000 stops at the
            // first sample at or after 5,100,000; output still inside the codec is not drained and
            // is dropped.
            if (extractSampleTime >= endTime + 100 * 1000) {
                mDecodeEnd = true
                return 0
            }
        }

        val inputIndex = codec.dequeueInputBuffer(10000)
        if (inputIndex >= 0) {
            val inputBuffer = codec.getInputBuffer(inputIndex)!!
            inputBuffer.clear()
            val sampleSize = extractor.readSampleData(inputBuffer, 0)
            if (sampleSize < 0) {
                // end of stream
                codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            } else {
                // The timestamp is read before advance so it belongs to the sample just copied.
                codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.sampleTime, 0)
                extractor.advance()
            }
        }

        val bufferInfo = MediaCodec.BufferInfo()
        val outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000)
        when (outputIndex) {
            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                Log.d(TAG, "output format changed")
            }
            MediaCodec.INFO_TRY_AGAIN_LATER -> {
                Log.d(TAG, "INFO_TRY_AGAIN_LATER")
            }
            else -> {
                if (outputIndex < 0) {
                    Log.d(TAG, "outputIndex=$outputIndex")
                    return 0
                }
                // The channel count comes from the input track format; counts other than 1 or 2
                // write nothing, though the buffer is still released.
                val channel = if (mFormat!!.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    mFormat!!.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                } else {
                    1
                }

                when (channel) {
                    1 -> { // 如果只有单声道，则不需要进行声道转换，直接输出为文件
                        val outputBuffer = codec.getOutputBuffer(outputIndex)
                        val outData = ByteArray(bufferInfo.size)
                        outputBuffer!!.get(outData)
                        try {
                            mFos!!.write(outData)
                            mFos!!.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            return 200
                        }

                    }
                    2 -> { // 如果是双声道，需要进行声道转换之后，再输出为文件
                        val outputBuffer = codec.getOutputBuffer(outputIndex)
                        val shortBuffer = ShortArray(bufferInfo.size / 2)
                        // Samples are read as little-endian 16-bit values; an odd trailing byte is
                        // ignored.
                        outputBuffer?.order(ByteOrder.LITTLE_ENDIAN)?.asShortBuffer()?.get(shortBuffer)
                        val result = ShortArray(shortBuffer.size / 2)

                        // The slice holds the left samples and index is the position within it, so
                        // index*2+1 is the matching right sample; the sum is done in Int so it
                        // cannot overflow, e.g. 1000 and -200 give 400, 30000 and 30000 give
                        // 30000.
                        shortBuffer.slice(0 until shortBuffer.size step (2)).forEachIndexed { index, shortValue ->
                            result[index] = ((shortValue + shortBuffer[index * 2 + 1]) / 2).toShort()
                        }
                        val byteBuffer = ByteBuffer.allocate(result.size * 2)
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(result)
                        val data = byteBuffer.array()
                        try {
                            mFos!!.write(data)
                            mFos!!.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            return 200
                        }

                    }
                }
                codec.releaseOutputBuffer(outputIndex, false)
            }

        }

        // Only the end-of-stream flag on the output side ends the loop, so frames still in the
        // codec are written first.
        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            mDecodeEnd = true
        }
        return 0
    }

    /**
     * Creates a decoder for the track's MIME type, returning 300 if none can be made, then
     * configures it with no surface, crypto or encode flag and starts it.
     */
    private fun openCodec(format: MediaFormat?): Int {
        format?.let {
            try {
                mDecoder = MediaCodec.createDecoderByType(it.getString(MediaFormat.KEY_MIME)!!)
            } catch (e: IOException) {
                e.printStackTrace()
                return 300
            }
        }
        mDecoder!!.configure(format, null, null, 0)
        mDecoder!!.start()
        return 0
    }

    /**
     * Returns 100 when the path fails checkPath, cannot be opened, or has no track whose MIME
     * starts with audio/; otherwise selects the first such track and stores its format in mFormat.
     */
    private fun openInput(audioPath: String): Int {
        val retVal = checkPath(audioPath)
        if (retVal != 0) {
            return retVal
        }
        mExtractor = MediaExtractor()
        try {
            mExtractor!!.setDataSource(audioPath)

            var find = false
            var index = 0
            for (i in 0 until mExtractor!!.trackCount) {
                val format = mExtractor!!.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                Log.d(TAG, "mime=$mime")
                if (mime!!.startsWith("audio/")) {
                    find = true
                    index = i
                    mFormat = format
                    Log.d(TAG, "openCodec, format info:$mFormat")
                    break
                }
            }
            if (!find) {
                Log.d(TAG, "input contain no audio")
                return 100
            }
            mExtractor!!.selectTrack(index)
        } catch (e: IOException) {
            return 100
        }

        return 0
    }

    /**
     * Opening truncates any existing file; 200 on failure.
     */
    private fun openOutput(outputPath: String): Int {
        try {
            mFos = FileOutputStream(outputPath)
        } catch (e: Exception) {
            return 200
        }
        return 0
    }

    private fun close() {
        // Each step runs even if one before it throws: stop throws for a codec that failed to
        // configure or is in its error state, and release and the output stream must still close.
        try {
            if (mExtractor != null) {
                mExtractor!!.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (mDecoder != null) {
                mDecoder!!.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (mDecoder != null) {
                mDecoder!!.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (mFos != null) {
                mFos!!.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mExtractor = null
        mDecoder = null
        mFos = null
    }

    /**
     * Returns 100 for a null or empty path, anything not an existing regular file, or an extension
     * outside SUPPORT_FILES_TYPE; the extension is lowercased first so case does not matter.
     */
    private fun checkPath(path: String?): Int {
        if (path == null || path.isEmpty()) {
            return 100
        }
        val f = File(path)
        if (!f.isFile) {
            return 100
        }
        if (!f.exists()) {
            return 100
        }

        if (f.extension.lowercase() !in SUPPORT_FILES_TYPE) {
            return 100
        }

        Log.d(TAG, "path is a file, path:$path")

        return 0
    }

    /**
     * @param inPath 输入PCM音频文件路径
     * @param outPath 输出的pcm音频结果文件路径
     * @param bps 采样位数
     * @param frq 输入PCM音频采样率
     * @return 0 成功，-2 失败
     */
    @Throws(IOException::class)
    fun reSample(inPath: String, outPath: String, bps: Int, frq: Int): Int {
        val outputFile = File(outPath)
        // Created up front; FileOutputStream then truncates it.
        if (!outputFile.exists()) {
            outputFile.createNewFile()
        }
        var mFin: FileInputStream? = null
        var mFout: FileOutputStream? = null
        try {
            mFin = FileInputStream(inPath)
            mFout = FileOutputStream(outPath)
            // Converts raw PCM at rate frq to 8000 Hz; bps/8 turns bits into bytes, e.g. 16 gives
            // 2. Exceptions here become -2, but close in finally can still throw IOException.
            SSRC(mFin, mFout, frq, 8000, bps / 8, 2, 1, Integer.MAX_VALUE, 0.0, 0, true)
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mFin?.close()
            mFout?.close()
        }
        return -2
    }

    /**
     * Status is 0 on success, -3 when the input cannot be opened and -1 on codec failure or any
     * exception; duration is in seconds and amplitudeList holds one value per window.
     */
    interface DecodeListener {
        fun onDecodeComplete(status: Int = 0, duration: Long = 0, amplitudeList: List<Double>? = null)
    }

    //-------------------分割线 start---------------//
    var mBuffer: ByteArray? = null
    var mDecodedSamplesSize = 0 // dynamic calculated

    /**
     * Unlike the clip path it never opens mFos, and failures reach the listener instead of a
     * return value.
     */
    fun getAmplitudeFromAudio(context: Context, audioPath: String, listener: DecodeListener?) {
        try {
            var status = openInput(audioPath)
            if (status != 0) {
                listener?.onDecodeComplete(-3)
                return
            }
            status = openCodec(mFormat)
            if (status != 0) {
                listener?.onDecodeComplete(-1)
                return
            }
            var amplitudeList: List<Double>? = null
            if (mFormat == null || mDecoder == null || mExtractor == null) {
                listener?.onDecodeComplete(-1)
                return
            }
            mDecodeEnd = false
            mCount = 1
            val amplitudeMap = linkedMapOf<Long, Double>()
            // In microseconds; getLong throws if the format has no duration, which lands in the
            // catch and reports -1.
            val totalDuration = mFormat!!.getLong(MediaFormat.KEY_DURATION)

            val startTime = System.currentTimeMillis()
            while (!mDecodeEnd) {
                if (getAmplitudeFromAudioInternal(mDecoder!!, mExtractor!!, amplitudeMap, totalDuration) != 0) {
                    break
                }
            }
            Log.d(TAG, "split audio total time :${System.currentTimeMillis() - startTime}")
            // Whole seconds, with two fallbacks: last window index times SAMPLE_Ms, e.g. key 200
            // gives 10 s, then the getDuration value divided by 1000.
            var duration = totalDuration / 1000000
            if (duration <= 0 && amplitudeMap.size > 0) duration = amplitudeMap.keys.last() * SAMPLE_Ms / 1000
            if (duration <= 0) {
                duration = getDuration(context, Uri.fromFile(File(audioPath))) / 1000
            }
            val maxAmplitude = amplitudeMap.values.maxOrNull()
            amplitudeList = amplitudeMap.values.toList()
            // Scales so the loudest window is 100, e.g. max 2000 turns 500 into 25; when every
            // window is 0 the raw values are kept, avoiding division by zero.
            if (maxAmplitude != null && amplitudeMap.size > 0 && maxAmplitude > 0) {
                amplitudeList =
                    amplitudeMap.values.map { (it / maxAmplitude) * 100 }.toList()
            }
            // status is still the 0 from openCodec here.
            listener?.onDecodeComplete(status, duration, amplitudeList)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onDecodeComplete(-1)
        } finally {
            close()
        }
    }

    /**
     * 内部实现逻辑
     */
    private fun getAmplitudeFromAudioInternal(
        codec: MediaCodec,
        extractor: MediaExtractor,
        amplitudeMap: LinkedHashMap<Long, Double>,
        durationUs: Long
    ): Int {
        // 只取关键点前后
        val sampleTime = extractor.sampleTime
        // A sample is decoded only once its time reaches the next window start mCount*50,000 µs,
        // and each decoded sample moves that start one window on. With 23,220 µs frames, 0, 23,220
        // and 46,440 are skipped, 69,660 is decoded (next start 100,000), 92,880 is skipped and
        // 116,100 is decoded.
        if (sampleTime >= 0) {
            if (sampleTime < mCount * 1000 * SAMPLE_Ms) {
                extractor.advance()
                return 0
            }
            mCount ++
        }
        val inputIndex = codec.dequeueInputBuffer(10000)
        if (inputIndex >= 0) {
            val inputBuffer = codec.getInputBuffer(inputIndex)!!
            inputBuffer.clear()
            val sampleSize = extractor.readSampleData(inputBuffer, 0)
            if (sampleSize < 0) {
                // end of stream
                codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            } else {
                codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.sampleTime, 0)
                extractor.advance()
            }
        }
        val bufferInfo = MediaCodec.BufferInfo()
        val outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000)
        when (outputIndex) {
            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                Log.d(TAG, "output format changed")
            }
            MediaCodec.INFO_TRY_AGAIN_LATER -> {
                Log.d(TAG, "INFO_TRY_AGAIN_LATER")
            }
            else -> {
                if (outputIndex < 0) {
                    Log.d(TAG, "outputIndex=$outputIndex")
                    return 0
                }
                val outputBuffer = codec.getOutputBuffer(outputIndex)
                // An empty output buffer adds nothing; mBuffer is reused and reallocated only when
                // the output size changes.
                if (bufferInfo.size > 0) {
                    if (mDecodedSamplesSize != bufferInfo.size) {
                        mDecodedSamplesSize = bufferInfo.size
                        mBuffer = ByteArray(mDecodedSamplesSize)
                    }
                    outputBuffer?.get(mBuffer!!)
                    getAmplitudeFromSamples(amplitudeMap, mBuffer, extractor)
                    // A nonempty buffer always adds a window, so last() has a key; progress is
                    // that key in µs over the duration, e.g. key 100 of a 10,000,000 µs track
                    // gives 50.
                    if (durationUs > 0) {
                        onSplitProgressListener?.invoke(
                            (amplitudeMap.keys.last() * SAMPLE_Ms * 1000 * 100 / durationUs).toInt()
                        )
                    }
                }
                codec.releaseOutputBuffer(outputIndex, false)
            }

        }

        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            mDecodeEnd = true
        }
        return 0
    }

    /**
     * 平均切割，每隔 SAMPLE_Ms 取值
     */
    fun getAmplitudeFromSamples(amplitudeMap: LinkedHashMap<Long, Double>, buffer: ByteArray?, extractor: MediaExtractor) {
        if (buffer == null || buffer.isEmpty()) {
            return
        }
        val lastKey = if (amplitudeMap.isNotEmpty()) amplitudeMap.keys.last() else 0L
        // Slots elapsed since the last stored key, where a slot is one SAMPLE_Ms window and
        // extractor.sampleTime has already moved past the frame just queued, e.g. 1,000,000 µs
        // gives slot 20, and with lastKey 17 that is 3 segments. At end of stream sampleTime is
        // -1, and the value goes to the slot after lastKey.
        val segmentCount = extractor.sampleTime / 1000 / SAMPLE_Ms - lastKey
        // When the frame spans several windows it is cut into equal even-sized pieces of whole
        // 16-bit samples, e.g. 4096 bytes over 3 windows gives 1365, rounded to 1364, pieces end
        // at 4092 and the last 4 bytes are dropped.
        if (segmentCount > 1) {
            var segmentBufferSize = buffer.size / segmentCount
            if (segmentBufferSize % 2 == 1.toLong()) { //处理奇数
                segmentBufferSize -= 1
            }
            for (i in 0 until segmentCount) {
                var segmentAmplitude = calculateAmplitudeMax(
                    buffer.copyOfRange(
                        (i * segmentBufferSize).toInt(),
                        (((i + 1) * segmentBufferSize).toInt())
                    )
                )
                // Levels under 100 count as silence.
                if (segmentAmplitude < 100) {
                    segmentAmplitude = 0.0 //消除部分噪音
                }
                // Keys lastKey+1 through lastKey+segmentCount are filled, so no window in the gap
                // stays empty.
                amplitudeMap[lastKey + i + 1] = segmentAmplitude
            }
        } else {
            var pointData = calculateAmplitudeMax(buffer)
            if (pointData < 100) {
                pointData = 0.0 //消除部分噪音
            }
            // A key already present keeps its place in the LinkedHashMap and only its value
            // changes, as when segmentCount is 0.
            amplitudeMap[if (extractor.sampleTime >= 0) extractor.sampleTime / 1000 / SAMPLE_Ms else lastKey + 1] = pointData
        }
    }

    /**
     * 取平均值
     */
    fun calculateAmplitudeMax(data: ByteArray): Double {
        // Returns the mean of absolute sample values, not the maximum, e.g. samples 100 and -300
        // give 200; an odd trailing byte is ignored.
        if (data.isEmpty()) return 0.0
        val result = ShortArray(data.size / 2)
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(result)
        val maxList = mutableListOf<Int>()
        for (index in result.indices step (1)) {
            maxList.add(abs(result[index].toInt()))
        }
        return maxList.average()
    }
}
