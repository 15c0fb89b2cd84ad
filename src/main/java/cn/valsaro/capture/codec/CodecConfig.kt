/*
 * Holds frame size, bitrate bounds, frame rate, ifi and mime as one immutable value.
 */
package cn.valsaro.capture.codec

data class CodecConfig(
    val width: Int,
    val height: Int,
    val minBps: Int,
    val maxBps: Int,
    val fps: Int,
    val ifi: Int,
    val mime: String
) {
    companion object {
        const val DEFAULT_MIME = "video/avc"
        const val DEFAULT_MIN_BPS = 400
        const val DEFAULT_MAX_BPS = 1500
        const val DEFAULT_FPS = 24
        const val DEFAULT_IFI = 1

        /**
         * createDefault(720, 1280) gives minBps 400, maxBps 1500, fps 24, ifi 1 and mime
         * "video/avc".
         */
        fun createDefault(width: Int, height: Int): CodecConfig = CodecConfig(
            width, height,
            DEFAULT_MIN_BPS, DEFAULT_MAX_BPS, DEFAULT_FPS, DEFAULT_IFI, DEFAULT_MIME
        )
    }
}
