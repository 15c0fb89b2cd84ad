/*
 * Base class for frame senders. onData queues frames while the sender is running, and a worker
 * thread started by start takes them from the queue and passes each non-empty one to the
 * subclass's send. stop clears the running flag so that the thread loop ends. Application packets
 * become status-listener callbacks.
 */
package cn.valsaro.library.screencast

import kotlin.concurrent.thread

abstract class FrameSender: Sender, SendQueueListener {

    /**
     * Volatile so that the worker thread sees the flag once stop clears it.
     */
    @Volatile
    private var isRunning = false

    protected val mSendQueue = NormalSendQueue()

    override fun start() {
        if (isRunning) {
            return
        }
        // The queue listener is set before the queue starts. The queue starts only when
        // isNeedScanQueue is true, and stop checks the same flag.
        mSendQueue.setSendQueueListener(this)
        if (isNeedScanQueue() == true) {
            mSendQueue.start()
        }
        isRunning = true
        thread {
            while (isRunning == true) {
                val frame = mSendQueue.takeFrame() ?: continue

                val data = frame.data
                if (data.isEmpty()) continue

                send(data, frame.frameType)
            }
        }
    }

    override fun stop() {
        isRunning = false
        if (isNeedScanQueue() == true) {
            mSendQueue.stop()
        }
    }

    override fun onData(data: ByteArray, type: Int) {
        if (isRunning == true) {
            val frame = Frame(data, PACK_TYPE_DATA, type)
            mSendQueue.putFrame(frame)
        }
    }

    override fun clearQueen() {
        mSendQueue.clearBuffer()
    }

    open fun receiveHeartBeatData(index: Int) {

    }


    override fun prepare() {
    }

    override fun bad() {
    }

    override fun good() {

    }

    open fun onAPPPktReceived(subtype: Int, data: ByteArray?) {
        when(subtype) {
            AppSubType.PKT_APP_CHANGE_BIT -> {
                statusListener?.onDataTransUpdate(ByteUtil.bytesToInt(data), 0)
            }
            AppSubType.PKT_APP_CHANGE_FRAME -> {
                statusListener?.onDataTransUpdate(0, ByteUtil.bytesToInt(data))
            }
            AppSubType.PKT_APP_LOSS_PKT -> {
                statusListener?.onLinkQualityChanged(false)
            }
            AppSubType.PKT_APP_HEART_BEAT -> {
                data?.run {
                    // In a heartbeat payload, the int at offset 0 is the heartbeat index and the
                    // int at offset 4 is the mode. Eight bytes give both; 4 to 7 bytes give only
                    // the index.
                    if (size >= 4) {
                        receiveHeartBeatData(ByteUtil.bytesToInt(this, 0))
                    }
                    if (size >= 8) {
                        statusListener?.onModeChanged(ByteUtil.bytesToInt(this, 4))
                    }
                }
            }
            AppSubType.PKT_APP_CHANGE_MODE -> {
                statusListener?.onModeChanged(ByteUtil.bytesToInt(data))
            }
        }
    }


    open fun isNeedScanQueue(): Boolean {
        return true
    }
}
