package cn.valsaro.library.screencast

/**
 *
 * Desc: 发送接口
 *
 *
 */

interface Sender {

    /** 发送器准备工作，比如 RTP 准备等  */
    fun prepare()


    /** 开始发送数据时调用  */
    fun start()

    /** 停止发送数据时调用  */
    fun stop()

    /**
     * RtpSender replays an earlier prepare error when this is assigned.
     */
    var statusListener: StatusListener?

    fun clearQueen()

    fun onData(data: ByteArray, type: Int)

    fun send(data: ByteArray, frameType: Int)
}
