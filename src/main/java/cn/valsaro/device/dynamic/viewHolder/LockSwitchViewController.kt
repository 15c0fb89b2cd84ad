/*
 * Drives a lock-style switch view. User toggles on the view send the switch command, and confirmed
 * results animate the lock and publish the new state through sendLockEvent. The view is enabled
 * only while Bluetooth is connected.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.widget.ChangeLockView
import cn.valsaro.device.widget.LockSwitchView
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

class LockSwitchViewController(context: Context, config: SwitcherViewConfig, deviceId: Int, deviceTag: String, private val lockView: LockSwitchView = LockSwitchView(context)) : CustomDynamicSwitchViewHolder<SwitcherViewConfig>(context, lockView, config, deviceId, deviceTag) {

    private var lock: Boolean? = null

    init {
        lockView.listener = (object : ChangeLockView.StateChangeListener {
            override fun onStateChange(on: Boolean) {
                sendSwitchCommand(on)
            }
        })
        lockView.isEnabled = isBleConnected
    }

    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        // Always passes false for useFlag, whatever the caller asked for.
        super.writeByBt(on, command, false)
    }

    override fun onSwitch(on: Boolean) {
        // lock starts as null, so the first result always animates. A result equal to the last
        // one, for example true after true, is treated as a failed operation.
        if (lock != on) {
            lockView.lock(on)
            sendLockEvent(deviceTag, on)
        } else {
            lockView.onOperationFailed()
        }
        lock = on
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        lockView.isEnabled = connect
    }
}
