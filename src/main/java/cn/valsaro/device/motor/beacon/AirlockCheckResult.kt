/*
 * Base type for airlock check results shown as cards. Subclasses supply the title and description
 * and may override the click, alert and event hooks. An attached problem gets first claim on a
 * card click. The navigate helpers open device setting routes through DeviceApplication.
 * needOptimize uses the attached problem to decide whether the result calls for action.
 */
package cn.valsaro.device.motor.beacon

import android.content.Context
import android.os.Bundle
import cn.valsaro.device.DeviceApplication

sealed class AirlockCheckResult {
    abstract val title: CharSequence
    abstract val desc: CharSequence
    open val icon: Int? = null
    var problem: AirlockProblem? = null
    open fun registerEvent(context: Context) {}
    open fun unregisterEvent() {}
    open fun showAlert(): Boolean = false
    open fun onCardClick(): Boolean = false
    open fun handleCardClick() {
        // When the problem's onCardClick returns true, the result's own onCardClick is skipped.
        problem?.also { if (it.onCardClick() == true) return }
        onCardClick()
    }
    fun navigateToV1Setting(open: Boolean) {
        // The open argument travels as the "enable" boolean in the route's Bundle.
        DeviceApplication.navigate("/device/BLE_UNLOCK", Bundle().apply { putBoolean("enable", open) })
    }
    fun navigateToV2Setting() {
        DeviceApplication.navigate("/device/hfp")
    }
    fun navigateToV3Setting() {
        DeviceApplication.navigate("/device/hid")
    }
    fun navigateToHidBrSetting() {
        DeviceApplication.navigate("/device/hid_bt")
    }
    fun navigateToSpsV1Setting(open: Boolean) {
        DeviceApplication.navigate("/device/SPS_BLE_UNLOCK", Bundle().apply { putBoolean("enable", open) })
    }
    fun navigateToSpsHidBrSetting() {
        DeviceApplication.navigate("/device/sps_hid_br")
    }
    /**
     * 当前检测结果是否需要优化
     */
    fun needOptimize(): Boolean {
        // With no problem attached, nothing needs optimizing.
        val problem = problem ?: return false
        return if (problem is MultiProblem) {
            // A MultiProblem with exactly one entry is judged by that entry; any other count
            // returns true.
            if (problem.problems.size == 1) {
                isNeeded(problem.problems[0] as AirlockCheckResult)
            } else true
        } else isNeeded(problem as AirlockCheckResult)
    }
    /**
     * Only MainBatteryOffline is exempt; every other result needs optimizing.
     */
    private fun isNeeded(result: AirlockCheckResult?) = result !is MainBatteryOffline
}
