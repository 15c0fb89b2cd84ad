package cn.valsaro.library.screencast

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RtpSenderTest {
    private val port = DatagramSocket(0).use { it.localPort }
    private val sockets = mutableListOf<DatagramSocket>()

    /** The head unit's end of the Wi-Fi link, on a loopback address of its own. */
    private fun headUnitSocket(port: Int) = DatagramSocket(null as SocketAddress?).apply {
        reuseAddress = true
        soTimeout = 10_000
        bind(InetSocketAddress(HEAD_UNIT, port))
        sockets.add(this)
    }

    private fun DatagramSocket.take(): DatagramPacket =
        DatagramPacket(ByteArray(2048), 2048).also { receive(it) }

    @After
    fun close() = sockets.forEach { it.close() }

    @Test
    fun framesGoOutAsRtpAndTheHeadUnitsHeartbeatRepliesComeBack() {
        val rtp = headUnitSocket(port)
        val rtcp = headUnitSocket(port + 1)
        val modes = LinkedBlockingQueue<Int>()
        val sender = RtpSender(HEAD_UNIT, port, kcpEnable = false)
        sender.statusListener = object : StatusListener {
            override fun onHeartBeat() {}
            override fun onHeartBeatTimeout() {}
            override fun onLinkQualityChanged(isGood: Boolean) {}
            override fun onModeChanged(mode: Int) { modes.add(mode) }
            override fun onError(error: Throwable) {}
            override fun onDataTransUpdate(bitRate: Int, frameRate: Int) {}
        }
        sender.prepare()
        sender.start()
        val frame = Random(2).nextBytes(3000)
        sender.onData(frame, FRAME_TYPE_KEY_FRAME)

        // 1400 + 1400 + 200 payload bytes, each behind a 20-byte header (12 + extension)
        val packets = List(3) { rtp.take() }
        assertEquals(listOf(1420, 1420, 220), packets.map { it.length })
        // payload type 32 (MPEG video), marker bit on the last packet only
        assertEquals(listOf(32, 32, 0x80 or 32), packets.map { it.data[1].toInt() and 0xFF })
        val payload = packets.flatMap { it.data.copyOfRange(20, it.length).toList() }.toByteArray()
        assertArrayEquals(frame, payload)

        // a heartbeat: RTCP APP (204), subtype 5
        val heartbeat = rtcp.take()
        assertEquals(204, heartbeat.data[1].toInt() and 0xFF)
        assertEquals(5, heartbeat.data[0].toInt() and 0x1F)
        // the head unit answers with index 0 and navigation mode 2
        val reply = byteArrayOf(0x85.toByte(), 204.toByte(), 0, 4, 0, 0, 0, 9, 'm'.code.toByte(), 'p'.code.toByte(),
            'v'.code.toByte(), 0, 0, 0, 0, 0, 0, 0, 0, 2)
        rtcp.send(DatagramPacket(reply, reply.size, InetSocketAddress("127.0.0.1", port + 1)))
        assertEquals(2, modes.poll(10, TimeUnit.SECONDS))
        sender.stop()
    }

    private companion object {
        const val HEAD_UNIT = "127.0.0.2"
    }
}
