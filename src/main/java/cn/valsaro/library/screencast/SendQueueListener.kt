package cn.valsaro.library.screencast

/**
 * 说明 发送队列监听器
 */
interface SendQueueListener {

    /**
     * 弱网状态下
      */
    fun bad()

    /**
     * 网络状态正常
     */
    fun good()
}
