/*
 * A reset-data jump item that sends configured post commands once a write finishes, either after
 * writeAndQuery or on server write success. Commands go over BLE when it is connected, or through
 * the cloud device when the item is double-channel and BLE is not connected. With BLE, the device
 * is queried after the last command completes; on the cloud path, a delayed cloud request replaces
 * that query. The item's content text is cleared at init and after every switch or parse callback.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.config.OperationStrategy

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 重置数据跳转项，写入后下发后置指令
 */
class ResetDataJumpViewSubHolder(
    context: Context, config: CustomSwitcherConfig, deviceServerId: Int, deviceTag: String
) : DynamicJumpViewSubHolder<CustomSwitcherConfig>(context, config, deviceServerId, deviceTag) {

    override suspend fun writeAndQuery(on: Boolean, strategy: OperationStrategy, showNetworkPageLoading: Boolean) {
        // Post commands start only after the superclass write returns.
        super.writeAndQuery(on, strategy, showNetworkPageLoading)
        //蓝牙通道全部执行完才查询
        dispatchPostCommandsIfNeeded()
    }

    private fun dispatchPostCommandsIfNeeded() {
        sendPostCommands()
    }


    /**
     * 处理后置指令，
     */
    private fun sendPostCommands() {
        // With no post config the list is empty, and the code goes straight to finishPostCommands.
        val commands = config.post?.commands.orEmpty()
        if (commands.isEmpty()) {
            finishPostCommands()
            return
        }
        // With three commands, indices 0 and 1 are sent plainly and only index 2 (lastIndex)
        // carries the query flag.
        commands.forEachIndexed { index, command ->
            //是不是最后一个指令操作完后查询设备数据
            val queryDeviceData = index == commands.lastIndex
            sendPostCommand(command, queryDeviceData)
        }
    }

    private fun sendPostCommand(command: String, queryDeviceData: Boolean) {
        // Post commands go over BLE when connected; a double-channel item without BLE sends them
        // through the cloud.
        if (isBleConnected) {
            sendBlePostCommand(command, queryDeviceData)
            return
        }
        if (shouldSendPostCommandByCloud()) {
            sendCloudPostCommand(command, queryDeviceData)
        }
    }

    private fun sendBlePostCommand(command: String, queryDeviceData: Boolean) {

        if (queryDeviceData) {
            // Only the last command's completion callback leads to query.
            sendCommand(command) {
                finishPostCommands()
            }
        } else {
            sendCommand(command)
        }
    }

    private fun sendCloudPostCommand(command: String, queryDeviceData: Boolean) {
        // Returns without sending when there is no cloud device or it does not support the
        // command.
        val cloudDevice = CloudDeviceManager.cloudDevice ?: return
        if (!cloudDevice.isSupportCommand(command)) {
            return
        }
        cloudDevice.sendCloudCommand(command, null, { response ->
            if (queryDeviceData && response?.status == 3) {
                coroutineScope().launch {
                    delay(5000)
                    cloudDevice.doRequest()
                }
            }
        })
    }

    private fun shouldSendPostCommandByCloud(): Boolean {
        return !isBleConnected && config.doubleChannel
    }

    /**
     * 最后一个post指令执行完成
     */
    private fun finishPostCommands() {
        // On the cloud path nothing is queried here, including when the command list is empty; the
        // delayed doRequest does the refreshing instead.
        if (shouldSendPostCommandByCloud()) {
            return
        }
        query()
    }

    private fun clearContent() {
        settingItem.setContent("")
    }

    override fun onSwitch(on: Boolean) {
        clearContent()
    }

    override fun onParseBoolean(value: Int, result: Boolean) {
        super.onParseBoolean(value, result)
        clearContent()
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        clearContent()
    }

    override fun onWriteServerSuccess(on: Boolean) {
        // A server-side write success also dispatches the post commands; the superclass is not
        // called here.
        dispatchPostCommandsIfNeeded()
    }

    init {
        clearContent()
    }
}
