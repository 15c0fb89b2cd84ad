package cn.valsaro.capture.encoder

/**
 * Receives each encoded packet together with the packet's frame type.
 */
interface EncodeListener {
    /**
     * @param frameType 数据类型
     */
    fun onEncode(frameType : Int,data: ByteArray)
}
