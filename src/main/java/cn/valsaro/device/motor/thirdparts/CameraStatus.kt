/*
 * An immutable snapshot of camera state sent to the parser's callback; equality decides whether a
 * change is reported.
 */
package cn.valsaro.device.motor.thirdparts

import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig

data class CameraStatus(
    val isSupport: Boolean = false,
    val dvrEnable: Boolean = false,
    val dvrStatus: Int? = null,
    val jumpMonitoringConfig: JumpConfig? = null,
    val jumpGuardConfig: JumpConfig? = null
) {
    companion object {
        const val STATUS_LOG_ENABLE = 1
        const val STATUS_LOG_DISABLE = 2
        const val STATUS_GUARD_WORKING = 3
        const val STATUS_GUARD_ENABLE = 4
        const val STATUS_GUARD_DISABLE = 5
    }

    val isJumpMonitoring: Boolean
        get() {
            return !isJumpGuard
        }
    val isJumpGuard: Boolean
        get() {
            // Status codes 3, 4 and 5 select the guard jump. Any other value, including 1, 2 or
            // null, selects monitoring.
            return dvrStatus == STATUS_GUARD_WORKING || dvrStatus == STATUS_GUARD_ENABLE || dvrStatus == STATUS_GUARD_DISABLE
        }
}
