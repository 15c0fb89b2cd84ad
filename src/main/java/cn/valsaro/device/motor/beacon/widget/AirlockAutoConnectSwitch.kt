/*
 * A settings row that wraps a SettingItem switch to show and change a device's auto-connect mode
 * through its HID manager. setDevice stores the device, hides the row, starts update to read the
 * current mode, and attaches this view as the switch listener. Turning the switch on is refused
 * with a toast when the manager reports the bond-miss state, and otherwise enables the mode.
 * Turning it off first shows a confirmation dialog, whose cancel restores the switch and whose
 * confirm disables the mode.
 */
package cn.valsaro.device.motor.beacon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout

import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.widget.SettingItem
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.device.motor.beacon.hfp.HfpIndex
import cn.valsaro.device.motor.beacon.hidbr.HID_BR_STATE_BOND_MISS_AND_OPEN
import cn.valsaro.device.motor.beacon.hidbr.getHidBtManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.launch

/**
 * Desc: 蓝牙钥匙回连开关
 */
class AirlockAutoConnectSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    CompoundButton.OnCheckedChangeListener {
    /**
     * Cast to NbBluetoothDevice wherever it is used, so any other DynamicDevice throws
     * ClassCastException; while it is null, update, write and setAutoConnect do nothing.
     */
    internal var device: DynamicDevice? = null
    private val subItemView: SettingItem = SettingItem(context)
    /**
     * Read by showCloseAlert each time the dialog is built, so a later customText call applies to
     * the next dialog.
     */
    private var mAlertMsg: String
    private var mAlertPositiveBtn: String

    init {
        subItemView.setSettingType(2)
        subItemView.setTitle(R.string.airlock_auto_connect)
        subItemView.setExplain(R.string.airlock_auto_connect_desc)
        subItemView.setIcon(R.mipmap.nb_ic_airlock_auto)
        addView(subItemView)
        mAlertMsg = context.getString(R.string.airlock_auto_connect_close_alert)
        mAlertPositiveBtn = context.getString(R.string.airlock_close_dialog_confirm)
    }

    fun setDevice(device: DynamicDevice) {
        this.device = device
        visibility = View.GONE
        update()
        // update delivers its result later through setCheckedNoCallback, so the loaded state never
        // reaches onCheckedChanged even though the listener is attached here.
        subItemView.getSwitchView().setOnCheckedChangeListener(this)
    }

    fun update() {
        device?.let {
            val hidBtManager = (it as NbBluetoothDevice).getHidBtManager()
            hidBtManager?.let {
                // The mode is read inside a coroutine, so the switch keeps its previous state
                // until the result arrives.
                context.scope().launch {
                    val isConnectMode = hidBtManager.isAutoConnectMode()
                    setCheckedNoCallback(isConnectMode)
                }
            }
        }
    }

    /**
     * Detaching the listener around the assignment keeps programmatic changes from acting as user
     * toggles; otherwise setting false would open the close dialog, and reverting a refused enable
     * would run onCheckedChanged again.
     */
    fun setCheckedNoCallback(isChecked: Boolean) {
        subItemView.getSwitchView().setOnCheckedChangeListener(null)
        subItemView.getSwitchView().isChecked = isChecked
        subItemView.getSwitchView().setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        Tracker.onCheckedChanged(buttonView, isChecked)
        if (isChecked) {
            val hidBtManager = device?.run {
                (this as NbBluetoothDevice).getHidBtManager()
            }
            // Example: switch turned on while currentAirlockState equals
            // HID_BR_STATE_BOND_MISS_AND_OPEN gives a toast and a silent revert to off, with no
            // mode write. A null manager falls to the else branch, where setAutoConnect finds no
            // manager and writes nothing.
            if (hidBtManager != null && hidBtManager.currentAirlockState == HID_BR_STATE_BOND_MISS_AND_OPEN) {
                ToastUtils.showToast(context, R.string.nb_airlock_bond_miss_tip)
                setCheckedNoCallback(false)
            } else {
                setAutoConnect(true)
            }
        } else {
            showCloseAlert()
        }
    }

    private fun showCloseAlert() {
        NbAlertDialog.Builder(context).setTitle(R.string.warm_prompt)
            .setMessage(mAlertMsg).setNegativeButton(R.string.cancel) { dialog, which ->
                Tracker.onClick(dialog, which)
                // Cancel puts the switch back on silently and leaves the device mode as it was.
                this.setCheckedNoCallback(true)
            }
            .setPositiveButton(mAlertPositiveBtn) { dialog, which ->
                Tracker.onClick(dialog, which)
                setAutoConnect(false)
            }.setCancelable(false).create().show()
    }

    /**
     * Sends the value little-endian under HfpIndex.AUTO_CONNECT with AirlockManager.CMD_HTP; for
     * example 0x0102 becomes [0x02, 0x01].
     */
    fun write(value: Short) {
        val data = ByteArray(2)
        data[0] = value.toByte() //低字节
        // Parsed as (value shr 8) and 0xFF; the sign extension of a negative Short is masked off,
        // so -1 gives [0xFF, 0xFF].
        data[1] = (value.toInt() shr 8 and 0xFF).toByte() //高字节
        device?.run {
            (this as NbBluetoothDevice).writeResponse(HfpIndex.AUTO_CONNECT, data, AirlockManager.CMD_HTP)
        }
    }

    /**
     * The switch is not touched here; it already shows the requested value, and only update
     * rereads the device.
     */
    private fun setAutoConnect(isConnectMode: Boolean) {
        device?.let {
            val hidBtManager = (it as NbBluetoothDevice).getHidBtManager()
            hidBtManager?.let {
                context.scope().launch {
                    hidBtManager.setConnectMode(isConnectMode)
                }
            }
        }
    }

    /**
     * A null argument keeps the current text, so callers may override any subset; funDesc replaces
     * the explanation set in init.
     */
    fun customText(funDesc: String?, alertMsg: String?, alertPositiveBtn: String?) {
        if (null != funDesc) {
            subItemView.setExplain(funDesc)
        }
        if (null != alertMsg) {
            mAlertMsg = alertMsg
        }
        if (null != alertPositiveBtn) {
            mAlertPositiveBtn = alertPositiveBtn
        }
    }
}
