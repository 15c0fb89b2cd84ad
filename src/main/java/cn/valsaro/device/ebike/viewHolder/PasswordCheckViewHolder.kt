/*
 * Watches device responses for a configured boolean behind a hidden view. When the value reads
 * false, it navigates once after a short delay, unless a forced upgrade screen is showing. A
 * companion-level navigateFlag, shared by every instance, records the tag of the device already
 * navigating, so later frames skip it. Detaching the view clears that flag, except while
 * SetPasswordActivity is in front.
 */
package cn.valsaro.device.ebike.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.parseBool
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.motor.SetPasswordActivity
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.support.upgrade.UpgradeActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PasswordCheckViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, TextView(context), config as CommonViewConfig, deviceId, deviceTag) {

    private fun isInPasswordView(): Boolean {
        // Compares exact classes, so a subclass of SetPasswordActivity does not count.
        return AppManager.currentActivity()?.javaClass == SetPasswordActivity::class.java
    }

    private fun isInUpgradeView(): Boolean {
        // A missing map entry counts as not forced, so an optional upgrade screen still allows
        // navigation.
        return AppManager.currentActivity()?.javaClass == UpgradeActivity::class.java
                && UpgradeActivity.isForceUpdate["UpgradeActivity"] == true
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        if (!isInPasswordView()) {
            navigateFlag = ""
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        //防止重复执行
        if (navigateFlag == deviceTag) {
            return
        }
        // Frames with no command or tag are dropped.
        when (frame.command?.tag ?: return) {
            config.value?.command -> {
                // A null parse result ends handling; only an explicit false triggers navigation.
                if (!(parseBool(config.value, frame) ?: return) && !isInUpgradeView()) {
                    // Set before launching, so frames arriving during the 100 ms delay hit the
                    // guard above.
                    navigateFlag = deviceTag
                    scope().launch(Dispatchers.Main) {
                        delay(100L)
                        navigate()
                    }
                }
            }
        }
    }

    init {
        view.visibility = View.GONE
    }

    companion object {
        private var navigateFlag = ""
    }

}
