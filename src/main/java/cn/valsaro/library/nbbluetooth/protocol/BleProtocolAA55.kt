/*
 * Rebuilds AA55 frames from BLE data that arrives in arbitrary chunks, and builds outgoing AA55
 * frames; both directions pass through NbEncryption. parserResponseData appends each chunk to the
 * FrameBuilder buffer and runs a three-state loop: find the header, read the length, then wait for
 * the body. Each complete frame is decrypted and decoded into an NbFrame. Bytes left over stay
 * buffered for the next call, so a frame split across notifications is still recognised.
 * createRequestData lays out the header, length, flag, target, command and index before the
 * payload, then encrypts the whole block.
 */
package cn.valsaro.library.nbbluetooth.protocol

import android.util.Log
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.getShortAt
import cn.valsaro.library.nbbluetooth.toByteArray
import cn.valsaro.nbcrypto.NbEncryption
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * @Description 解析协议 AA55
 */
class BleProtocolAA55(val encryption: NbEncryption = NbEncryption()) : BleProtocol {

    private val HEADER_HIGH: Byte = 0xAA.toByte() // AA
    private val HEADER_LOW: Byte = 0x55.toByte()  // 55
    /**
     * Bytes a frame carries besides its payload: 9 plain header bytes plus the 6 bytes that
     * encryption adds in createRequestData. A frame with a 4-byte payload is therefore 19 bytes
     * long.
     */
    private val MIN_FRAME_LENGTH = 15

    /**
     * Parser state and unconsumed bytes persist across calls; they are changed only from parseData
     * and the helper it calls, under the instance lock.
     */
    private val frameBuilder = FrameBuilder()

    override fun parserResponseData(value: ByteArray): List<NbFrame>? {
        return parseData(value)
    }

    /**
     * 解析数据的核心函数
     */
    @Synchronized
    private fun parseData(data: ByteArray): List<NbFrame>? {
        // An empty chunk returns null rather than an empty list, and leaves any buffered bytes
        // untouched.
        if (data.isEmpty()) {
            logd("parseData: 数据不足")
            return null
        }

        frameBuilder.buffer += data // 将新接收到的数据拼接到缓冲区

        // Stays empty and is still returned when no complete frame is buffered yet.
        val packets = ArrayList<NbFrame>(1)
        while (frameBuilder.buffer.isNotEmpty()) {
            when (frameBuilder.state) {
                ParserState.WAITING_FOR_HEADER -> {
                    if (findAndSkipToHeader()) {
                        // 找到了正确的帧头，并跳过了无效数据
                        // 现在缓冲区的开头就是帧
                        frameBuilder.state = ParserState.WAITING_FOR_LENGTH
                    } else {
                        // 在整个缓冲区中都找不到帧头, 清空缓冲区以节省内存（保留末尾的 AA 字节）
                        frameBuilder.buffer = if (frameBuilder.buffer.last() == HEADER_HIGH) {
                            // A trailing AA may be the first half of a header whose 55 arrives in
                            // the next chunk, so it is kept.
                            byteArrayOf(HEADER_HIGH)
                        } else {
                            ByteArray(0)
                        }
                        logd("parseData: 未找到 AA55 帧头")
                        break // 退出循环，等待更多数据
                    }
                }

                ParserState.WAITING_FOR_LENGTH -> {
                    // The header (2 bytes) and the length field (2 bytes) must both be present.
                    if (frameBuilder.buffer.size < 4) {
                        // 包长字段尚未接收完整，等待下一批数据
                        break
                    }
                    // 检查数据长度 (现在它的第一个字节就是帧头)
                    // 帧头之后的两个字节为包长（小端）
                    val packetLength = ByteBuffer.wrap(frameBuilder.buffer, 2, 2)
                        .order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xFFFF
                    logd("parseData: WAITING_FOR_LENGTH packetLength = $packetLength")
                    // The length is read from the raw bytes before decryption. For example, length
                    // bytes 0x05 0x00 give packetLength 5 and an expected frame of 20 bytes.
                    frameBuilder.expectedLength = packetLength + MIN_FRAME_LENGTH
                    frameBuilder.state = ParserState.WAITING_FOR_BODY
                }

                ParserState.WAITING_FOR_BODY -> {
                    logd("parseData: WAITING_FOR_BODY 可以解析 = ${frameBuilder.buffer.size >= frameBuilder.expectedLength}")
                    // The loop keeps going after a frame is taken, so one chunk can yield several
                    // frames.
                    if (frameBuilder.buffer.size >= frameBuilder.expectedLength) {
                        val frameData = frameBuilder.buffer.copyOfRange(0, frameBuilder.expectedLength) // 取出完整的一帧
                        val packet = tryParseFrame(frameData)
                        if (packet != null) {
                            packets.add(packet)
                            frameBuilder.buffer =
                                frameBuilder.buffer.copyOfRange(
                                    frameBuilder.expectedLength,
                                    frameBuilder.buffer.size
                                )
                            // resetStateOnly keeps the remaining bytes, which may already hold the
                            // start of the next frame.
                            frameBuilder.resetStateOnly() // 重置状态以准备接收下一帧
                        } else {
                            logd("parseData: 解析帧失败")
                            // 解析数据失败，丢弃一个字节，重新开始寻找
                            frameBuilder.buffer = frameBuilder.buffer.copyOfRange(1, frameBuilder.buffer.size)
                            frameBuilder.resetStateOnly()
                        }
                    } else {
                        // 数据不足，跳出循环，等待下一批数据
                        break
                    }
                }
            }
        }

        return packets
    }

