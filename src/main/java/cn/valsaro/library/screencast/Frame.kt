/*
 * Holds one queued frame: its bytes, packet type and frame type.
 */
package cn.valsaro.library.screencast

class Frame(val data: ByteArray,
            val packetType: Int,
            val frameType: Int)
