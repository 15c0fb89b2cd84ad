package cn.valsaro.commonlibs.audio

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * Sample rate converter in the call form of the SSRC converter (its Java port is not on Maven
 * Central): reads little-endian PCM of [bps] bytes per sample and [nch] interleaved channels at
 * [sfrq] Hz from [fpi] and writes it at [dfrq] Hz with [dbps] bytes per sample to [fpo], all in the
 * constructor. Samples are interpolated linearly; [att] attenuates in dB. With [twopass] the output
 * is scaled down when it would clip. [length] caps the input bytes read; [dither] is not applied.
 */
class SSRC(
    fpi: InputStream,
    fpo: OutputStream,
    sfrq: Int,
    dfrq: Int,
    bps: Int,
    dbps: Int,
    nch: Int,
    length: Int,
    att: Double,
    @Suppress("UNUSED_PARAMETER") dither: Int,
    twopass: Boolean
) {
    init {
        require(sfrq > 0 && dfrq > 0 && bps in 1..4 && dbps in 1..4 && nch > 0) { "bad format" }
        val input = readUpTo(fpi, length)
        val frames = input.size / (bps * nch)
        val src = Array(nch) { DoubleArray(frames) }
        for (i in 0 until frames) {
            for (c in 0 until nch) {
                src[c][i] = readSample(input, (i * nch + c) * bps, bps)
            }
        }
        val outFrames = if (frames == 0) 0 else ((frames.toLong() * dfrq) / sfrq).toInt().coerceAtLeast(1)
        val gain = 10.0.pow(-att / 20.0)
        val out = Array(nch) { DoubleArray(outFrames) }
        var peak = 0.0
        for (c in 0 until nch) {
            for (j in 0 until outFrames) {
                val pos = j.toDouble() * sfrq / dfrq
                val i0 = floor(pos).toInt().coerceAtMost(frames - 1)
                val i1 = (i0 + 1).coerceAtMost(frames - 1)
                val frac = pos - i0
                val v = (src[c][i0] * (1 - frac) + src[c][i1] * frac) * gain
                out[c][j] = v
                if (kotlin.math.abs(v) > peak) peak = kotlin.math.abs(v)
            }
        }
        val scale = if (twopass && peak > 1.0) 1.0 / peak else 1.0
        val bytes = ByteArray(outFrames * nch * dbps)
        for (j in 0 until outFrames) {
            for (c in 0 until nch) {
                writeSample(bytes, (j * nch + c) * dbps, dbps, out[c][j] * scale)
            }
        }
        fpo.write(bytes)
        fpo.flush()
    }

    private fun readUpTo(fpi: InputStream, length: Int): ByteArray {
        val bos = ByteArrayOutputStream()
        val buf = ByteArray(8192)
        var left = length.toLong()
        while (left > 0) {
            val n = fpi.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
            if (n < 0) break
            bos.write(buf, 0, n)
            left -= n
        }
        return bos.toByteArray()
    }

    /** A sample as -1.0..1.0; 8-bit PCM is unsigned, wider PCM is signed. */
    private fun readSample(b: ByteArray, off: Int, bps: Int): Double {
        if (bps == 1) return ((b[off].toInt() and 0xff) - 128) / 128.0
        var v = 0L
        for (k in 0 until bps) v = v or ((b[off + k].toLong() and 0xff) shl (8 * k))
        val bits = 8 * bps
        if (v and (1L shl (bits - 1)) != 0L) v -= 1L shl bits
        return v.toDouble() / (1L shl (bits - 1))
    }

    private fun writeSample(b: ByteArray, off: Int, dbps: Int, value: Double) {
        val bits = 8 * dbps
        val max = (1L shl (bits - 1)) - 1
        var v = (value * (1L shl (bits - 1))).roundToLong().coerceIn(-max - 1, max)
        if (dbps == 1) v += 128
        for (k in 0 until dbps) b[off + k] = (v shr (8 * k)).toByte()
    }
}
