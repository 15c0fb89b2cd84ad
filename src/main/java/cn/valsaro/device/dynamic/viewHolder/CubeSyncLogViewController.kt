/*
 * Hidden switcher holder that runs a log sync with the device and passes progress to an
 * ILogReportListener. The read command and the receiving board id come from the config's common
 * extra via attachDevice. Frames from onResponse or onReport reach the listener as hex only when
 * they match both. A sync starts 5 s after construction if already connected, and after each
 * successful connect. A parsed value equal to logState.finish signals completion.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.valsaro.device.analyse.ILogReportListener
import cn.valsaro.device.analyse.ILogReporter
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.BtDynamicViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.hexString
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * 在初始化和蓝牙连接成功的时候，会自动触发同步记录的启动
 */
class CubeSyncLogViewController(
    context: Context, config: SwitcherViewConfig, deviceId: Int, deviceTag: String
) : BtDynamicViewHolder<SwitcherViewConfig>(context, TextView(context), config, deviceId, deviceTag), ILogReporter {

    /**
     * Set by initReceiveLogParams; while it or commandRid is null, onReceiveFrame drops every
     * frame.
     */
    var readConfig: CommandConfig? = null

    /**
     * Receive id of the board named by readConfig.module.
     */
    var commandRid: Int? = null

    var listener: ILogReportListener? = null

    /**
     * Parsed from the "extra_str" string inside config.extra; null when extra is missing.
     */
    val logState: CubeSyncLogState? = config.extra?.let {
        Gson().fromJson(it.get("extra_str")?.asString, CubeSyncLogState::class.java)
    }

    init {
        addCommandToFirst = true
        view.visibility = View.GONE
        // attachDevice may still be null here, so both params can stay null until
        // onDeviceConnectedSuccess tries again.
        initReceiveLogParams()
        if (isBleConnected) {
            startSyncLog()
        }
    }

    override fun setLogReportListener(listener: ILogReportListener?) {
        this.listener = listener
    }

    override fun getLoopCommandName(): String = config.commandName.orEmpty()

    override fun getReportRequestConfig(): RequestConfig? {
        return config.on?.server
    }

    // 已获取到读取命令和接收模块 id 时不再重复获取
    private fun initReceiveLogParams() {
        // If only one of the two was resolved, both are looked up again.
        if (readConfig != null && commandRid != null) return
        config.getCommonExtra()?.value?.command?.let {
            val commandConfig = attachDevice?.getCommandConfig(it)
            readConfig = commandConfig
            if (commandConfig != null) {
                commandRid = attachDevice?.getBoard(commandConfig.module)?.receiveId()?.toInt()
            }
        }
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        initReceiveLogParams()
        startSyncLog()
    }

    override fun onConnectionStateChanged(state: ConnectionState) {
        // Only DISCONNECTED is reported, and super is not called.
        if (state == ConnectionState.DISCONNECTED) listener?.onDisconnected()
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        logState?.let { s ->
            val type = decimal(result).toInt()
            // With finish 2, a parsed type of 2 calls onFinish; a null finish never matches.
            if (s.finish == type) listener?.onFinish()
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        onReceiveFrame(frame)
    }

    private fun onReceiveFrame(frame: NbFrame) {
        if (readConfig == null || commandRid == null) return
        val data = frame.data ?: return
        // All three must match: cmd and index from readConfig, and the frame id equal to
        // commandRid.
        if (readConfig!!.r_cmd == frame.cmd.toInt() && readConfig!!.r_index == frame.index.toInt() && commandRid == frame.id.toInt()) {
            listener?.onResponse(data.hexString())
        }
    }

    override fun onReport(device: NbBluetoothDevice, frame: NbFrame) {
        super.onReport(device, frame)
        frame ?: return
        onReceiveFrame(frame)
    }

    private fun startSyncLog() {
        delayStartLog(5000L)
    }

    /**
     * With a delay, it posts itself with no delay on the view's handler, so startSyncLog's 5000
     * sends about 5 s later. With no delay, it calls onStart and sends config.on's command and
     * data. If config.on is null, nothing happens.
     */
    fun delayStartLog(delay: Long? = null) {
        config.on?.let {
            if (delay != null) {
                view.postDelayed({ delayStartLog() }, delay)
            } else {
                listener?.onStart()
                sendCommand(it.command, it.data)
            }
        }
    }

    /**
     * Status values read from JSON; this class only reads finish.
     */
    class CubeSyncLogState {

        @SerializedName("state_none")
        val none: Int? = null

        @SerializedName("state_uploading")
        val uploading: Int? = null

        @SerializedName("state_finish")
        val finish: Int? = null
    }
}
