/*
 * Provides audio helpers: control of the music stream's volume through AudioManager, building and
 * patching WAV headers for raw PCM, reading a duration back from such a header, finding the peak
 * of 16-bit PCM, and querying media metadata. writeHeader takes the sizes from the file and the
 * rate and sample size from the AudioFormat constants. It passes them to getWavFileHeaderByteArray
 * and writes the 44-byte result over the start of the file. getWavDuration later reads the byte
 * rate and the data size back from offsets 28 and 40 of that layout. Every multi-byte field is
 * little-endian.
 */
@file:JvmName("AudioUtilsKt")

package cn.valsaro.tools.util

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 增加音量大小
 */
fun increaseVolume(audioManager: AudioManager) {
    // Raises STREAM_MUSIC by one volume step; flags 0 asks for no UI or sound feedback.
    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0)
}


/**
 * 减小音量
 */
fun reduceVolume(audioManager: AudioManager) {
    // Lowers STREAM_MUSIC by one volume step, again with no UI flags.
    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0)
}

/**
 * 设置音量
 * @param index 音量，最低设置为常量0，最大值,0~[AudioManager.getStreamMaxVolume]
 */
fun setVolume(audioManager: AudioManager, index: Int) {
    // Sets STREAM_MUSIC to an absolute index with no UI flags; the index is passed through
    // unchecked here.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0)
}

/**
 * 从pcm生成wav
 * @param filePath wav文件路径（包括文件名）
 * @param channelConfig 声道数：单声道：[AudioFormat]。[CHANNEL_IN_MONO]，双声道：[AudioFormat]。[CHANNEL_IN_STEREO]
 * @param sampleRateInHz 采样率
 * @param audioFormat 采样位数：8位：[AudioFormat].[ENCODING_PCM_8BIT]、16位：[AudioFormat].[ENCODING_PCM_16BIT]
 */
fun writeHeader(
    filePath: String?,
    channelConfig: Int,
    sampleRateInHz: Int,
    audioFormat: Int,
) {
    // A null or empty path leaves everything untouched.
    if (filePath.isNullOrEmpty()) return

    val pcmFileChannel = FileInputStream(File(filePath))
    // use closes the stream once the channel size is read, before the same file is reopened for
    // writing below.
    val pcmFileChannelSize = pcmFileChannel.use { it.channel.size() }
    // The header overwrites the first 44 bytes in place, so only the bytes after them count as
    // audio. The RIFF size is audio + 36, which is the whole file minus the 8-byte RIFF prefix.
    val totalAudioLen = pcmFileChannelSize - 44
    val totalDataLen = totalAudioLen + 36
    // Any config other than CHANNEL_IN_MONO is treated as two channels.
    val channels = if (channelConfig == AudioFormat.CHANNEL_IN_MONO) 1 else 2
    // Gives bytes per second; e.g. 16000 Hz mono 16-bit gives 16000 * 1 * 16 / 8 = 32000. The
    // product is computed in Int before widening to Long.
    val byteRate = (sampleRateInHz * channels * bitPerSample(audioFormat) / 8).toLong()

    //得到wav头文件
    val head = getWavFileHeaderByteArray(
        totalAudioLen,
        totalDataLen,
        sampleRateInHz,
        channels,
        byteRate,
        bitPerSample(audioFormat)
    )

    //将wav头文件写入到文件
    val wavFileChannel = RandomAccessFile(File(filePath), "rw")
    // Writing at offset 0 in rw mode replaces the header bytes without truncating the audio that
    // follows.
    wavFileChannel.seek(0)
    wavFileChannel.write(head) // WAV文件的头文件
    wavFileChannel.close()
}

/**
 * Only ENCODING_PCM_8BIT yields 8; every other encoding, including unknown ones, is treated as 16
 * bits.
 */
private fun bitPerSample(audioEncoding: Int): Int {
    return when (audioEncoding) {
        AudioFormat.ENCODING_PCM_8BIT -> {
            8
        }
        AudioFormat.ENCODING_DEFAULT, AudioFormat.ENCODING_PCM_16BIT -> {
            16
        }
        else -> {
            16
        }
    }
}


