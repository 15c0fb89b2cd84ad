package cn.valsaro.library.screencast

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Log tag for this file; RtpSender keeps its own private TAG.
 */
private const val TAG = "NormalSendQueue"

/**
 * Frames wait here in arrival order. While started, a scan once a second reports bad() when more
 * than bufferSize frames are waiting and good() once the backlog is gone again; each change is
 * reported once. From dropFrameThreshold waiting frames on, a new frame that is no key frame is
 * dropped, and a full queue (fullQueueCount frames) drops its oldest frame for a new one.
 */
class NormalSendQueue : SendQueue {
    private val queue = LinkedBlockingQueue<Frame>()
    private var bufferSize = DEFAULT_BUFFER_SIZE
    private var fullQueueCount = Int.MAX_VALUE
    private var dropFrameThreshold = Int.MAX_VALUE
    private var listener: SendQueueListener? = null
    @Volatile
    private var scanning = false
    private var bad = false

    override fun start() {
        if (scanning) return
        scanning = true
        thread(name = TAG) {
            while (scanning) {
                val backlog = queue.size > bufferSize
                if (backlog != bad) {
                    bad = backlog
                    if (backlog) listener?.bad() else listener?.good()
                }
                Thread.sleep(SCAN_INTERVAL)
            }
        }
    }

    override fun putFrame(frame: Frame) {
        if (queue.size >= dropFrameThreshold && frame.frameType != FRAME_TYPE_KEY_FRAME) return
        if (queue.size >= fullQueueCount) queue.poll()
        queue.offer(frame)
    }

    fun setFullQueueCount(count: Int) {
        fullQueueCount = count
    }

    fun setDropFrameThreshold(threshold: Int) {
        dropFrameThreshold = threshold
    }

    override fun setBufferSize(size: Int) {
        bufferSize = size
    }

    override fun setSendQueueListener(listener: SendQueueListener) {
        this.listener = listener
    }

    override fun stop() {
        scanning = false
        bad = false
    }

    override fun clearBuffer() {
        queue.clear()
    }

    /**
     * Waits up to TAKE_TIMEOUT for a frame; null when none came, so a sending loop can check
     * whether it should go on.
     */
    override fun takeFrame(): Frame? = queue.poll(TAKE_TIMEOUT, TimeUnit.MILLISECONDS)

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 30
        private const val SCAN_INTERVAL = 1000L
        private const val TAKE_TIMEOUT = 100L
    }
}
