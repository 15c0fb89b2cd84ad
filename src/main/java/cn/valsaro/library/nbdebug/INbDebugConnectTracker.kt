package cn.valsaro.library.nbdebug

/**
 * Failure reports carry the same name and MAC as the start call, plus a reason.
 */
interface INbDebugConnectTracker {

    /**
     *  参数数据
     *  name: 蓝牙名称
     *  mac: 蓝牙mac
     */
    fun trackConnectStart(name: String, mac: String)

    /**
     * 参数数据
     * name: 蓝牙名称
     * mac: 蓝牙mac
     * reason: 失败原因
     */
    fun trackConnectFailed(
        name: String, mac: String, reason: String
    )

}
