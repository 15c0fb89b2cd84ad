package cn.valsaro.tools.util

/**
 * Derives a key from a seed the way the removed "SHA1PRNG" SecureRandom of the old Android crypto
 * provider did for a single setSeed(seed) followed by nextBytes(key), so that data encrypted with
 * such keys can still be read. That generator hashed the seed with a 64-bit counter appended, with
 * its own padding (the counter is placed at word (r + 7) / 4 of the last frame, r being the seed
 * bytes in that frame; message words not rewritten keep earlier values; the bit length counts the
 * seed plus 64), and chained each further 20-byte block from the previous one.
 */
object InsecureSHA1PRNGKeyDerivator {

    private val END_FLAGS = intArrayOf(0x80000000.toInt(), 0x800000, 0x8000, 0x80)
    private val RIGHT1 = intArrayOf(0, 40, 48, 56)
    private val RIGHT2 = intArrayOf(0, 8, 16, 24)
    private val LEFT = intArrayOf(0, 24, 16, 8)
    private val MASK = longArrayOf(-1L, 0x00FFFFFFL, 0x0000FFFFL, 0x000000FFL)
    private const val MAX_BYTES = 48

    @JvmStatic
    fun deriveInsecureKey(seed: ByteArray, keySizeInBytes: Int): ByteArray {
        val w = IntArray(80)
        val h = intArrayOf(0x67452301, 0xEFCDAB89.toInt(), 0x98BADCFE.toInt(), 0x10325476, 0xC3D2E1F0.toInt())

        // Seed bytes go into the 16-word frame; each full frame is hashed. Words are written whole,
        // so words past the last written one keep what the previous frame left there.
        var word = 0
        var i = 0
        while (seed.size - i >= 4) {
            w[word] = ((seed[i].toInt() and 0xFF) shl 24) or ((seed[i + 1].toInt() and 0xFF) shl 16) or
                ((seed[i + 2].toInt() and 0xFF) shl 8) or (seed[i + 3].toInt() and 0xFF)
            i += 4
            if (++word == 16) {
                compress(w, h)
                word = 0
            }
        }
        if (i < seed.size) {
            var last = 0
            for (k in 0 until seed.size - i) last = last or ((seed[i + k].toInt() and 0xFF) shl ((3 - k) shl 3))
            w[word] = last
        }

        val r = seed.size and 63
        val lastWord = if (r == 0) 0 else (r + 7) ushr 2
        for (k in lastWord + 3 until 18) w[k] = 0
        val extra = IntArray(16)
        val bits = (seed.size.toLong() shl 3) + 64
        if (r < MAX_BYTES) {
            w[14] = (bits ushr 32).toInt()
            w[15] = bits.toInt()
        } else {
            extra[14] = (bits ushr 32).toInt()
            extra[15] = bits.toInt()
        }

        val n = r and 3
        val out = ByteArray(keySizeInBytes)
        var filled = 0
        var counter = 0L
        while (filled < out.size) {
            if (n == 0) {
                w[lastWord] = (counter ushr 32).toInt()
                w[lastWord + 1] = counter.toInt()
                w[lastWord + 2] = END_FLAGS[0]
            } else {
                w[lastWord] = w[lastWord] or ((counter ushr RIGHT1[n]) and MASK[n]).toInt()
                w[lastWord + 1] = (counter ushr RIGHT2[n]).toInt()
                w[lastWord + 2] = ((counter shl LEFT[n]) or END_FLAGS[n].toLong()).toInt()
            }
            if (r > MAX_BYTES) {
                extra[0] = w[16]
                extra[1] = w[17]
            }
            compress(w, h)
            if (r > MAX_BYTES) {
                val frame = w.copyOfRange(0, 16)
                extra.copyInto(w, 0, 0, 16)
                compress(w, h)
                frame.copyInto(w, 0, 0, 16)
            }
            counter++
            for (k in 0 until 20) {
                if (filled == out.size) break
                out[filled++] = (h[k shr 2] ushr ((3 - (k and 3)) shl 3)).toByte()
            }
        }
        return out
    }

    /**
     * One SHA-1 block over w[0..15] into h; the message schedule is written into w[16..79].
     */
    private fun compress(w: IntArray, h: IntArray) {
        for (t in 16 until 80) {
            val x = w[t - 3] xor w[t - 8] xor w[t - 14] xor w[t - 16]
            w[t] = (x shl 1) or (x ushr 31)
        }
        var a = h[0]
        var b = h[1]
        var c = h[2]
        var d = h[3]
        var e = h[4]
        for (t in 0 until 80) {
            val f = when (t / 20) {
                0 -> ((b and c) or (b.inv() and d)) + 0x5A827999
                1 -> (b xor c xor d) + 0x6ED9EBA1
                2 -> ((b and c) or (b and d) or (c and d)) + 0x8F1BBCDC.toInt()
                else -> (b xor c xor d) + 0xCA62C1D6.toInt()
            }
            val temp = ((a shl 5) or (a ushr 27)) + f + e + w[t]
            e = d
            d = c
            c = (b shl 30) or (b ushr 2)
            b = a
            a = temp
        }
        h[0] += a
        h[1] += b
        h[2] += c
        h[3] += d
        h[4] += e
    }
}
