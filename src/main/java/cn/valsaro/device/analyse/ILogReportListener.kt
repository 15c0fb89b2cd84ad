package cn.valsaro.device.analyse

/**
 * Callbacks for one log report flow, from fetching data through upload to finish or disconnect.
 */
interface ILogReportListener {

    /**
     * 开始获取日志数据
     */
    fun onStart()

    /**
     * 正在上传日志
     */
    fun onUploading()

    /**
     * 获取到原始 log 数据
     */
    fun onResponse(data: Any?)

    /**
     * 日志流程结束回调
     */
    fun onFinish()

    /**
     * 设备断开连接回调
     */
    fun onDisconnected()
}
