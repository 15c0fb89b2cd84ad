/*
 * Watches a boolean device response and, the first time it is true while enabled, shows the
 * configured alert. Confirming that alert refreshes the condition config, then either shows the
 * condition's own alert or sends the configured command.
 */
package cn.valsaro.device.scooter.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TirePressureCheckViewHolder(context: Context, config: InfoViewConfig, deviceId: Int, deviceTag: String) :
    BtDynamicViewHolderImpl<CommonViewConfig>(context, TextView(context), config, deviceId, deviceTag) {

    /**
     * This is only ever set to true, so each holder instance shows the alert at most once.
     */
    private var alertFlag = false

    init {
        // The TextView stays hidden; the holder acts only through dialogs and commands.
        view.visibility = View.GONE
    }

    override fun onResponse(result: Any) {
        super.onResponse(result)
        // This check comes before the flag is set, so a true response while disabled does not use
        // up the one-time alert.
        if (!_isEnable) {
            return
        }
        if (result == true && !alertFlag) {
            alertFlag = true
            scope().launch(Dispatchers.Default) {
                delay(100)
                withContext(Dispatchers.Main) {
                    config.on?.alert?.apply {
                        showAlert(this, object : DialogClickListener(this) {
                            override fun onPositiveClick(): Boolean {
                                scope().launch(Dispatchers.Main) {
                                    execCloseTirePressureCheck()
                                }
                                return true
                            }
                        })
                    }
                }
            }
        }
    }

    private suspend fun execCloseTirePressureCheck() {
        val on = config.on ?: return
        val conditionConfig = on.condition ?: return

        val alert = conditionConfig.alert
        // refreshCondition runs before isEnable(), so the check reads the condition after the
        // refresh.
        refreshCondition(conditionConfig)

        // When the condition is disabled, no command is sent; the condition's alert is shown if it
        // has one.
        if (!conditionConfig.isEnable()) {
            if (alert != null) {
                showAlert(alert)
            }
            return
        }
        config.on?.command?.apply {
            sendCommand(this)
        }

    }
}
