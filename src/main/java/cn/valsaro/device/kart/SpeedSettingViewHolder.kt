/*
 * Setting row for the kart speed limit that picks its action from whether a limit pedal is
 * reported. onParseBoolean records that state and the click listener reads it. Without a
 * connection the click only shows a toast; with the pedal it opens AcceleratorLimitDialog, and
 * otherwise it sends KartSpeedModeEvent.
 */
package cn.valsaro.device.kart

import android.content.Context
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.viewHolder.DynamicJumpViewHolder
import cn.valsaro.device.util.isConnected
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.launch

/**
 * 车速限制
 */
class SpeedSettingViewHolder<T : CustomSwitcherConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String
) : DynamicJumpViewHolder<T>(context, config, deviceServerId, deviceTag) {

    private var hasInstallLimitPedal: Boolean = false

    init {
        settingItem.setOnClickListener {
            Tracker.onClick(it)
            if (!isConnected(deviceTag)) {
                ToastUtils.showToast(context, R.string.bluetooth_first)
                return@setOnClickListener
            }

            if (hasInstallLimitPedal) {
                AcceleratorLimitDialog(context, deviceTag)
                    .show()
            } else {
                // NBEvent.send runs inside a coroutine launched from the view's lifecycle scope.
                view.getLifecycleScope().launch {
                    LogUtils.d("send speed mode event")
                    NBEvent.send(KartSpeedModeEvent(context))
                }
            }

        }
    }

    override fun onParseBoolean(value: Int, result: Boolean) {
        super.onParseBoolean(value, result)
        // Until the first parse the flag stays false, so clicks send the speed mode event.
        hasInstallLimitPedal = result
    }

}
