package cn.valsaro.library.nbbluetooth.protocol

import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.nbcrypto.NbEncryption
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A command goes out through the app's protocol, the vehicle end reads it and answers, and the
 * app parses the answer back into a frame.
 */
class VehicleProtocolTest {

    private val board: Byte = 0x20
    private val app: Byte = 0x3E
    private val readCmd: Byte = 0x01
    private val replyCmd: Byte = 0x04
    private val speedIndex: Byte = 0x1A

    private fun command(target: Byte, cmd: Byte, index: Byte, data: ByteArray) =
        Command().apply { init(target, index, data.size.toByte(), cmd, data) }

    @Test
    fun readCommandIsAnsweredAndParsed() {
        val appSide = BleProtocol1()
        val vehicleSide = BleProtocol1()

        val request = appSide.createRequestData(command(board, readCmd, speedIndex, byteArrayOf(0x02)))!!
        val received = vehicleSide.parserResponseData(request)!!.single()
        assertEquals(board, received.id)
        assertEquals(readCmd, received.cmd)
        assertEquals(speedIndex, received.index)
        assertArrayEquals(byteArrayOf(0x02), received.data)

        // 0x1234 little-endian
        val reply = vehicleSide.createRequestData(command(app, replyCmd, speedIndex, byteArrayOf(0x34, 0x12)))!!
        val frame = appSide.parserResponseData(reply)!!.single()
        assertEquals(replyCmd, frame.cmd)
        assertEquals(0x1234.toShort(), frame.getShort(speedIndex))
    }

    @Test
    fun frameWithBadChecksumIsDropped() {
        val reply = BleProtocol1().createRequestData(command(app, replyCmd, speedIndex, byteArrayOf(0x34, 0x12)))!!
        reply[reply.size - 1] = (reply[reply.size - 1] + 1).toByte()
        assertTrue(BleProtocol1().parserResponseData(reply)!!.isEmpty())
    }

    @Test
    fun frameSplitOverTwoNotificationsIsJoined() {
        val reply = BleProtocol1().createRequestData(command(app, replyCmd, speedIndex, byteArrayOf(0x34, 0x12)))!!
        val appSide = BleProtocol1()
        assertTrue(appSide.parserResponseData(reply.copyOfRange(0, 4))!!.isEmpty())
        assertEquals(0x1234.toShort(), appSide.parserResponseData(reply.copyOfRange(4, reply.size))!!.single().getShort(speedIndex))
    }

    @Test
    fun aa55FrameSplitIntoTwentyByteNotificationsIsJoined() {
        val data = ByteArray(20) { it.toByte() }
        val reply = BleProtocolAA55().createRequestData(Command().apply { init(app, speedIndex.toInt(), data.size, replyCmd, data) })!!
        val appSide = BleProtocolAA55()
        // 35 bytes: a 20-byte notification, then a 15-byte tail
        assertTrue(appSide.parserResponseData(reply.copyOfRange(0, 20))!!.isEmpty())
        assertArrayEquals(data, appSide.parserResponseData(reply.copyOfRange(20, reply.size))?.singleOrNull()?.data)
    }

    @Test
    fun encryptedFramesNeedTheSessionKey() {
        val appSide = BleEncryption2Protocol2()
        val sessionKey = "1234567890ABCDEF".toByteArray()
        val auth = ByteArray(16) { it.toByte() }
        appSide.encryption.crypto_setKey(sessionKey, auth)
        val vehicle = NbEncryption().apply { crypto_setKey(sessionKey, auth) }

        val request = appSide.createRequestData(command(board, readCmd, speedIndex, byteArrayOf(0x02)))!!
        val clear = ByteArray(request.size)
        val clearLen = vehicle.crypto_decrypt(request, request.size, clear)
        // 5A A5 len, sender, target, cmd, index, data
        assertArrayEquals(
            byteArrayOf(0x5A, 0xA5.toByte(), 1, BleEncryption2Protocol.PROTOCOL2_BT_ID, board, readCmd, speedIndex, 0x02),
            clear.copyOf(clearLen)
        )

        val answer = byteArrayOf(0x5A, 0xA5.toByte(), 2, board, BleEncryption2Protocol.PROTOCOL2_BT_ID, replyCmd, speedIndex, 0x34, 0x12)
        val reply = ByteArray(answer.size + 6)
        vehicle.crypto_encrypt(answer, answer.size, reply)
        val frame = appSide.parserResponseData(reply)!!.single()
        assertEquals(0x1234.toShort(), frame.getShort(speedIndex))

        val stranger = NbEncryption().apply { crypto_setKey("another".toByteArray(), auth) }
        val forged = ByteArray(answer.size + 6)
        stranger.crypto_encrypt(answer, answer.size, forged)
        assertTrue(appSide.parserResponseData(forged)!!.isEmpty())
    }
}
