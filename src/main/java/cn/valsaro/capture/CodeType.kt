/*
 * Selects one of three encodings; declaration order fixes each constant's ordinal, from 0 to 2.
 */
package cn.valsaro.capture

enum class CodeType {
    Mpeg2,
    H264,
    MJPEG
}
