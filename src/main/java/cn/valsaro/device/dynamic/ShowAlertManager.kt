/*
 * Holds one process-wide flag that lets one device-screen alert at a time pass.
 */
package cn.valsaro.device.dynamic

/**
 * 标记当前是否可以开始显示弹窗
 */
object ShowAlertManager {
    @Volatile
    var deviceMainFragmentAlertAble: Boolean = true
        @Synchronized
        set(value) {
            field = value
        }
}
