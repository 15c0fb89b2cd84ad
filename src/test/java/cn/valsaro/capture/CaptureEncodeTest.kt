package cn.valsaro.capture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import cn.valsaro.capture.encoder.EncodeListener
import cn.valsaro.capture.encoder.Encoder
import cn.valsaro.capture.encoder.FFmpegViewEncoder
import cn.valsaro.capture.encoder.LoopBitmapEncoder
import cn.valsaro.capture.mjpeg.MJpegEncoder
import cn.valsaro.capture.mjpeg.MJpegViewEncoder
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CaptureEncodeTest {

    private fun shownView(): View {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = FrameLayout(activity).apply { setBackgroundColor(Color.BLUE) }
        activity.setContentView(view, FrameLayout.LayoutParams(64, 48))
        shadowOf(Looper.getMainLooper()).idle()
        view.layout(0, 0, 64, 48)
        return view
    }

    /** Runs the encoder until it has handed out count packets; the view is drawn on this thread. */
    private fun encode(encoder: Encoder, count: Int): List<Pair<Int, ByteArray>> {
        val packets = CopyOnWriteArrayList<Pair<Int, ByteArray>>()
        encoder.encodeListener = object : EncodeListener {
            override fun onEncode(frameType: Int, data: ByteArray) {
                packets.add(frameType to data)
            }
        }
        encoder.start()
        val end = System.currentTimeMillis() + 20_000
        while (packets.size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        encoder.stop()
        return packets
    }

    @Test
    fun viewIsCapturedAsJpegFrames() {
        val config = VideoConfig(64, 48, frameRate = 20.0, codeType = CodeType.MJPEG)
        val packets = encode(MJpegViewEncoder(shownView(), config), 2)

        assertTrue(packets.size >= 2)
        val (type, jpeg) = packets[0]
        assertEquals(1, type)
        // JPEG start-of-image marker
        assertEquals(0xFF, jpeg[0].toInt() and 0xFF)
        assertEquals(0xD8, jpeg[1].toInt() and 0xFF)
    }

    @Test
    fun viewIsEncodedAsMpeg2ThroughFfmpeg() {
        val config = VideoConfig(64, 48, frameRate = 20.0, gopSize = 5, codeType = CodeType.Mpeg2)
        val packets = encode(FFmpegViewEncoder(shownView(), config), 3)

        assertTrue(packets.size >= 3)
        val (type, first) = packets[0]
        // the first packet is a key frame that opens with an MPEG-2 sequence header (00 00 01 B3)
        assertEquals(1, type)
        assertEquals(listOf(0, 0, 1, 0xB3), first.take(4).map { it.toInt() and 0xFF })
    }

    /** An MJPEG loop whose frames come from provide, on the encoder's own thread. */
    private fun loopEncoder(provide: () -> Bitmap?): LoopBitmapEncoder {
        val config = VideoConfig(64, 48, frameRate = 20.0, codeType = CodeType.MJPEG)
        return MJpegEncoder(RuntimeEnvironment.getApplication(), config).apply {
            bitmapProvider = object : LoopBitmapEncoder.BitmapProvider {
                override suspend fun getBitmap(): Bitmap? = provide()
                override fun stop() {}
            }
        }
    }

    @Test
    fun stopWhilePausedEndsTheEncoderThread() {
        val worker = ArrayBlockingQueue<Thread>(1)
        val encoder = loopEncoder {
            worker.offer(Thread.currentThread())
            null
        }
        encoder.start()
        val thread = worker.poll(5, TimeUnit.SECONDS)!!
        encoder.pause()
        Thread.sleep(200)
        encoder.stop()

        thread.join(5_000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun pauseHoldsFramesThatTakeLongerThanTheInterval() {
        val frames = AtomicInteger()
        // each frame takes 80 ms, longer than the 50 ms interval of 20 frames a second
        val encoder = loopEncoder {
            frames.incrementAndGet()
            Thread.sleep(80)
            null
        }
        encoder.start()
        val end = System.currentTimeMillis() + 5_000
        while (frames.get() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
        encoder.pause()
        // the frame under way when paused still ends
        Thread.sleep(200)
        val whenPaused = frames.get()
        Thread.sleep(400)
        val later = frames.get()
        encoder.stop()

        assertEquals(whenPaused, later)
    }
}
