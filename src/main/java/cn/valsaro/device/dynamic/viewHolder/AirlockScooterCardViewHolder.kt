/*
 * Drives a dynamic card that reports whether the air lock is open on the attached device. With no
 * device, the card shows the air lock title with a bluetooth-first prompt. Once the device
 * connects successfully or the screen resumes, checkState refreshes the card from HidManager,
 * swaps in a click handler that checks the BLE link, and writes the open state into the device
 * data map. A disconnect puts the card back into the prompt text.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.motor.beacon.hid.HidManager
import cn.valsaro.device.motor.beacon.hidbr.isSupportHidOverBr
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import kotlinx.coroutines.launch

class AirlockScooterCardViewHolder(context: Context, config: InfoViewConfig,
                                   deviceServerId: Int, deviceTag: String)
    : DynamicCommonCardViewHolder(context, config, deviceServerId, deviceTag) {

    /**
     * If no device is present when the holder is built, the card starts in its prompt state.
     */
    init {
        if (getDevice() == null) {
            setEnable(false)
        }
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        checkState(device)
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        // Only a false value changes the card here. A true value leaves the text as it is until
        // checkState runs from onDeviceConnectedSuccess or onResume.
        setEnable(connect)
    }

    /**
     * The prompt's click handler still navigates, and it replaces the BLE-checking handler that
     * updateState installs.
     */
    private fun setEnable(enable: Boolean) {
        if (!enable) {
            cardView.title = context.getString(R.string.air_lock)
            cardView.desc = context.getString(R.string.bluetooth_first)
            cardView.setOnClickListener {
                navigate()
            }
        }
    }

    private val connectCondition =
        ConditionConfig().apply {
            alert = AlertConfig().apply {
                type = "toast"
                title = context.getString(R.string.bluetooth_first)
            }
        }

    /**
     * The parent's condition wins. The toast condition is returned only when the parent gives null
     * and no device exists.
     */
    override suspend fun getNotEnableCondition(needRefresh: Boolean, response: Response?): ConditionConfig? {
        return super.getNotEnableCondition(needRefresh, response) ?:
        if (getDevice() == null) connectCondition else null
    }

    override fun onResume() {
        super.onResume()
        val device = getDevice()
        if (device is DynamicDevice)
            checkState(device)
    }

    private fun checkState(device: DynamicDevice) {
        // A card whose device is not the attached one is left untouched.
        if (isAttachDevice(device)) {
            scope().launch {
                updateState()
            }
        }
    }

    private var updating = false

    private fun updateState() {
        lifecycleOwner.lifecycleScope.launch {
            val device = getDevice() as? DynamicDevice
            val enable = device?.isSupportHidOverBr()
                ?: config.jump?.page?.contains("{\"route\":\"hid_br\"}") ?: false
            cardView.setOnClickListener {
                if (isBleConnected) {
                    navigate()
                } else {
                    ToastUtils.showToast(it.context, R.string.connect_device_first)
                }
            }
            // When open, the card shows the air lock title with a 2.0 suffix and the opened text.
            // When closed, it shows the reminder title and tips.
            val openState = HidManager.isAirlockOpen()
            if (openState) {
                cardView.title = "${context.getString(R.string.air_lock)}2.0"
                cardView.desc = context.getString(R.string.beacon_opened)
            } else {
                cardView.title = context.getString(R.string.beacon_open_remind)
                cardView.desc = context.getString(R.string.beacon_open_remind_tips_2)
            }
            // The escaped dollar makes the key the literal "$is_android_open_airlock", stored in
            // the data map for the current device's tag. If there is no current device, nothing is
            // written.
            DeviceManager.getCurrentDeviceBean()?.apply {
                DeviceDataManager.getDataMap(getDeviceTag(this)).apply {
                    put("\$is_android_open_airlock", openState)
                }
            }
        }
    }
}
