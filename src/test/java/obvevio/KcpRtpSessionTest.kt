package obvevio

import java.net.DatagramSocket
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class KcpRtpSessionTest {
    private val sessions = mutableListOf<RTPSession>()

    private fun session(): RTPSession {
        val loopback = InetAddress.getLoopbackAddress()
        return RTPSession(DatagramSocket(0, loopback), DatagramSocket(0, loopback)).also { sessions.add(it) }
    }

    @After
    fun close() = sessions.forEach { it.endSession() }

    @Test
    fun rtpPacketsTravelAsKcpMessagesBetweenTwoSessions() {
        val phone = session()
        val headUnit = session()
        phone.addParticipant(Participant("127.0.0.1", headUnit.rtpSock.localPort, headUnit.rtcpSock.localPort))
        headUnit.naiveReception = true
        val frames = LinkedBlockingQueue<ByteArray>()
        headUnit.RTPSessionRegister(object : RTPAppIntf {
            override fun receiveData(frame: DataFrame, participant: Participant?) {
                frames.add(frame.data)
            }
            override fun userEvent(type: Int, participant: Array<out Participant>?) {}
            override fun frameSize(payloadType: Int) = 0
        }, null, null)
        headUnit.startkcp(true)
        phone.startkcp(false)
        // KCP objects are made on each session's own thread; sends before that are dropped
        val deadline = System.currentTimeMillis() + 5_000
        while (!(phone.ukcp.isActive && headUnit.ukcp.isActive) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }

        // larger than one KCP segment (mtu 1444): split by the sender's KCP, joined by the receiver's
        val payload = Random(7).nextBytes(3000)
        phone.sendData(arrayOf(payload), null, booleanArrayOf(true), 90_000L, null, 0)

        // each session's KCP ticks every 10 ms (of the looper clock)
        var received: ByteArray? = null
        for (i in 0 until 500) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10))
            received = frames.poll(10, TimeUnit.MILLISECONDS) ?: continue
            break
        }
        assertNotNull(received)
        assertArrayEquals(payload, received)
    }
}
