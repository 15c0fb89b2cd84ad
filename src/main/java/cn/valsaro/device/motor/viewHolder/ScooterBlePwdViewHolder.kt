/*
 * Adds a password switch row. Once a password is set, tapping the row asks the user to turn the
 * password off or to open the normal navigation. Turning it off first reads a function-flag word
 * from the device and caches it. If the NFC bit is set, the password is cleared by a write;
 * otherwise the user is offered to switch NFC on. Turning NFC on writes the cached word with the
 * NFC bit added, then reads it again 200 ms later to refresh the cache. setPassword follows the
 * parsed switch state and decides which path navigate takes.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.view.View
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.viewHolder.DynamicSwitchSettingViewSubHolder
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.nbbluetooth.getInt
import cn.valsaro.library.nbbluetooth.toBytes
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.lib.dialog.list.ListDialog
import kotlinx.coroutines.launch

class ScooterBlePwdViewHolder(
    context: Context, config: CustomSwitcherConfig,
    attachDeviceServerId: Int, deviceTag: String
) : DynamicSwitchSettingViewSubHolder<CustomSwitcherConfig>(
    context, config, attachDeviceServerId, deviceTag
) {

    companion object {
        /**
         * Evaluates to 8 (bit 3). isNFCOn tests (data and 8) > 0, so 0x0009 counts as on and
         * 0x0001 as off.
         */
        const val NFCStateMask = 0x02 shl 2
        private fun isNFCOn(data: Int): Boolean {
            return data and NFCStateMask > 0
        }

        const val rNFCState = "rFunBool"
        const val wNFCState = "setFunBool"
    }

    private var setPassword = false
    /**
     * Holds the last word read with rNFCState. It is null until a read answers, and openNFC does
     * nothing while it is null.
     */
    var nfcStateDataCache: Int? = null

    init {
        settingItem.setSettingType(1)
    }

    override fun navigate() {
        if (!setPassword) {
            super.navigate()
        } else {
            showConfirmCloseDialog()
        }
    }

    private fun showConfirmCloseDialog() {
        ListDialog(context).apply {
            setSingleChoiceItems(context.resources.getStringArray(R.array.ble_password_item)) { _, i ->
                when (i) {
                    // Indexes 0 and 1 follow the order of the ble_password_item string array; any
                    // other index only dismisses the dialog.
                    0 -> checkNFCState()
                    1 -> super.navigate()
                }
                dismiss()
            }
            setButton(context.getString(R.string.cancel)) {
                dismiss()
            }
        }.show()
    }

    private fun checkNFCState() {
        sendCommand(rNFCState) { frame ->
            frame?.data?.let {
                val data = it.getInt(0, 2)
                nfcStateDataCache = data
                if (isNFCOn(data)) {
                    closePwd()
                } else {
                    showNFCAlert()
                }
            }
        }
    }

    private fun closePwd() {
        setPassword = false
        sendCommand(config.on?.command, byteArrayOf(0, 0))
    }

    private fun showNFCAlert() {
        view.getLifecycleScope().launch {
            NbAlertDialog.Builder(context)
                .setMessage(context.getString(R.string.scooter_nfc_password_close_tip))
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.scooter_nfc_password_open)) {
                    _, _ -> openNFC()
                }
                .setNegativeButton(context.getString(R.string.cancel)) { _, _ -> }
                .create()
                .show()
        }
    }

    private fun openNFC() {
        if (nfcStateDataCache != null) {
            // Example: a cached 0x0001 becomes 0x0009, keeping the other flag bits as they were
            // read.
            val data = nfcStateDataCache!! or NFCStateMask
            sendCommand(wNFCState, data.toBytes())
            // The read-back runs 200 ms after the write. A frame that arrives with no data sets
            // the cache to null, which disables openNFC until another read answers.
            view.postDelayed({
                sendCommand(rNFCState) { frame ->
                    if (frame != null) {
                        nfcStateDataCache = frame.data?.let {
                            it.getInt(0, 2)
                        }
                    }
                }
            }, 200)
        }
    }

    override fun onSwitch(on: Boolean) {
        // 这里置空，防止发送开关指令
    }

    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        // Forces useFlag to false for every switch write from this row.
        super.writeByBt(on, command, false)
    }

    override fun onParseBoolean(value: Int, result: Boolean) {
        super.onParseBoolean(value, result)
        // Parsing is the only place that can set setPassword to true here; closePwd clears it
        // locally.
        setPassword = result
    }

    override fun updateEnableState(enable: Boolean) {
        super.updateEnableState(enable)
        // The link click handler checks this flag, so the hyperlink does nothing while the row is
        // disabled.
        view.isClickable = enable
    }

    override fun setLink(title: String, clickListener: View.OnClickListener?) {
        // The title and listener passed in are ignored. The link comes from config.hyperlinks, and
        // if there are none no link is set.
        config.hyperlinks?.let { hyperlinks ->
            super.setLink(getString(hyperlinks.title)) {
                if (view.isClickable) {
                    DynamicConfigManager.getInstance().navigate(this, hyperlinks.jump)
                }
            }
        }
    }
}
