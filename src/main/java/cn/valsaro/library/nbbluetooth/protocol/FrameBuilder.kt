/*
 * Holds the AA55 parser's state between calls: the current stage, the bytes not yet consumed, and
 * the expected total frame length once the length field has been read.
 */
package cn.valsaro.library.nbbluetooth.protocol

/**
 * 帧构建器，用于管理解析状态和临时缓冲区
 */
class FrameBuilder {
    var state = ParserState.WAITING_FOR_HEADER
    var buffer = ByteArray(0)
    var expectedLength = 0 // 期望的完整帧的总长度

    fun reset() {
        state = ParserState.WAITING_FOR_HEADER
        buffer = ByteArray(0)
        expectedLength = 0
    }

    /**
     * Clears the stage and the length but keeps the buffered bytes.
     */
    fun resetStateOnly() {
        state = ParserState.WAITING_FOR_HEADER
        expectedLength = 0
    }
}
