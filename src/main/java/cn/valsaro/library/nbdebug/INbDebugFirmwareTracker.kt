package cn.valsaro.library.nbdebug

/**
 * Progress is hasSendSize / totalSize, e.g. 512 of 2048 bytes is 25%; negative errorCode values
 * are custom codes.
 */
interface INbDebugFirmwareTracker {

    /**
     * boardName 要升级的板子
     * totalSize bin文件总大小
     * hasSendSize 已经发送的大小
     */
    fun onSendBinProgress(boardName: String, totalSize: Int, hasSendSize: Int)

    /**
     * 开始升级
     * boardName 要升级的板子
     */
    fun onSendBinStart(boardName: String)

    /**
     * 升级完成
     * boardName 要升级的板子
     * success: true 升级成功，false 升级失败
     * errorCode： 负数为自定义升级过程中故障码
     */
    fun onSendBinFinish(boardName: String, success: Boolean, errorCode: Int)

    /**
     * 升级过程中，主机发送的所有消息
     */
    fun updateMessage(message: String)
}
