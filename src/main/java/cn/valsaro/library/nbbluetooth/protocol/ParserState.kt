/*
 * The stages of the AA55 parser, in order: find the header, read the length, then wait for the
 * whole body.
 */
package cn.valsaro.library.nbbluetooth.protocol

/**
 * 解析器状态
 */
enum class ParserState {
    WAITING_FOR_HEADER,
    WAITING_FOR_LENGTH,
    WAITING_FOR_BODY
}
