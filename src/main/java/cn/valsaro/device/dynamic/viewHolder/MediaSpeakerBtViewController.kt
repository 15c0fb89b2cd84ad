/*
 * Drives a settings row that chooses whether media audio goes to the cellphone or the speaker.
 * Like the media Bluetooth controller, it tracks isOpen from HidBrManager through an initial
 * coroutine read and statusChanged, but it never displays that flag. Instead, the row text shows
 * the current MediaSwitchManager option and is refreshed on every resume. A choice from the option
 * dialog is refused with a toast unless sharing is open and the saved support_media_switch flag is
 * 1. The status listener is removed in the owner's onDestroy.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.hidbr.HidBrManager
import cn.valsaro.device.motor.beacon.hidbr.getHidBtManager
import cn.valsaro.device.motor.media.MediaSwitchManager
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.manager.SPManager
import kotlinx.coroutines.launch

class MediaSpeakerBtViewController(
        context: Context,
        config: CustomSwitcherConfig,
        deviceServerId: Int,
        deviceTag: String,
) :
        DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag),
        DefaultLifecycleObserver, AirlockStatusListener {

    var isOpen = false // 是否已经开启了多媒体蓝牙共享

    private val TAG = "MediaSpeakerBtViewController"

    // 设备多媒体蓝牙共享管理类
    val hidBrManager: HidBrManager? = attachDevice?.let { (it as NbBluetoothDevice).getHidBtManager() }

    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }

        this.scope().launch {
            // Until this read finishes, isOpen stays false, so an early choice shows the not-open
            // toast.
            isOpen = hidBrManager?.mediaEnable() == true
        }
        hidBrManager?.addStatusListener(this)
        // The text stays empty until the first onResume fills in the option.
        settingItem.setContent("")
    }

    private fun updateUI() {
        settingItem.setContent("")
        settingItem.setShowGoIcon(true)
        this.scope().launch {
            // Option 2 shows speaker; every other value shows cellphone.
            if (2 == MediaSwitchManager.getMediaSwitchOption()) {
                settingItem.post {
                    settingItem.setContent(R.string.media_switch_option_speaker)
                }
            } else {
                settingItem.post {
                    settingItem.setContent(R.string.media_switch_option_cellphone)
                }
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        updateUI()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        hidBrManager?.removeStatusListener(this)
    }

    override fun statusChanged(device: NbBluetoothDevice, version: Float, enabled: Boolean) {
        isOpen = hidBrManager?.isMediaEnable == true
        // Only isOpen changes here; the row text is left alone because it shows the switch option,
        // not the sharing state.
        Log.d(TAG, "statusChanged() called with: device = $isOpen")
    }

    override fun onOptionDialogItemClick(option: ListOption) {
        super.onOptionDialogItemClick(option)
        Log.d(TAG, "onOptionDialogItemClick() called with: option = ${option.value}")
        // This is checked before firmware support, so while sharing is off the media toast always
        // wins, even on unsupported firmware.
        if (!isOpen) {
            context.showToast(R.string.media_switch_toast_media)
            return
        }
        // A null preference store or a missing key counts as unsupported, as does any value other
        // than 1.
        val isSupportMediaSwitch = SPManager.getDefPreference()?.get("support_media_switch", -1) == 1
        if (isSupportMediaSwitch) {
            // 1 selects cellphone and 2 selects speaker, matching the check in updateUI. The row
            // text is set directly to the option's own text without posting, and any other value
            // is only logged.
            when (option.value?.toInt()) {
                1 -> {
                    MediaSwitchManager.setToCellphone()
                    settingItem.setContent(getString(option.text))
                }
                2 -> {
                    MediaSwitchManager.setToSpeaker()
                    settingItem.setContent(getString(option.text))
                }
                else -> {
                    Log.e(TAG, "onOptionSelected: unknown value ${option.value}")
                }
            }
        } else {
            context.showToast(R.string.media_switch_toast_firmware)
        }
    }

}
