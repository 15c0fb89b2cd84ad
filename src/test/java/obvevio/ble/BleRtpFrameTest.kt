package obvevio.ble

import cn.valsaro.library.screencast.BluetoothRtpSender
import cn.valsaro.library.screencast.FRAME_TYPE_KEY_FRAME
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import obvevio.DataFrame
import obvevio.Participant
import obvevio.RTPAppIntf
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Stand-in for the vehicle's BLE link: keeps what the phone writes. */
class RecordingBleSender : IBleSender {
    val rtp = CopyOnWriteArrayList<ByteArray>()
    val rtcp = CopyOnWriteArrayList<ByteArray>()
    var rtcpListener: ((ByteArray) -> Unit)? = null
    var onRtp: ((ByteArray) -> Unit)? = null

    override fun sendRtp(data: ByteArray): Boolean {
        rtp.add(data)
        onRtp?.invoke(data)
        return true
    }

    override fun sendRtcp(data: ByteArray): Boolean {
        rtcp.add(data)
        return true
    }

    override fun registerRtcpListener(rtcpListener: (ByteArray) -> Unit) {
        this.rtcpListener = rtcpListener
    }

    override fun getName(): String = "stand-in"

    override fun registerBleTestListener(rtcpListener: (ByteArray) -> Unit) {}
}

@RunWith(RobolectricTestRunner::class)
class BleRtpFrameTest {

    @Test
    fun frameIsSplitIntoRtpPacketsAndReassembled() {
        // the receiving end: a BLE RTP session that hands whole frames to its application
        val frames = LinkedBlockingQueue<DataFrame>()
        val receiver = BleRTPSession(RecordingBleSender())
        receiver.RTPSessionRegister(object : RTPAppIntf {
            override fun receiveData(frame: DataFrame, participant: Participant?) {
                frames.add(frame)
            }
            override fun userEvent(type: Int, participant: Array<out Participant>?) {}
            override fun frameSize(payloadType: Int) = 0
        }, null, null)

        val link = RecordingBleSender()
        link.onRtp = { receiver.rtpReceiverBuffer.add(BlePacket("AA:BB:CC:DD:EE:FF", it)) }
        val sender = BluetoothRtpSender(link, 100)
        sender.start()
        val frame = Random(1).nextBytes(250)
        sender.onData(frame, FRAME_TYPE_KEY_FRAME)

        val received = frames.poll(10, TimeUnit.SECONDS)
        sender.stop()
        receiver.endSession()

        assertNotNull(received)
        assertArrayEquals(frame, received!!.data)
        // 100 + 100 + 50 bytes, only the last packet carries the marker bit
        assertEquals(3, link.rtp.size)
        assertEquals(listOf(0, 0, 0x80), link.rtp.map { it[1].toInt() and 0x80 })
        // version 2 with the one-entry header extension: 12 + 4 + 4 header bytes
        assertEquals(0x90, link.rtp[0][0].toInt() and 0xFF)
        assertEquals(120, link.rtp[0].size)
    }
}
