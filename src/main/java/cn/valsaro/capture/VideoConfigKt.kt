/*
 * Defines string codes for the H264, MPEG2 and MJPEG encodings.
 */
package cn.valsaro.capture

const val CODE_H264 = "1"

const val CODE_MPEG2 = "0"

const val CODE_MJPEG = "2"
