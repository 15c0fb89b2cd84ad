/*
 * Passes each UpdateSmartSoftwareEvent published on EventFlow to onSwitch with the event's isOpen
 * value, collecting in the host's lifecycleScope so collection ends when that scope is cancelled.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.UpdateSmartSoftwareEvent
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import kotlinx.coroutines.launch

class DynamicNimbleSwitchSettingViewHolder(context: Context,config: SwitcherViewConfig,deviceServerId:Int, deviceTag:String) : DynamicSwitchSettingViewSubHolder<SwitcherViewConfig>(context,config,deviceServerId,deviceTag) {

    /**
     * The cast throws ClassCastException when the context is not a LifecycleOwner.
     */
    val lifecycleOwner = context as LifecycleOwner

    init {
        handleEvent()
    }

    private fun handleEvent(){
        lifecycleOwner.lifecycleScope.launch {
            EventFlow.collect{
                if(it is UpdateSmartSoftwareEvent){
                    onSwitch(it.isOpen)
                }
            }
        }
    }
}
