/*
 * Builds a dynamic view that talks to a Bluetooth device. It replaces the base holder with a
 * Bluetooth view holder and passes condition queries, full queries and named commands to it. It
 * also gives empty defaults for the parse, response and timeout callbacks, which subclasses
 * override as needed. The holder is built lazily on first use, and its connection callback runs
 * the holder's own handling before this view's onDeviceConnectedSuccess.
 */
package cn.valsaro.library.bluetooth.dynamic.view

import android.content.Context
import android.view.View
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandParser
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.BtDynamicViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame

abstract class BtDynamicView<T : CommonViewConfig>(context: Context, view: View, config: T, attachDeviceServerId: Int, attachDeviceTag: String) :
    DynamicView<T>(context, view, config, attachDeviceServerId, attachDeviceTag), NbBluetoothDevice.OnResponseListener,
    CommandParser.IParseStrategy.ParseCallback {

    /**
     * This is lazy, so the holder is first built when something touches it, such as setting
     * callback or sending a command.
     */
    override val viewHolder: BtDynamicViewHolder<T> by lazy {
        object : BtDynamicViewHolder<T>(context, view, config, attachDeviceServerId, attachDeviceTag) {

            /**
             * The holder's own connection handling runs first, so the view's hook sees the holder
             * after it has finished.
             */
            override fun onDeviceConnectedSuccess(device: DynamicDevice) {
                super.onDeviceConnectedSuccess(device)
                this@BtDynamicView.onDeviceConnectedSuccess(device)
            }
        }
    }

    /**
     * Only assignment is mirrored into the holder, and that includes assigning null. Reading this
     * property returns the local field.
     */
    var callback: ((Any) -> Unit)? = null
        set(value) {
            field = value
            viewHolder.callback = value
        }


    /**
     * The parse, response and timeout overrides below all have empty bodies, so subclasses
     * override only the ones they need.
     */
    override fun onParseBoolean(value: Int, result: Boolean) {
    }

    override fun onParseTime(value: Float, timeStr: String?) {

    }

    override fun onParseVersion(version: Int) {

    }


    override fun onParseUInt(result: Float) {

    }

    override fun onParseString(result: String?) {
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
    }

    override fun onParseVersion(version: Long) {

    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
    }

    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
    }

    open fun onCalculateValue(value: Number) {

    }

    open fun onDeviceConnectedSuccess(device: DynamicDevice) {

    }

    override fun onParseNotSupport() {
    }

    fun queryCondition(condition: ConditionConfig) {
        viewHolder.queryCondition(condition)
    }

    /**
     * 查询当前view的全部命令
     */
    protected fun query(delay: Long? = null) {
        // The delay, null by default, is handed to the holder unchanged.
        this.viewHolder.query(delay)
    }

    /**
     * 发送配置中存在的命令
     * @param command     命令名称，需要在在config中有！
     * @param data        子指令
     */
    fun sendCommand(command: String, data: Short?) {
        // Takes a Short sub-command. The ByteArray overload below takes raw data instead.
        viewHolder.sendCommand(command, data)
    }

    /**
     * 发送数据
     */
    fun sendCommand(command: String, data: ByteArray? = null) {
        // A call with only a command name resolves here, because only this overload gives data a
        // default.
        viewHolder.sendCommand(command, data)
    }
}
