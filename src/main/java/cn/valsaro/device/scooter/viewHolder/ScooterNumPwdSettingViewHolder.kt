/*
 * When password setting finishes, evaluates the transform expression from the config's common
 * extra and sends the result as a short with that extra's command. It then emits PwdFinishEvent on
 * EventFlow.
 */
package cn.valsaro.device.scooter.viewHolder

import android.content.Context
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.PwdFinishEvent
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import kotlinx.coroutines.launch

class ScooterNumPwdSettingViewHolder(context: Context, config: InfoViewConfig, deviceServerId: Int, deviceTag: String, override val viewType: String)
    : ScooterPwdSettingViewHolder(context, config, deviceServerId, deviceTag, viewType) {

    override fun onSetPwdComplete() {
        config.getCommonExtra()?.let {
            it.value?.let {
                it.transform?.calculateExpr()?.let { value ->
                    var asFloat : Int? = null
                    try {
                        // The result goes through a string to Double to Int, so 12.7 becomes 12.
                        // Any exception leaves asFloat null, and then no command is sent.
                        asFloat = dataManager.expression.calculate(value).toString().toDouble().toInt()
                    } catch (exception: Exception) {
                    }
                    asFloat?.let { asFloat ->
                        sendCommand(it.command,asFloat.toShort())
                    }
                }
            }
        }
        // Runs even when no command was sent.
        sendFinishEvent()
    }

    private fun sendFinishEvent(){
        this.scope().launch {
            EventFlow.emit(PwdFinishEvent())
        }
    }
}
