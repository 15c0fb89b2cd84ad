package obvevio

import org.junit.Assert.assertEquals
import org.junit.Test

class BleCompRtcpPktTest {
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    // receiver report with no blocks, then an APP packet of subtype 5 carrying one word
    private val rr = bytes(0x80, 201, 0, 1, 0, 0, 0, 7)
    private val app = bytes(0x85, 204, 0, 3, 0, 0, 0, 7, 'm'.code, 'p'.code, 'v'.code, 0, 0, 0, 0, 9)

    @Test
    fun compoundPacketFromTheVehicleIsSplitIntoItsPackets() {
        val pkt = BleCompRtcpPkt(rr + app)
        assertEquals(0, pkt.problem)
        val appPkt = pkt.rtcpPkts[1] as RtcpPktAPP
        assertEquals(5, appPkt.itemCount)
        assertEquals(listOf(0, 0, 0, 9), appPkt.pktData.map { it.toInt() })
        // encoding gives back the same bytes
        assertEquals((rr + app).toList(), pkt.encode().toList())
    }

    @Test
    fun compoundPacketMustOpenWithAReportAndKeepItsLengthsInBounds() {
        assertEquals(-1, BleCompRtcpPkt(app).problem)
        assertEquals(-3, BleCompRtcpPkt(rr + app.copyOf(12)).problem)
    }
}
