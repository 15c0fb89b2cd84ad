/*
 * Connects a lock/unlock switch view to the device's Bluetooth switch command. When the user
 * toggles the view, its listener records a tracking event. It then sends a command only when the
 * new state differs from the last state sent or reported. States reported by the device come in
 * through onSwitch, which moves the view and records that state, so the view's echo of that change
 * sends nothing. Whether the view can be touched follows the Bluetooth connection and
 * updateEnableState.
 */
package cn.valsaro.device.scooter.viewHolder

import android.content.Context
import cn.valsaro.device.dynamic.config.trackSwitchEvent
import cn.valsaro.device.dynamic.viewHolder.CustomDynamicSwitchViewHolder
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.scooter.widget.ScooterWarnModeView
import cn.valsaro.device.widget.ChangeLockView
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScooterLockViewHolder(context: Context,config: SwitcherViewConfig, deviceServerId: Int, deviceTag: String,private val lockView: ScooterWarnModeView = ScooterWarnModeView(context))
    : CustomDynamicSwitchViewHolder<SwitcherViewConfig>(context, lockView, config, deviceServerId, deviceTag) {

    /**
     * Last state that was either sent by this holder or reported through onSwitch. While it is
     * null, the first toggle always sends.
     */
    private var mSendSwitch: Boolean? = null

    init {
        addCommandToFirst = true
        lockView.lockString = getString(config.title)
        lockView.unlockString = getString(config.tips)
        lockView.isEnabled = isBleConnected
        lockView.listener = (object : ChangeLockView.StateChangeListener{
            override fun onStateChange(on: Boolean) {
                log("onStateChange: $on")

                this@ScooterLockViewHolder.trackSwitchEvent(on,trackEventExtra)
                // Example: after onSwitch(true), a later onStateChange(true) still records the
                // event but sends no command.
                if (mSendSwitch == null || mSendSwitch != on) {
                    sendSwitchCommand(on)
                    mSendSwitch = on
                }
            }
        })
        lockView.disableTouchCallback = {
            this@ScooterLockViewHolder.scope().launch(Dispatchers.Main) {
                checkDisable(
                )
            }
        }
    }

    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        // This holder always passes false for useFlag, whatever the caller asked for.
        super.writeByBt(on, command, false)
    }

    private var lock: Boolean? = null
    override fun onSwitch(on: Boolean) {
        if(lock == null && on) {
            lockView.playLockAnim = false
        }

        if(lock != on) {
            lockView.lock(on)
        }
        lock = on

        lockView.playLockAnim = true
        mSendSwitch = on
    }


    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        lockView.isEnabled = connect
    }

    override fun updateEnableState(enable: Boolean) {
        super.updateEnableState(enable)
        // Posted to the main dispatcher so the view is changed on the main thread, whichever
        // thread calls this.
        this.scope().launch(Dispatchers.Main) {
            lockView?.isEnabled = enable
        }
    }


    private fun log(msg:String){
        NBlog.i("ScooterLockViewHolder",msg)
    }
}
