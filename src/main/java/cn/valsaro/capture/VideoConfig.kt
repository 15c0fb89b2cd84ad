package cn.valsaro.capture

/**
 * Only width, height and codeType must be given; every other field defaults to null, except
 * scaleBitmap, which defaults to true.
 */
data class VideoConfig(
    // constant params
    val width: Int, // frame width
    val height: Int, // frame height
    val videoBitrate: Int? = null, // bit rate
    val gopSize: Int? = null, // Group of Picture. The number of frames between I frames.
    val format: String? = null, // optional param.
    val videoCodec: Int? = null, // optional param. AV_CODEC_ID...
    val pixelFormat: Int? = null, // optional param AV_PIX_FMT...
    val maxBFrames: Int? = null,
    val frameRate: Double? = null, // optional param. frame rate per second.
    val forceLowDelay: Boolean? = null, // optional param.
    val videoOption: Map<String, String>? = null, // optional param
    val scaleBitmap: Boolean = true,

    // dynamic param
    val codeType: CodeType, // cn.valsaro.capture.CodeType
)
