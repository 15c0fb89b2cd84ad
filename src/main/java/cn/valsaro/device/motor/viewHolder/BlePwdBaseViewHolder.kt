/*
 * Base for the Bluetooth password setting row: subclasses supply the view and render the status
 * text through displayContent. Whether a password is set is stored in DeviceDataManager under
 * "$is_set_blepwd" for this deviceTag. The write-result listener and the clear option in the
 * dialog write that value, and setContent and navigate read it. The listener is registered while
 * the view is attached and removed on detach, so write results that arrive while detached do not
 * update the stored value.
 */
package cn.valsaro.device.motor.viewHolder

import cn.valsaro.library.bluetooth.dynamic.utils.toBool
import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.PasswordManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.viewHolder.CustomDynamicSwitchViewHolder
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.valsaro.lib.dialog.list.ListDialog

open class BlePwdBaseViewHolder<T : CustomSwitcherConfig>(
    context: Context, config: T, attachDeviceServerId: Int, deviceTag: String, view: View
) : CustomDynamicSwitchViewHolder<T>(context, view, config, attachDeviceServerId, deviceTag) {

    private val mListener = object : PasswordManager.WritePasswordListener {
        override fun onWritePasswordResult(newPassword: String?, code: Int) {
            // Only a successful write (code 0) with an attached device copies the device's
            // getHasPassword into the stored flag and refreshes the text.
            if (code == 0 && attachDevice != null) {
                DeviceDataManager.putValue(deviceTag, "\$is_set_blepwd", attachDevice!!.getHasPassword())
                setContent()
            }
        }
    }

    init {
        PasswordManager.instance.initPasswordStrategy(attachDevice)

        DeviceManager.updateBluetoothData()

    }

    /**
     * With no stored value nothing is displayed; a false flag shows un_set_password, and any other
     * toBool result shows had_set_password_1.
     */
    private fun setContent() {
        val isSet = DeviceDataManager.getValue(deviceTag, "\$is_set_blepwd")
        isSet?.let {
            displayContent(if (it.toBool() == false) R.string.un_set_password else R.string.had_set_password_1)
        }
    }

    /**
     * Does nothing by default; each subclass overrides it to put the text into its own view.
     */
    open fun displayContent(@StringRes resId: Int) {}

    /**
     * Toggling has no effect for this row; its actions go through navigate and the dialog instead.
     */
    override fun onSwitch(on: Boolean) {}

    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        // Ignores the caller's useFlag and always forwards false.
        super.writeByBt(on, command, false)
    }

    /**
     * Not set leads to the default navigation, set opens the clear/change dialog, and no stored
     * value does nothing.
     */
    override fun navigate() {
        val isSet = DeviceDataManager.getValue(deviceTag, "\$is_set_blepwd")
        isSet?.let {
            if (it.toBool() == false) {
                super.navigate()
            } else {
                showConfirmCloseDialog()
            }
        }
    }

    /**
     * Any incoming Bluetooth frame refreshes the status text from the stored flag.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        setContent()
    }

    private fun showConfirmCloseDialog() {
        val dialog = ListDialog(context)
        dialog.setSingleChoiceItems(dialog.context.resources.getStringArray(R.array.ble_password_item)) { _, which ->
            when (which) {
                0 -> {
                    PasswordManager.instance.clearPassword()
                    DeviceDataManager.putValue(deviceTag, "\$is_set_blepwd", false)
                    setContent()
                }

                1 -> super.navigate()
            }
            dialog.dismiss()
        }
        dialog.setButton(dialog.context.getString(R.string.cancel)) {
            dialog.dismiss()
        }
        dialog.show()

    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // 添加监听蓝牙密码设置状态
        PasswordManager.instance.addListener(mListener)
        // Refreshes on attach so the text reflects the current stored flag.
        setContent()
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // 移除监听蓝牙密码设置状态
        PasswordManager.instance.removeListener(mListener)
    }

}
