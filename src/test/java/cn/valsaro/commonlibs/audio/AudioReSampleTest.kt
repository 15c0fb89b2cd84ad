package cn.valsaro.commonlibs.audio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

class AudioReSampleTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun pcmAt16kHzIsResampledTo8kHzKeepingTheTone() {
        // 0.1 s of a 500 Hz tone, 16-bit mono at 16 kHz
        val input = ByteBuffer.allocate(1600 * 2).order(ByteOrder.LITTLE_ENDIAN)
        repeat(1600) { input.putShort((sin(2 * PI * 500 * it / 16000) * 16000).toInt().toShort()) }
        val inFile = File(tmp.root, "in.pcm").apply { writeBytes(input.array()) }
        val outFile = File(tmp.root, "out.pcm")

        assertEquals(0, AudioDecoder().reSample(inFile.path, outFile.path, 16, 16000))

        val out = ByteBuffer.wrap(outFile.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        assertEquals(800, out.remaining())
        for (i in 0 until 800) {
            val expected = sin(2 * PI * 500 * i / 8000) * 16000
            assertTrue("sample $i", abs(out.get(i) - expected) < 2)
        }
    }

    @Test
    fun aMissingInputFileFailsWithMinusTwo() {
        assertEquals(-2, AudioDecoder().reSample(File(tmp.root, "none.pcm").path, File(tmp.root, "o.pcm").path, 16, 16000))
    }
}
