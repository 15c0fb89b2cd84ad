/*
 * Wraps a jump row so that a jump whose condition carries a value key asks for confirmation first.
 * The confirmation is asked once per key, account UID and device tag. A confirmed choice is stored
 * as true in the default shared preferences, and later checks for the same key then skip the
 * dialog. Jumps without a condition key use the base class's check.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.JumpConfig
import cn.valsaro.tools.manager.SPManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConditionJumpViewSubHolder(
    context: Context, config: CustomSwitcherConfig, deviceServerId: Int, deviceTag: String
) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag) {

    /**
     * May be null, in which case nothing is remembered and the dialog appears on every jump.
     */
    private val sp = SPManager.getDefPreference()

    private fun checkState(key: String): Boolean {
        return sp?.get(key, false) ?: false
    }

    private fun updateState(key: String) {
        sp?.put(key, true)
    }

    /**
     * Returns without navigating when `checkDisable()` reports true or no jump is configured.
     */
    override fun navigate() {
        coroutineScope().launch(Dispatchers.Main) {
            if (checkDisable()) {
                return@launch
            }
            config.jump?.let { onNavigate(it) }
        }
    }

    override suspend fun checkJumpCondition(jumpConfig: JumpConfig): Boolean {
        val condition = jumpConfig.condition
        val validKey = condition?.valueKeys?.firstOrNull()
        // 没有条件key时按默认逻辑判断
        if (validKey == null) {
            return super.checkJumpCondition(jumpConfig)
        }
        // Only the first value key is used. Key 'k', UID 42 and tag 'd1' give 'k_42_d1'.
        val key =
            "${validKey}_${(ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()}_${deviceTag}"
        if (checkState(key)) {
            return true
        } else {
            val jump = showJumpDialog(jumpConfig.condition)
            // Only a positive answer is saved; declining leaves the key unset, so the dialog is
            // shown again next time.
            if (jump) {
                updateState(key)
            }
            return jump
        }
    }

    /**
     * Suspends until one alert button is clicked. When there is no condition or no alert, it
     * resumes with true right away.
     */
    private suspend fun showJumpDialog(jumpCondition: ConditionConfig?) =
        suspendCoroutine<Boolean> { continuation ->
            jumpCondition?.alert?.run {
                showAlert(this, object : DialogClickListener(this) {
                    override fun onPositiveClick(): Boolean {
                        continuation.resume(true)
                        return true
                    }

                    override fun onNegativeClick(): Boolean {
                        continuation.resume(false)
                        return true
                    }
                })
            } ?: continuation.resume(true)
        }
}