/**
 * 任何一种文件在头部添加相应的头文件才能够确定的表示这种文件的格式。
 * wave是RIFF文件结构，每一部分为一个chunk，其中有RIFF WAVE chunk，
 * FMT Chunk，Fact chunk,Data chunk,其中Fact chunk是可以选择的
 */
private fun getWavFileHeaderByteArray(
    totalAudioLen: Long,
    totalDataLen: Long,
    longSampleRate: Int,
    channels: Int,
    byteRate: Long,
    bitsPerSample: Int
): ByteArray {
    // Builds the 44-byte PCM WAV header: RIFF descriptor at 0–11, fmt chunk at 12–35, data chunk
    // header at 36–43. Each size field is written little-endian by masking successive 8-bit
    // shifts, so only the low 32 bits of a value are kept.
    val header = ByteArray(44)
    header[0] = 'R'.toByte() // RIFF
    header[1] = 'I'.toByte()
    header[2] = 'F'.toByte()
    header[3] = 'F'.toByte()
    // RIFF chunk size, i.e. everything after these first 8 bytes.
    header[4] = (totalDataLen and 0xffL).toByte() //数据大小
    header[5] = (totalDataLen shr 8 and 0xffL).toByte()
    header[6] = (totalDataLen shr 16 and 0xffL).toByte()
    header[7] = (totalDataLen shr 24 and 0xffL).toByte()
    header[8] = 'W'.toByte() //WAVE
    header[9] = 'A'.toByte()
    header[10] = 'V'.toByte()
    header[11] = 'E'.toByte()
    header[12] = 'f'.toByte() // 'fmt '
    header[13] = 'm'.toByte()
    header[14] = 't'.toByte()
    header[15] = ' '.toByte()
    // The fmt chunk body is 16 bytes for plain PCM; format 1 below marks uncompressed PCM.
    header[16] = 16 //4 bytes: size of 'fmt ' chunk
    header[17] = 0
    header[18] = 0
    header[19] = 0
    header[20] = 1 //format = 1
    header[21] = 0
    // Channels, block align and bits per sample are two-byte fields whose high byte is written as
    // 0, so each value must fit in one byte.
    header[22] = channels.toByte()
    header[23] = 0
    header[24] = (longSampleRate and 0xff).toByte()
    header[25] = (longSampleRate shr 8 and 0xff).toByte()
    header[26] = (longSampleRate shr 16 and 0xff).toByte()
    header[27] = (longSampleRate shr 24 and 0xff).toByte()
    header[28] = (byteRate and 0xff).toByte()
    header[29] = (byteRate shr 8 and 0xff).toByte()
    header[30] = (byteRate shr 16 and 0xffL).toByte()
    header[31] = (byteRate shr 24 and 0xffL).toByte()
    // Block align is bytes per frame; stereo 16-bit gives 2 * (16 / 8) = 4.
    header[32] = (channels * (bitsPerSample / 8)).toByte() // block align
    header[33] = 0
    header[34] = bitsPerSample.toByte() // bits per sample
    header[35] = 0
    header[36] = 'd'.toByte() //data
    header[37] = 'a'.toByte()
    header[38] = 't'.toByte()
    header[39] = 'a'.toByte()
    // Data chunk size, the raw audio byte count.
    header[40] = (totalAudioLen and 0xffL).toByte()
    header[41] = (totalAudioLen shr 8 and 0xffL).toByte()
    header[42] = (totalAudioLen shr 16 and 0xffL).toByte()
    header[43] = (totalAudioLen shr 24 and 0xffL).toByte()
    return header
}

/**
 * 获取无损音频编码头部
 */
