package cn.valsaro.library.nbbluetooth.preparatory

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

/**
 * 准备过程处理器接口
 */
interface PreparatoryProcessor<T : PreparatoryProcessor.Listener> {


    var isPrepared: Boolean

    /**
     * 准备，不同的处理器对应不同的流程
     * @param [timeoutMillis] 控制整个准备流程的超时时间，超过该时间没走完整个流程将回调失败
     */
    fun prepare(timeoutMillis: Long)

    /**
     * 准备成功后收尾处理
     */
    fun prepareSuccess()

    /**
     * 添加准备回调监听
     * @param listener 监听
     * @param callbackInWorkerThread 是否在工作线程回调
     */
    fun addPrepareListener(listener: T, callbackInWorkerThread: Boolean? = false)

    /**
     * 移除准备回调监听
     * @param listener 监听
     */
    fun removePrepareListener(listener: T)

    fun cancel()

    /**
     * 从设备上移除数据接收监听，清除一些变量数据等
     */
    fun release()

    /**
     * 小车准备阶段流程监听基础接口
     */
    interface Listener {
        /**
         * 准备成功的回调
         * @param [device] 小车蓝牙设备
         */
        fun onPrepareSuccess(device: NbBluetoothDevice)

        /**
         * 准备失败的回调
         * @param [device] 小车蓝牙设备
         * @param [error] 失败原因
         */
        fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?)

        /**
         * 准备被取消的回调
         * @param [device] 小车蓝牙设备
         */
        fun onPrepareCancel(device: NbBluetoothDevice)
    }
}
