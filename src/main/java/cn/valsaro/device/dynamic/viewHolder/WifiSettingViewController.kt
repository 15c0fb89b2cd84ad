/*
 * Setting row for a device's Wi-Fi. The parsed SSID string decides whether Wi-Fi counts as set. A
 * tap then opens either the React Native page for setting Wi-Fi or, when Wi-Fi is already set, a
 * list dialog offering to set it again or clear it. Clearing sends a 16-byte zeroed SSID and
 * queries the device again.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

import com.valsaro.lib.dialog.list.ListDialog

class WifiSettingViewController(context: Context, config: CustomSwitcherConfig, deviceServerId: Int, deviceTag: String) :
    DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag) {
    /**
     * This stays null until the first string is parsed; a null result also leaves it null.
     */
    private var setted: Boolean? = null // 是否设置过wifi

    init {
        settingItem.also {
            it.setShowGoIcon(true)
            it.setDebounceClickListener {
                // Taps do nothing while setted is null, so the row only responds after a parse has
                // produced a value.
                setted?.let {
                    if (it) {
                        showOptionDialog()
                    } else {
                        navigateToWifiSetting()
                    }
                }
            }
            it.tvContent.maxLines = 2
        }
    }

    private fun navigateToWifiSetting() {
        ProviderManager.getProvider<RNProvider>("/react/provider")!!.toRNPage("Firmware", mapOf("route" to "setWifi"))
    }

    private fun showOptionDialog() {
        val dialog = ListDialog(context)
        // which is the index into R.array.wifi_option; only positions 0 and 1 are handled, and any
        // other index does nothing.
        dialog.setSingleChoiceItems(dialog.context.resources.getStringArray(R.array.wifi_option)) { _, which ->
            when (which) {
                0 -> {
                    navigateToWifiSetting()
                }
                1 -> {
                    clearWifi()
                    // The row switches to unset at once, without waiting for the reply to the
                    // follow-up query.
                    setted = false
                    settingItem.setContent(R.string.unset)
                }
            }
        }
        dialog.setButton(dialog.context.getString(R.string.cancel)) {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun clearWifi() {
        val device = getDevice()
        // If the device is not a DynamicDevice, no command is sent and no query is made.
        if (device is DynamicDevice) {
            val ssid = ByteArray(16)
            device.sendCommand("setWifiSsid", ssid)
            query(200L)
        }
    }

    override fun onParseString(result: String?) {
        super.onParseString(result)
        setted = result?.replace("\u0000", "")?.let { it.length > 0 }
        if (setted == true) {
            settingItem.setContent(result!!)
        } else {
            settingItem.setContent(R.string.unset)
        }
    }

}
