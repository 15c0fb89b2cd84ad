/*
 * Sends the configured "on" command to the device, then reads an integer from the reply's data
 * bytes and posts it to the server as the "status" field. The server write runs in a coroutine on
 * the IO dispatcher.
 */
package cn.valsaro.device.scooter.viewHolder

import android.content.Context
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.dynamic.viewHolder.DynamicJumpViewHolder
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.library.bluetooth.dynamic.config.OperationStrategy
import cn.valsaro.library.nbbluetooth.getInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UlockRecoverViewHolder(context: Context, config: CustomSwitcherConfig, deviceServerId: Int, deviceTag: String) :
    DynamicJumpViewHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag) {

    override suspend fun writeAndQuery(on: Boolean, strategy: OperationStrategy, showNetworkPageLoading: Boolean) {
        sendCommand(config.on?.command) {
            scope().launch(Dispatchers.IO) {
                // If the reply, its data or the parsed value is null, nothing is sent to the
                // server.
                it?.data?.getInt(1, 3)?.let { value ->
                    writeByServer(
                        true,
                        showNetworkPageLoading,
                        mutableMapOf<String, Any>("status" to value)
                    )
                }
            }
        }
    }
}
