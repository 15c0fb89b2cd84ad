package cn.valsaro.react.nbturbomodule

import android.net.wifi.WifiManager
import android.util.Base64
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.lib.network.utils.WifiNetwork
import cn.valsaro.react.NBRNModule
import cn.valsaro.react.modules.CommonModule
import cn.valsaro.react.modules.registerScanReceiver
import cn.valsaro.react.modules.helper.FileConverter
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.bytedeco.javacv.FFmpegFrameGrabber
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NbTurboModuleTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var turbo: NbTurboModule

    /** What JS would receive: the method name (resolve/reject) and its arguments. */
    private val settled = mutableListOf<Pair<String, List<Any?>>>()
    private val promise = Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
        settled += method.name to (args?.toList() ?: emptyList())
        null
    } as Promise

    @Before
    fun setUp() {
        // what the application sets at start; the turbo module reads the remote config through it
        BaseApplication.appContext = app
        TestProviders.registerAccount()
        turbo = NbTurboModule(ReactApplicationContext(app))
    }

    @Test
    fun callNativeRunsTheNamedModuleMethodAndResolvesItsResult() {
        val bytes = byteArrayOf(1, 2, 3, 0x7f)
        val image = File(app.cacheDir, "shot.png").apply { writeBytes(bytes) }

        turbo.callNative(
            JavaOnlyMap.of(
                "module", "CommonModule",
                "func", "readImageFileAsData",
                "params", JavaOnlyMap.of("filePath", "file://" + image.path)
            ),
            promise
        )

        assertEquals(1, settled.size)
        assertEquals(settled.toString(), "resolve", settled[0].first)
        val result = settled[0].second[0] as ReadableMap
        assertEquals(Base64.encodeToString(bytes, Base64.DEFAULT), result.getString("data"))
    }

    @Test
    fun callNativeRejectsAMissingFuncAndAnUnknownModule() {
        turbo.callNative(JavaOnlyMap.of("module", "CommonModule"), promise)
        turbo.callNative(JavaOnlyMap.of("module", "NoSuchModule", "func", "anything"), promise)

        assertEquals(listOf("reject", "reject"), settled.map { it.first })
        assertEquals("func is empty!", (settled[0].second[0] as Throwable).message)
        assertTrue(settled.toString(), (settled[1].second[0] as Throwable).message!!.contains("NoSuchModule"))
    }

    @Test
    fun renamingARecordingToItsOwnNameKeepsIt() {
        val recording = File(app.cacheDir, "rec.wav").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // the bridge's native map reads as JSON text, which the (String, Callback) methods parse
        val params = object : JavaOnlyMap() {
            override fun toString() = JSONObject(mapOf("filePath" to recording.path, "newName" to "rec")).toString()
        }

        turbo.callNative(JavaOnlyMap.of("module", "RecordModule", "func", "renameAudioFile", "params", params), promise)

        assertEquals(settled.toString(), "resolve", settled.single().first)
        assertEquals(1, (settled[0].second[0] as ReadableMap).getInt("status"))
        assertTrue(recording.exists())
    }

    @Test
    fun callNativeRejectsAFuncTheModuleDoesNotHave() {
        turbo.callNative(JavaOnlyMap.of("module", "CommonModule", "func", "noSuchFunc"), promise)

        assertEquals(settled.toString(), listOf("reject"), settled.map { it.first })
        assertTrue(settled.toString(), (settled[0].second[0] as Throwable).message!!.contains("noSuchFunc"))
    }

    @Test
    fun aWifiScanTheSystemRefusesStillAnswersTheNetList() {
        val network = WifiNetwork.instance(app)
        val manager = WifiNetwork::class.java.getDeclaredField("wifiManager").apply { isAccessible = true }.get(network)
        shadowOf(manager as WifiManager).setStartScanSucceeds(false)

        registerScanReceiver(CommonModule(ReactApplicationContext(app)), network, promise) { p, list -> p.resolve(list.size) }

        assertEquals(settled.toString(), listOf("resolve"), settled.map { it.first })
    }

    @Test
    fun theOlderBridgeRunsTheNamedModuleMethodAndAnswersItsCallback() {
        val recording = File(app.cacheDir, "old.wav").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val answers = mutableListOf<Any?>()
        val params = JSONObject(mapOf("filePath" to recording.path, "newName" to "renamed")).toString()

        NBRNModule(ReactApplicationContext(app)).callNative(
            JavaOnlyMap.of("module", "RecordModule", "func", "renameAudioFile", "params", params),
            Callback { answers.addAll(it) }
        )

        assertEquals(1, (answers.single() as ReadableMap).getInt("status"))
        assertTrue(File(app.cacheDir, "renamed.wav").exists())
    }

    @Test
    fun aMonoRecordingConvertedToStereoOpusKeepsItsLength() {
        // one second of 16-bit mono PCM at 8 kHz, as a WAV file
        val pcm = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN)
            .apply { repeat(8000) { putShort((it % 80 * 300).toShort()) } }.array()
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm.size).array()
        val wav = File(app.cacheDir, "mono.wav").apply { writeBytes(header + pcm) }
        val opus = File(app.cacheDir, "stereo.opus")

        assertTrue(FileConverter.wav2Opus(wav.path, opus.path, channels = 2))

        val grabber = FFmpegFrameGrabber(opus.path).apply { start() }
        val channels = grabber.audioChannels
        val seconds = grabber.lengthInTime / 1_000_000.0
        grabber.stop()
        assertEquals(2, channels)
        assertEquals(1.0, seconds, 0.1)
    }

    @Test
    fun aRecordingConvertedToOpusAt24BitIsTheSameAudioAsAt16Bit() {
        val wav = monoWav("mono.wav", 1)
        val opus16 = File(app.cacheDir, "16.opus")
        val opus24 = File(app.cacheDir, "24.opus")

        assertTrue(FileConverter.wav2Opus(wav.path, opus16.path, 48000, 16, 1))
        assertTrue(FileConverter.wav2Opus(wav.path, opus24.path, 48000, 24, 1))

        assertArrayEquals(decode(opus16), decode(opus24))
    }

    @Test
    fun aMonoRecordingConvertedToStereoWavKeepsItsLengthAt16And24Bit() {
        val wav = monoWav("mono.wav", 1)
        for (bitDepth in listOf(16, 24)) {
            val stereo = File(app.cacheDir, "stereo$bitDepth.wav")

            assertTrue(FileConverter.toWavCustom(wav.path, stereo.path, 8000, bitDepth, 2))

            val grabber = FFmpegFrameGrabber(stereo.path).apply { start() }
            assertEquals(2, grabber.audioChannels)
            assertEquals(1.0, grabber.lengthInTime / 1_000_000.0, 0.1)
            grabber.stop()
        }
    }

    @Test
    fun aCutOfARecordingAt24BitHoldsWhatTheSameCutAt16BitHolds() {
        val wav = monoWav("long.wav", 3)
        val cut16 = File(app.cacheDir, "cut16.wav")
        val cut24 = File(app.cacheDir, "cut24.wav")

        assertTrue(FileConverter.toWavCustom(wav.path, cut16.path, 8000, 16, 1, 1.0, 1.0))
        assertTrue(FileConverter.toWavCustom(wav.path, cut24.path, 8000, 24, 1, 1.0, 1.0))

        assertTrue(decode(cut16).isNotEmpty())
        assertEquals(decode(cut16).size, decode(cut24).size)
    }

    /** [seconds] of 16-bit mono PCM at 8 kHz, as a WAV file */
    private fun monoWav(name: String, seconds: Int): File {
        val pcm = ByteBuffer.allocate(16000 * seconds).order(ByteOrder.LITTLE_ENDIAN)
            .apply { repeat(8000 * seconds) { putShort((it % 80 * 300).toShort()) } }.array()
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm.size).array()
        return File(app.cacheDir, name).apply { writeBytes(header + pcm) }
    }

    private fun decode(file: File): ShortArray {
        val grabber = FFmpegFrameGrabber(file.path).apply { start() }
        val samples = mutableListOf<Short>()
        while (true) {
            val buffer = grabber.grabSamples()?.samples?.get(0) as? ShortBuffer ?: break
            while (buffer.hasRemaining()) samples += buffer.get()
        }
        grabber.stop()
        return samples.toShortArray()
    }
}
