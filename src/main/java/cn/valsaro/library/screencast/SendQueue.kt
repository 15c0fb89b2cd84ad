/*
 * Buffers frames between producer and sending loop; takeFrame may return null, and the listener
 * hears backlog changes.
 */
package cn.valsaro.library.screencast

interface SendQueue {
    fun start()

    fun putFrame(frame: Frame)

    fun setBufferSize(size:Int)

    fun setSendQueueListener(listener: SendQueueListener)

    fun stop()

    fun clearBuffer()

    fun takeFrame():Frame?
}
