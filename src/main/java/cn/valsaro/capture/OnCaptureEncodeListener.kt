package cn.valsaro.capture

/**
 * Receives encoded capture bytes and video data bytes.
 */
interface OnCaptureEncodeListener {

    fun onCapture(bytes: ByteArray)

    fun onDecodeVideoData(bytes: ByteArray)
}
