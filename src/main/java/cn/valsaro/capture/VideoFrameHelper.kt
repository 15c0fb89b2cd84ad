/*
 * Classifies encoded packets as I, P or B frames from their flags, and returns the bytes of an
 * H.264 stream that come before the first IDR slice start code.
 */
package cn.valsaro.capture

import org.bytedeco.ffmpeg.avcodec.AVPacket
import org.bytedeco.ffmpeg.global.avcodec.AV_PKT_FLAG_DISCARD
import org.bytedeco.ffmpeg.global.avcodec.AV_PKT_FLAG_KEY

object VideoFrameHelper {

    fun getFrameType(packet: AVPacket): Int {
        // A set key flag means I_Frame; otherwise the discard flag marks B_Frame and anything else
        // counts as P_Frame.
        if (packet.flags() and AV_PKT_FLAG_KEY == 0) {
            if (packet.flags() and AV_PKT_FLAG_DISCARD != 0) {
                return B_Frame
            }
            return P_Frame
        }
        return I_Frame
    }

    /**
     * Extract SPS and PPS information from byte stream
     */
    fun extractSpsPps(byteArray: ByteArray): ByteArray? {
        // 0x65 is a NAL header whose low five bits give type 5, an IDR slice.
        val startCode4 = byteArrayOf(0x00, 0x00, 0x00, 0x01, 0x65)
        val startCode3 = byteArrayOf(0x00, 0x00, 0x01, 0x65)

        var idrIndex = -1
        // 寻找IDR的标记
        for (i in 0 until byteArray.size - 4) {
            val checkStartCode4 = byteArrayOf(byteArray[i], byteArray[i + 1], byteArray[i + 2], byteArray[i + 3], byteArray[i + 4])
            if (checkStartCode4.contentEquals(startCode4)) {
                idrIndex = i
                break
            }
            val checkStartCode3 = byteArrayOf(byteArray[i], byteArray[i + 1], byteArray[i + 2], byteArray[i + 3])
            if (checkStartCode3.contentEquals(startCode3)) {
                idrIndex = i
                break
            }
        }

        // Also reached for arrays shorter than five bytes, since the loop never runs.
        if (idrIndex == -1) return null

        // Example: if 00 00 00 01 65 starts at index 20, bytes 0 to 19 are returned; a match at
        // index 0 gives an empty array.
        return byteArray.copyOfRange(0, idrIndex)
    }

}