    /**
     * 在缓冲区中寻找帧头，并跳过帧头之前的所有无效字节
     * @return 如果找到帧头则返回 true，否则返回 false
     */
    private fun findAndSkipToHeader(): Boolean {
        // Stops one byte short of the end so that i + 1 stays in range; a one-byte buffer runs no
        // iterations and returns false.
        for (i in 0 until frameBuilder.buffer.size - 1) {
            val first = frameBuilder.buffer[i]
            val second = frameBuilder.buffer[i + 1]
            if (first == HEADER_HIGH && second == HEADER_LOW) {
                // 找到帧头
                if (i > 0) {
                    // The size of the copy is just i, the number of bytes skipped.
                    logw("findAndSkipToHeader: 跳过无效数据: ${frameBuilder.buffer.copyOfRange(0, i).size} bytes") // 打印被跳过的无效数据长度
                    // 将缓冲区裁剪到帧头开始的位置
                    frameBuilder.buffer =
                        frameBuilder.buffer.copyOfRange(i, frameBuilder.buffer.size)
                }
                return true
            }
        }
        return false
    }

    /**
     * 尝试从已缓冲的数据中解析一个完整的数据包
     * 假设 frameData 的第一个字节就是帧头
     */
    private fun tryParseFrame(frameData: ByteArray): NbFrame? {
        // expectedLength is at least 15, so frames coming from parseData never fail this check.
        if (frameData.size < MIN_FRAME_LENGTH) {
            logw("tryParseFrame: 数据长度不足")
            return null
        }

        return try {
            var ret: NbFrame? = null
            val decrypted = ByteArray(frameData.size)
            val size = decrypt(frameData, frameData.size, decrypted)
            // A result of zero or less from decryption counts as a failed frame.
            if (size <= 0) {
                return ret
            }
            // 1. Wrap the data in a ByteBuffer with BIG_ENDIAN order
            val buffer = ByteBuffer.wrap(decrypted).order(ByteOrder.BIG_ENDIAN)

            // 2. check Header AA 55
            val head1 = buffer.get()
            val head2 = buffer.get()
            // The header is checked again, this time on the decrypted bytes.
            if (head1 != HEADER_HIGH || head2 != HEADER_LOW) {
                logw("tryParseFrame: error header")
                return ret
            }

            // 3. Read the 2-byte length as an unsigned value
            val limitByte = ByteArray(2).also {
                buffer.get(it)
            }
            // The length and index are read through getShortAt, not through the buffer, so the
            // BIG_ENDIAN order set above does not apply to them. The value is masked to 0..65535.
            val limit = limitByte.getShortAt(0).toInt() and 0xFFFF

            // Outgoing frames set this flag to 0x3E; incoming frames ignore it.
            buffer.get() // FLAG
            val target = buffer.get()
            val cmd = buffer.get()
            val indexByte = ByteArray(2).also { buffer.get(it) } // 读取 2 个字节
            val index = indexByte.getShortAt(0).toInt() and 0xFFFF

            // If the decrypted length exceeds the bytes that remain, get throws; the catch below
            // turns this into null, and parseData drops a byte.
            val dataBuffer = ByteArray(limit).also { buffer.get(it, 0, limit) }
            ret = NbFrame.obtain(limit, target, cmd, index, dataBuffer)
            ret
        } catch (e: Exception) {
            // Any exception yields null, which makes parseData discard one byte and resume the
            // header search.
            e.printStackTrace()
            Log.e("AA55Parser", "tryParseFrame: 解析异常: ${e.message}")
            null
        }
    }

    /**
     * 创建aa55协议数据
     */
    override fun createRequestData(command: Command): ByteArray? {
        // Returns null when the target, the index or the data is missing.
        val targetId = command.targetId ?: return null
        val cmd = command.cmd
        val indexValue = command.indexValueNew ?: return null
        val data = command.data ?: return null

        // 小端 下标
        val len = data.size.toShort().toByteArray()
        val index = indexValue.toShort().toByteArray()

        // 需要加密的bytes
        //                AA     55     LEN.l  LEN.h  FLAG   TARGET   CMD    下标.l 下标.h
        val crypto_bytes = byteArrayOf(HEADER_HIGH,
            HEADER_LOW,
            len[0],
            len[1],
            0x3E,
            targetId,
            cmd,
            index[0],
            index[1]) + data

        // 加密之后的数据
        val encrypted = ByteArray(crypto_bytes.size + 6)
        // The output is sized 6 bytes larger than the input. A 4-byte payload gives 13 bytes in
        // and 19 out, which matches the 4 + 15 that the parser expects.
        val size = encrypt(crypto_bytes, crypto_bytes.size, encrypted)
        if (size <= 0) {
            return null
        }
        return encrypted
    }

    /**
     * encrypt and decrypt lock the same instance as parseData, so encoding on one thread never
     * runs alongside parsing on another.
     */
    @Synchronized
    private fun encrypt(input: ByteArray, len: Int, output: ByteArray): Int {
        return encryption.crypto_encrypt(input, len, output)
    }

    @Synchronized
    private fun decrypt(input: ByteArray, len: Int, output: ByteArray): Int {
        return encryption.crypto_decrypt(input, len, output)
    }


    /**
     * Log helpers discard their messages.
     */
    private fun logd(msg: String) {}

    private fun logw(msg: String) {}

    /**
     * No command is treated as an IAP response under this protocol.
     */
    override fun isIAPResponseCMD(cmd: Byte): Boolean {
        return false
    }

    override fun needMakeUpIAPPack(): Boolean {
        return true
    }

    /**
     * 0x57 is reported as the read-response command.
     */
    override fun readReceiveCmd() = 0x57.toByte()
}
