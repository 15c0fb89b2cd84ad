/*
 * Wraps a ScooterPwdSettingView in a Bluetooth dynamic view holder that turns an entered password
 * into a two-byte command. When the view reports a password, it sends the configured command with
 * those bytes and passes onSetPwdComplete as the send callback. It also launches a separate
 * coroutine that asks the configured server to refresh cached exception data for this device.
 */
package cn.valsaro.device.scooter.viewHolder

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import kotlinx.coroutines.launch

open class ScooterPwdSettingViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    open val viewType: String
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context,
    ScooterPwdSettingView(context, null, 0, viewType),
    config,
    deviceServerId,
    deviceTag
) {

    /**
     * The cast matches the ScooterPwdSettingView that the constructor hands to the base class.
     */
    val settingView: ScooterPwdSettingView = view as ScooterPwdSettingView

    init {
        settingView.findViewById<View>(cn.valsaro.device.R.id.etPwd).tag = config
        settingView.rootView.tag = viewType
        settingView.pwdListener = (object : ScooterPwdSettingView.IPwdListener {
            override fun onPwdChanged(pwd: String) {
                // Empty or non-numeric input throws NumberFormatException. Only the low 16 bits
                // are kept, so 1234 (0x04D2) becomes bytes 0xD2, 0x04, and 70000 wraps to 4464.
                val pwdInt = pwd.toInt()
                // little-endian 16-bit password payload
                val bytes = byteArrayOf((pwdInt and 0xff).toByte(), (pwdInt shr 8 and 0xff).toByte())
                sendCommand(config.on?.command, bytes) {
                    onSetPwdComplete()
                }
                // This does not wait for the command callback, so the cache refresh is requested
                // even if the send never completes.
                lifecycleOwner.lifecycleScope.launch {
                    val deviceConfigWithServerId = DynamicConfigManager.getInstance().getDeviceConfigWithServerId(deviceServerId)
                    if (deviceConfigWithServerId != null) {
                        config.on?.server?.requestCacheException(deviceConfigWithServerId, deviceTag, null, true)
                    }
                }
            }
        })
    }

    /**
     * This is an empty hook for subclasses, invoked from the sendCommand callback above.
     */
    open fun onSetPwdComplete() {

    }
}
