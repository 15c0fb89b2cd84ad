/*
 * Drives a charge-now button for a Bluetooth device and tracks charger and charging status from
 * the device's replies. onResponse reads status bits from frames into two booleans. A press on the
 * button either toasts why charging is blocked, based on those booleans, or writes the configured
 * on value to the device. Title, tips and divider come from the config at construction.
 */
package cn.valsaro.device.dynamic.viewHolder

import kotlin.experimental.and

import android.content.Context
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.trackButtonShow
import cn.valsaro.device.dynamic.config.trackNewClickEvent
import cn.valsaro.device.util.getDynamicString
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.getShortAt

class ChargeNowViewHolder<T : SwitcherViewConfig>(context: Context,
                                                  config: T,
                                                  deviceServerId: Int,
                                                  deviceTag: String,
                                                  private val buttonViewLayout: ButtonTipsLayout = ButtonTipsLayout(context)) :
        DynamicSwitcherViewHolder<T>(context, buttonViewLayout, config, deviceServerId, deviceTag) {

    /**
     * Set only in onResponse. Both flags start false, so a blocked press before any status frame
     * toasts the charger-not-inserted message.
     */
    private var isChargerInsert = false
    private var isCharging = false

    private val cmdChargerInsert = "rFunBool3"
    /**
     * Bit tested in the first short of the rFunBool3 reply. For example, a short of 65 gives 65
     * and 64 = 64 > 0, so the charger counts as inserted.
     */
    private val maskInsert = 64

    private val cmdCharging = "rBool"
    private val maskCharging = 4

    init {
        // Runs on touch-down. The enabled state set by updateEnableState decides between
        // explaining why charging is unavailable and sending the charge command.
        buttonViewLayout.onTouchDown = {
            if (!buttonViewLayout.isButtonEnable) {
                toast()
            } else {
                chargeNow()
            }
        }
        (config as CommonViewConfig).tips?.getDynamicString()?.let {
            buttonViewLayout.tips = it
        }

        config.title?.getDynamicString()?.let {
            buttonViewLayout.buttonText = it
        }

        buttonViewLayout.isDividerVisible = (config as CommonViewConfig).showDivider
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        if (frame.command?.tag == cmdChargerInsert) {
            frame.data?.let {
                isChargerInsert = (it.getShortAt(0) and maskInsert.toShort()) > 0
            }
        } else if (frame.command?.tag == cmdCharging) {
            frame.data?.let {
                // For example, a short of 6 gives 6 and 4 = 4 > 0, so isCharging becomes true.
                isCharging = (it.getShortAt(0) and maskCharging.toShort()) > 0
            }
        }
    }

    /**
     * Switch callbacks are ignored here; chargeNow performs the write instead.
     */
    override fun onSwitch(on: Boolean) {
    }

    override fun updateEnableState(enable: Boolean) {
        buttonViewLayout?.isButtonEnable = enable
    }

    /**
     * Charger absence is checked first. If the charger is in and not charging, no toast is shown.
     */
    private fun toast() {
        if (!isChargerInsert) {
            ToastUtils.showToast(context, R.string.charger_not_insert)
            return
        }
        if (isCharging) {
            ToastUtils.showToast(context, R.string.vehicle_charging)
            return
        }
    }

    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible) {
            trackButtonShow()
        }
    }

    private fun chargeNow() {
        trackNewClickEvent()
        // Nothing is written unless the value command, the on command and the mask are all
        // non-null and the device is a DynamicDevice. The button is disabled inside the write
        // callback whatever result it receives.
        config.value?.command?.let { command ->
            config.on?.command?.let { on ->
                config.value?.transform?.mask?.let { mask ->
                    (getDevice() as? DynamicDevice)?.writeBool(command, on, mask.toShort()) { _ ->
                        buttonViewLayout?.isButtonEnable = false
                    }
                }
            }
        }
    }
}