fun getPreWavFileHeaderByteArray(
    totalAudioLen: Long,
    longSampleRate: Int,
    channels: Int,
    bitsPerSample: Int
): ByteArray {
    // Produces a compact 12-byte header, not a RIFF one. Bytes 0–3 hold 12, the array length,
    // little-endian, and bytes 4–7 hold the audio length plus 12. Bytes 8–9 keep only the low 16
    // bits of the sample rate, then one byte each holds bits per sample and channels. A rate of
    // 44100 fits, but rates above 65535 lose their high bits.
    val totalDataLen = totalAudioLen + 12
    val header = ByteArray(12)
    header[0] = 12
    header[1] = 0
    header[2] = 0
    header[3] = 0
    header[4] = (totalDataLen and 0xffL).toByte()
    header[5] = (totalDataLen shr 8 and 0xffL).toByte()
    header[6] = (totalDataLen shr 16 and 0xffL).toByte()
    header[7] = (totalDataLen shr 24 and 0xffL).toByte()
    header[8] = (longSampleRate and 0xff).toByte()
    header[9] = (longSampleRate shr 8 and 0xff).toByte()
    header[10] = bitsPerSample.toByte()
    header[11] = channels.toByte()
    return header
}

/**
 * 获取wav编码头部音频时长
 */
fun getWavDuration(wavData: ByteArray?): Long {
    // Needs more than 44 bytes, so null input or a header with no audio returns 0. It reads the
    // byte rate from 28–31 and the data size from 40–43 of the standard layout.
    return if (wavData != null && wavData.size > 44) {
        // 获取每秒字节数（byteRate）
        val recordLength = byteArrayToInt(wavData, 28, 31)
        // 获取音频数据长度
        val dataLength = byteArrayToInt(wavData, 40, 43)
        // time = (byte / recordLength) * 1000
        if (recordLength != 0) {
            // Multiplying by 1000L makes the arithmetic Long, so it can't overflow Int; e.g. 64000
            // bytes at 32000 bytes/s gives 2000 ms. A zero byte rate returns 0 instead of
            // dividing.
            dataLength * 1000L / recordLength
        } else {
            0
        }
    } else {
        0
    }
}

private fun byteArrayToInt(arrays: ByteArray, start: Int, end: Int): Int {
    // wrap sets the position to start, and getInt reads four little-endian bytes from there, so
    // end is expected to be start + 3.
    return ByteBuffer.wrap(arrays, start, end - start + 1).order(ByteOrder.LITTLE_ENDIAN).int
}


/**
 * 计算音频振幅，这里默认是16位的音频源
 */
fun calculateAmplitudeMax(data: ByteArray): Int {
    // Decodes the bytes as little-endian signed 16-bit samples through a bulk get into the array;
    // an odd trailing byte is dropped.
    val shortArrays = ShortArray(data.size / 2)
    ByteBuffer.wrap(data)
        .order(ByteOrder.LITTLE_ENDIAN)
        .asShortBuffer()[shortArrays]

    // Gives the largest signed sample, so negative excursions don't raise it; empty input gives 0.
    val max = shortArrays.maxOrNull()?.toInt() ?: 0
    return max
}

/**
 * 获取视频时长
 */
fun getDuration(context: Context, path: Uri): Long {
    var duration: Long
    val mmr = MediaMetadataRetriever()
    try {
        // The duration metadata is in milliseconds. A missing value makes !! throw, which is
        // caught like any other failure and yields 0, and release runs on every path.
        mmr.setDataSource(context, path)
        val s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        duration = s!!.toLong()
    } catch (e: Exception) {
        e.printStackTrace()
        duration = 0
    } finally {
        mmr.release()
    }

    return duration
}

/**
 * 判断是否是视频
 */
fun isVideo(context: Context, path: Uri): Boolean? {
    // Tri-state result: true when the MIME type contains "video", false for other types or any
    // exception, and null when the retriever reports no MIME type.
    var isVideo: Boolean? = false
    val mmr = MediaMetadataRetriever()

    try {
        mmr.setDataSource(context, path)
        val s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
        isVideo = if (s != null) {
            s.contains("video")
        } else {
            null
        }

    } catch (e: Exception) {
        e.printStackTrace()
        isVideo = false
    } finally {
        mmr.release()
    }

    return isVideo
}
