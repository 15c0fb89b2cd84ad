/*
 * Drives a two-state switch control that writes on/off commands over Bluetooth, a cloud device or
 * a server request, and renders device data back into the switch. A tap enters
 * sendSwitchCommandInner, which rejects overlapping taps with an atomic flag. It then runs the
 * disable checks, the optional confirmation or option dialog and the condition alert, and calls
 * writeAndQuery, or, for a double-channel device without Bluetooth, the cloud path in
 * handleNotBleConnected. Parsed values, server values and the saved preference all render through
 * onSwitch, while mFlag keeps the raw value that masked commands are merged into. targetState and
 * retryCount tie a Bluetooth write to the next parsed states, re-querying up to three times until
 * the requested state is reported.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

import android.content.Context
import android.content.DialogInterface
import android.view.View
import cn.valsaro.commonlibs.route.DeviceCommandResp
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.AlertConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommandParser
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.bluetooth.dynamic.config.OperationStrategy
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.getIntAt
import cn.valsaro.tools.util.StringUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Button code for a touch outside the dialog; showSwitchAlertIfNeeded matches the same value,
 * written as -100, together with the negative button.
 */
const val TOUCH_OUTSIDE = -100

/**
 * Rendering goes through onSwitch, which this class calls but does not define, so subclasses
 * supply the switch UI; showLoading, dismissLoading, onJump and onOptionSelected are empty here
 * and can be overridden.
 */
abstract class DynamicSwitcherViewHolder<T : SwitcherViewConfig>(
    context: Context,
    view: View,
    config: T,
    attachDeviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolder<T>(context, view, config, attachDeviceServerId, deviceTag), DynamicSwitcher, IAlert {

    /**
     * Set by compareAndSet when a tap starts and cleared on each return of the check phase, before
     * any write is issued; a tap that arrives while it is set only flips the switch back.
     */
    private val switching = AtomicBoolean(false)

    /**
     * showSwitchAlertIfNeeded 弹窗时，选择的option
     */
    private var optionInDialog: ListOption? = null

    /**
     * 记录原始值
     */
    protected var mFlag: Short? = null

    /**
     * 当前开关状态
     */
    var currentState = false
        /**
         * Written only by onParseBoolean, so it follows the last parsed state, not the tapped one.
         */
        private set

    // 用于验证是否需要重试查询的目标状态
    private var targetState: Boolean? = null

    // 重试计数器
    private var retryCount = 0

    // 最大重试次数
    private val MAX_RETRY_COUNT = 3

    /**
     * Makes the provider's Bluetooth-disconnect dialog close at most once per holder, the first
     * time a cached cloud read for the value command is found on a double-channel switch.
     */
    private var hasClosedBtDisconnectDialog = false

    /**
     * Shows the state saved under the preference key as soon as the view attaches, until fresh
     * values arrive; nothing happens when there is no server key or no saved value.
     */
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        coroutineScope().launch(Dispatchers.Main) {
            getSpKey()?.let {
                dataManager.getFromSp(it, null)?.let { state ->
                    switch_(isOnValue(state))
                }
            }
        }
    }

    /**
     * Passes the on and off conditions, either of which may be null, to queryCondition after the
     * base connect handling.
     */
    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        queryCondition(config.on?.condition)
        queryCondition(config.off?.condition)
    }

    /**
     * On a double-channel switch whose value command already has a cached cloud read, removes
     * every enable condition that lists the Bluetooth-connected key. The filtered list is written
     * back to config, so the removal holds for each later condition check that reads it.
     */
    private fun filterEnableConditionsIfNeeded() {
        if (config.doubleChannel) {
            val cloudDevice = CloudDeviceManager.cloudDevice
            val cache = config.value?.command?.let { cloudDevice?.getReadCommandCache(it) }
            if (cache != null) {
                if (!hasClosedBtDisconnectDialog) {
                    ProviderManager.getProvider<DeviceProvider>("/device/provider").closeBtDisconnectDialog()
                    hasClosedBtDisconnectDialog = true
                }
                config.enableConditions = config.enableConditions
                    ?.filter { it.valueKeys?.contains("\$is_bt_connect") != true }
            }
        }
    }

    /**
     * Filters before the base update and before navigation, so the enable and disable checks that
     * follow read the trimmed condition list.
     */
    override fun updateEnableState(enable: Boolean) {
        filterEnableConditionsIfNeeded()
        super.updateEnableState(enable)
    }

    override fun navigate() {
        filterEnableConditionsIfNeeded()
        super.navigate()
    }

    /**
     * 点击 开关
     */
    open fun sendSwitchCommand(on: Boolean, ignoreAlert: Boolean = false) {
        sendSwitchCommandInner(on, ignoreAlert)
    }

    /**
     * 根据当前数据中 mask 对应位的状态，计算翻转后的命令数据
     */
    fun calculateSwitchValue(data: Int, mask: Int): String {
        // Any set masked bit in data yields set 0, otherwise set equals the mask, and getOpDataFor
        // packs mask and set as hex. Example: data 0x0005, mask 0x0004 gives "04000000"; data
        // 0x0001 gives "04000400".
        val set = if (data and mask != 0) 0 else mask
        return getOpDataFor(mask, set)
    }


    internal fun sendSwitchCommandInner(on: Boolean, ignoreAlert: Boolean = false) {
        NbBluetoothClient.logger.invoke(
            LOG_TAG,
            "sendSwitchCommand: on = $on"
        )
        // 确保同一时间只有一个在检查
        if (!switching.compareAndSet(false, true)) {
            // 切换中的点击，恢复开关状态
            switch_(!on)
            return
        }
        NbBluetoothClient.logger.invoke(
            LOG_TAG,
            "sendSwitchCommand: not switching"
        )

        coroutineScope().launch(Dispatchers.Main) {
            // A double-channel device without Bluetooth is handled entirely by the cloud path,
            // which repeats the disable and alert checks and clears switching itself on each
            // return.
            val isDoubleChannel = config.doubleChannel
            val isBtConnected = isBleConnected
            if (!isBtConnected && isDoubleChannel) {
                handleNotBleConnected(on, ignoreAlert)
                return@launch
            }

            // 检查设备是否可用
            if (checkDisable()) {
                // A blocked control has already shown its reason inside checkDisable; only the
                // switch is reverted here.
                NbBluetoothClient.logger.invoke(LOG_TAG, "sendSwitchCommand: checkDisable")
                switch_(!on)
                switching.set(false)
                return@launch
            }

            // 检查对话框
            if (!ignoreAlert && showSwitchAlertIfNeeded(on)) {
                // A shown dialog takes over: its positive or option handler writes later, and its
                // negative or outside handler reverts, so this tap ends without touching the
                // switch.
                NbBluetoothClient.logger.invoke(LOG_TAG, "sendSwitchCommand: showSwitchAlertIfNeeded")
                // 显示切换提示
                switching.set(false)
                return@launch
            }

            // The helper reverts the switch itself whenever its alert appears, so no switch_ call
            // is needed on this return.
            if (showDisableSwitchAlertIfNeeded(on)) {
                NbBluetoothClient.logger.invoke(
                    LOG_TAG,
                    "sendSwitchCommand: showDisableSwitchAlertIfNeeded"
                )
                switching.set(false)
                return@launch
            }

            // 开始设备交互
            switching.set(false)
            targetState = on
            writeAndQuery(on)
        }
    }

    private fun isServerConfigExist(on: Boolean): Boolean {
        return if (on) {
            config.on?.server != null
        } else {
            config.off?.server != null
        }
    }

    /**
     * 双通道场景，处理ble未连接情况
     */
    private suspend fun handleNotBleConnected(on: Boolean, ignoreAlert: Boolean) {
        // When checkNetwork fails, the tap is reverted without any alert.
        if (!checkNetwork()) {
            // 恢复开关
            switch_(!on)
            switching.set(false)
            return
        }

        // 检查设备是否可用
        if (checkDisable()) {
            switch_(!on)
            switching.set(false)
            return
        }

        // server存在配置，但是网络请求失败
        if (isServerConfigExist(on) && !writeByServer(on, true)) {
            // Reached only when a server config exists for this state and its request failed. A
            // successful server write does not stop the flow: it continues and also sends the
            // cloud command below.
            showAlert(1)
            switch_(!on)
            switching.set(false)
            return
        }

        NbBluetoothClient.logger.invoke(LOG_TAG, "sendSwitchCommand: handleNotBleConnected")

        val cloudDevice = CloudDeviceManager.cloudDevice

        // 这时，如果要云端指令&有不交互指令，那么要拦截检查非交互指令需要的值
        val command = config.value?.command
        // A value command with no cached cloud read aborts and reverts, as the mask-flip branch
        // below reads the current value from that cache; without any value command, cache is just
        // null and the flow continues.
        val cache = command?.let { cloudDevice?.getReadCommandCache(it) } ?: run {
            if (command == null) null else {
                NbBluetoothClient.logger.invoke(LOG_TAG, "sendSwitchCommand: handleNotBleConnected cache==null")
                switch_(!on)
                switching.set(false)
                return
            }
        }

        // 检查对话框
        if (!ignoreAlert && showSwitchAlertIfNeeded(on)) {
            switching.set(false)
            return
        }

        // As on the connected path, this runs even when ignoreAlert is true, so an unmet
        // condition still blocks the cloud command.
        if (showDisableSwitchAlertIfNeeded(on)) {
            switching.set(false)
            return
        }

        // Send data is chosen in priority order: a fixed hex payload, then data alone as two
        // little-endian bytes, then data merged into mFlag's masked bits, then the cached value
        // with the transform mask flipped. isNeedQuery stays true only for that last case.
        val commandConfig = if (on) config.on else config.off
        // 取出命令数据呢
        val hex = commandConfig?.hex
        val data = commandConfig?.data
        val mask = commandConfig?.mask
        var sendData: ByteArray? = null
        var isNeedQuery = true
        if (hex != null) {
            sendData = StringUtils.hexToByteArray(hex)
            isNeedQuery = false
        }
        if (sendData == null) {
            if (data != null) {
                isNeedQuery = false
                if (mask == null) {
                    // Example: data 0x0102 is sent as bytes 02 01.
                    sendData = ByteArray(2).apply {
                        this[0] = data.toByte()
                        this[1] = (data.toInt() shr 8 and 0xFF).toByte()
                    }
                } else {
                    if (mFlag != null) {
                        // Keeps the bits of mFlag inside mask, then ORs in data. Example: mFlag
                        // 0x00F3, mask 0x00F0, data 0x0004 gives 0x00F4, sent as F4 00; a null
                        // mFlag leaves sendData null.
                        val calculateData = (mFlag!!.toInt() and mask.toInt()).toShort()
                        val finalSendData = (calculateData.toInt() or data.toInt()).toShort()
                        sendData = ByteArray(2).apply {
                            this[0] = finalSendData.toByte()
                            this[1] = (finalSendData.toInt() shr 8 and 0xFF).toByte()
                        }
                    }
                }
            } else {
                // 按 transform 的 mask 翻转缓存中的当前值
                val expressionValue = config.value?.transform?.mask
                if (expressionValue != null) {
                    // Flips the mask bits of the int getIntAt(0) reads from the cache and decodes
                    // the mask-plus-set hex into bytes; a read of 1 with mask 4 gives bytes 04 00
                    // 04 00.
                    sendData = cache?.data
                        ?.let { calculateSwitchValue(it.getIntAt(0), expressionValue) }
                        ?.decodeHex()
                } else {
                    isNeedQuery = false
                }
            }
        }

        val switchCommand = commandConfig?.command ?: ""
        switching.set(false)
        targetState = on
        // With no cloud device, or one that does not support the command, nothing is sent and the
        // switch stays as tapped; an absent command is checked as an empty name.
        if (cloudDevice?.isSupportCommand(switchCommand) == true) {
            // The wait flag comes from shouldWaitCloudCommandResponse, false unless a subclass
            // overrides it.
            val shouldWait = shouldWaitCloudCommandResponse(switchCommand, sendData)
            cloudDevice?.sendCloudCommandWithLoading(
                context,
                switchCommand,
                sendData,
                isNeedQuery,
                { show, msg ->
                    if (show) {
                        showLoading(msg)
                    } else {
                        dismissLoading()
                    }
                },
                { status, resp ->
                    if (handleCloudCommandResult(switchCommand, sendData, status, resp)) {
                        // When handleCloudCommandResult returns true the subclass owns the result,
                        // and none of the switch, save, success or alert steps below run.
                        return@sendCloudCommandWithLoading
                    }
                    // Status 0 is success: the switch settles on the requested state, is saved
                    // when a server key exists, and onWriteServerSuccess runs. Any other status
                    // shows the response's error message, or alert code 1, and reverts.
                    if (status == 0) {
                        switch_(on)
                        if (getServerKey() != null) {
                            saveStateToSp(on)
                        }
                        onWriteServerSuccess(on)
                    } else {
                        if (resp != null && !resp.errorMsg.isNullOrBlank()) {
                            showAlert(msg = resp.errorMsg)
                        } else {
                            showAlert(1)
                        }
                        switch_(!on)
                    }

                },
                shouldWait
            )
        }
    }

    companion object {
        private const val LOG_TAG = "DynamicSwitcherVH"
    }

    /**
     * 十六进制字符串转字节数组
     */
    private fun String.decodeHex(): ByteArray {
        // Each two-character chunk is parsed as one base-16 byte, e.g. "04000400" gives 04 00 04
        // 00. An odd length fails check with IllegalStateException and a non-hex chunk throws
        // NumberFormatException.
        check(length % 2 == 0) { "Must have an even length" }

        return this.chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    }

    // 从 mask 和 set 中获取需要的数据，并转化成对应 16 进制字符串
    fun getOpDataFor(mask: Int, set: Int): String {
        // 提取每个字段的字节数据
        val maskBytes = intToLittleEndianBytes(mask, 2)
        // Always eight hex digits: the low two bytes of mask, then of set, each lowest byte first.
        // Example: mask 0x0104, set 0x0004 gives "04010400"; higher bytes of either int are
        // dropped.
        val setBytes = intToLittleEndianBytes(set, 2)

        // 拼接字节数据为十六进制字符串
        val hexString = StringBuilder()
        for (byte in maskBytes) {
            hexString.append(String.format("%02X", byte).uppercase())
        }
        for (byte in setBytes) {
            hexString.append(String.format("%02X", byte).uppercase())
        }

        return hexString.toString()
    }

    // 将 int 转换为指定字节数的小端字节数组
    fun intToLittleEndianBytes(value: Int, length: Int): ByteArray {
        // Fills from the lowest byte up with arithmetic shifts, e.g. 0x1234 with length 2 gives 34
        // 12; positions past the int's four bytes repeat its sign, 0x00 or 0xFF.
        val bytes = ByteArray(length)
        var v = value
        for (i in 0 until length) {
            bytes[i] = (v and 0xFF).toByte() // 取低字节
            v = v shr 8 // 右移一个字节
        }
        return bytes
    }


    /**
     * 按策略通过蓝牙或网络写入开关状态
     */
    protected open suspend fun writeAndQuery(
        on: Boolean,
        strategy: OperationStrategy = (if (on) config.on else config.off)?.getStrategy_2()
            ?: OperationStrategy.ONLY_BLE_OR_NET,
        showNetworkPageLoading: Boolean = true
    ) {
        // The strategy's perform receives the Bluetooth write and the server write as lambdas; the
        // default strategy comes from the branch's getStrategy_2, or ONLY_BLE_OR_NET when there is
        // none. writeByBt reports false when Bluetooth is down or the branch has no command.
        strategy.perform({ writeByBt(on) }) { writeByServer(on, showNetworkPageLoading) }
    }

    /**
     * 通过蓝牙发送开关命令
     */
    protected fun writeByBt(on: Boolean): Boolean {
        // A true result only means Bluetooth was connected and a command name existed, so the
        // write and query were issued.
        val command = (if (on) config.on else config.off)?.command
        NbBluetoothClient.logger.invoke(LOG_TAG, "writeByBt: command = $command")

        return if (isBleConnected && command != null) {
            writeByBt(on, command)
            true
        } else {
            false
        }
    }

    private fun isRealSwitch(): Boolean {
        return config.on != null && config.off != null
    }

    /**
     * 通过蓝牙发送开关命令
     */
    open fun writeByBt(
        on: Boolean,
        command: String,
        useFlag: Boolean = attachDevice?.getCommandConfig(command)
            ?.let { it.s_data == null && it.dataValueKey == null } ?: true
    ) {
        // useFlag defaults to true unless the device's command config sets s_data or a
        // dataValueKey. The property is copied to a local so the null checks below can smart-cast
        // it.
        val mFlag = this.mFlag
        var value: Short? = null
        val commandConfig = if (on) config.on else config.off
        val data = commandConfig?.data
        val hex = commandConfig?.hex
        val mask = commandConfig?.mask
        // A fixed hex payload is sent as bytes and returns at once; query then receives the
        // command's configured timeout parsed as a Long, or 200 when it is missing or not numeric.
        if (hex != null) {
            NbBluetoothClient.logger.invoke(LOG_TAG, "writeByBt: hex = $hex")
            write(command, StringUtils.hexToByteArray(hex))
            val timeout = attachDevice?.getCommandConfig(command)?.timeout?.toLongOrNull()
                ?: 200.toLong()
            query(timeout)
            return
        }

        // With data and no mask, data is sent as is; with a mask, mFlag's masked bits are ORed
        // with data. Without data, the flag path toggles the mask, or the transform mask, in
        // mFlag: 0x0003 with mask 0x0004 becomes 0x0007, and 0x0007 becomes 0x0003. If any masked
        // bit is set, all masked bits are cleared.
        if (data != null) {
            if (mask == null) {
                value = data
            } else if (mFlag != null) {
                value = (mask.toInt() and mFlag.toInt()).toShort()
                    .toInt().or(data.toInt()).toShort()
            }
        } else if (useFlag && mFlag != null) {
            val flagMask = mask ?: config.value?.transform?.mask?.toShort()
            value = flagMask?.let {
                if ((it.toInt() and mFlag.toInt()).toShort().toInt() == 0) {
                    (mFlag.toInt()).or(it.toInt()).toShort()
                } else {
                    (mFlag.toInt()).and(it.toInt().inv()).toShort()
                }
            }
        }
        NbBluetoothClient.logger.invoke(LOG_TAG, "writeByBt: sendData = $value")
        // With no value derived, calculateSendData evaluates the branch's expression; if that is
        // null too, the Short overload sends the bare command.
        write(command, value ?: calculateSendData(commandConfig))
        val timeout =
            attachDevice?.getCommandConfig(command)?.timeout?.toLongOrNull() ?: 200.toLong()
        query(timeout)
    }

    /**
     * Both write overloads send the bare command when data is null.
     */
    protected open fun write(command: String, data: ByteArray? = null) {
        data?.let {
            sendCommand(command, data)
        } ?: run {
            sendCommand(command)
        }
    }

    protected open fun write(command: String, data: Short? = null) {
        data?.let {
            sendCommand(command, data)
        } ?: run {
            sendCommand(command)
        }
    }

    /**
     * Evaluates the branch's expression and narrows the result through Double and Int to Short, so
     * 260.7 becomes 260; any evaluation or parse error is printed and gives null.
     */
    private fun calculateSendData(commandConfig: SwitcherCommandConfig?): Short? {
        return commandConfig?.calculateExpression()?.let {
            try {
                dataManager.expression.calculate(it).toString().toDouble().toInt().toShort()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 通过网络发送开关命令
     */
    open suspend fun writeByServer(on: Boolean, showNetworkPageLoading: Boolean = true, params: Map<String, Any?>? = null): Boolean {

        // Returns false at once when the requested branch has no server config. Otherwise the
        // request runs in a new main-dispatcher coroutine of the holder's scope, and this call
        // suspends until that coroutine resumes it with the result; params are copied into a fresh
        // mutable map, empty when null.
        val serverConfig = (if (on) config.on else config.off)?.server ?: return false
        return suspendCoroutine { cont ->
            coroutineScope().launch(Dispatchers.Main) {
                val result = writeByServerRequest(serverConfig, params.orEmpty().toMutableMap(), on, showNetworkPageLoading)
                cont.resume(result)
            }
        }
    }

    /**
     * Hook run after a successful server write and after a cloud command with status 0; empty
     * here.
     */
    open fun onWriteServerSuccess(on: Boolean) {

    }

    /**
     * Return true to consume a cloud result and skip the default success and failure handling.
     */
    protected open fun handleCloudCommandResult(command: String, data: ByteArray?, status: Int, resp: DeviceCommandResp?): Boolean {
        return false
    }

    protected open fun shouldWaitCloudCommandResponse(command: String, data: ByteArray?): Boolean {
        return false
    }

    /**
     * 同步开关状态到 sp
     */
    internal fun saveStateToSp(on: Boolean) {
        // Stores the Boolean under the preference key; without a server key nothing is stored.
        getSpKey()?.let {
            dataManager.saveToSp(it, on)
        }
    }

    /**
     * 开关状态转成字符串
     */
    open fun convertStateToString(on: Boolean): String {
        return if (on) "1" else "0"
    }

    override fun getServerKey(): String? {
        // Computed from the value transform's expression; null without a transform, which turns
        // off preference saving and server-cache syncing for this switch.
        return config.value?.transform?.calculateExpr()
    }

    protected open fun getSpKey(): String? {
        // The key is the server key itself, unchanged.
        return getServerKey()?.let {
            deviceTag
            it
        }
    }

    /**
     * 获取 开(on)或者关(off) 需要的值
     */
    protected open fun getSwitchValue(valueConfig: ValueCommandConfig?, commandConfig : SwitcherCommandConfig?, on: Boolean, flag: Short): Short? {
        // With data, on ORs data into the masked bits of flag and off clears data's bits from
        // them: flag 0x0006, mask 0x000F, data 0x0001 gives 0x0007 on and 0x0006 off. Without data
        // the transform mask is toggled in flag whatever on is; with neither, the result is null.
        val data = commandConfig?.data

        val mask = commandConfig?.mask
        return if (data != null) {
            val orginFlag = mask?.toInt()?.and(flag.toInt())?.toShort() ?: flag
            if (on) {
                data.toInt().or(orginFlag.toInt()).toShort()
            } else {
                data.toInt().inv().and(orginFlag.toInt()).toShort()
            }
        } else {
            valueConfig?.transform?.mask?.toShort()?.let {
                if ((it.toInt() and flag.toInt()).toShort().toInt() == 0) {
                    (it.toInt()).or(flag.toInt()).toShort()
                } else {
                    (it.toInt()).and(flag.toInt().inv()).toShort()
                }
            }
        }
    }

    fun optionSelected(option: ListOption) {
        onOptionSelected(option)
    }

    private fun switch_(on: Boolean) {
        onSwitch(on)
    }

    /**
     * Returns true when a dialog takes over the tap and false when the branch has no alert. An
     * alert with options returns true at once and shows its list later, after the condition check;
     * one without options is a confirmation, and the result is whether showAlert displayed it.
     */
    private fun showSwitchAlertIfNeeded(on: Boolean): Boolean {
        // 确定是开还是关按钮的配置
        val commandConfig = if (on) config.on else config.off
        // 获取弹窗样式
        val alterConfig = commandConfig?.alert ?: return false
        // 根据命令配置更新选定的选项
        val optionInDialog = alterConfig.options?.indexOfFirst {
            // Preselects the option equal to the last parsed option and tracks its display;
            // indexOfFirst yields -1 when none matches, and the index is null when the alert has
            // no options.
            val selected = it.value == this.optionInDialog?.value
            if (selected) {
                trackDialogButtonShow(alterConfig, it.text)
            }
            selected
        }
        alterConfig.selectedOptionIndex = optionInDialog

        // 显示弹窗
        alterConfig.options?.takeIf { it.isNotEmpty() }?.let {
            coroutineScope().launch {
                // The list shows only when the callback gets true: no condition, a met one, or an
                // unmet one without an alert. Button codes outside the option range, such as the
                // negative ones, are ignored.
                showDisableSwitchAlertIfNeeded(on) { show ->
                    if (show) {
                        showAlert(alterConfig) { dialog, which ->
                            if (which < 0 || which >= it.size) {
                                return@showAlert
                            }
                            alterConfig.options?.get(which)?.let { selectedOption ->
                                trackDialogButtonClick(alterConfig, selectedOption.text)
                                onOptionDialogItemClick(selectedOption)
                            }
                        }
                    }
                }
            }
            return true
        }
        return showAlert(alterConfig) { dialog, which ->
            when (which) {
                // Positive re-checks the branch condition and writes only if no condition alert
                // appears; targetState is armed so the retry check follows this write.
                DialogInterface.BUTTON_POSITIVE -> {
                    trackDialogButtonClick(alterConfig, alterConfig.positiveAction?.text)
                    coroutineScope().launch {
                        if (!showDisableSwitchAlertIfNeeded(on)) {
                            targetState = on
                            writeAndQuery(on)
                        }
                    }
                }

                // 取消或点击弹窗外部
                DialogInterface.BUTTON_NEGATIVE, -100 -> {
                    // -100 equals TOUCH_OUTSIDE; both that and the negative button revert the
                    // switch and run the cancel handling.
                    trackDialogButtonClick(alterConfig, alterConfig.negativeAction?.text)
                    switch_(!on)
                    onDialogCancelOrOutsideClick(alterConfig)
                }
            }
        }
    }

    /**
     * Acts only when the text of config.event contains "am_sts": the preselected option's text is
     * resolved through getString and passed to onOptionDialogCancelClick. A missing index, option
     * or text stops it quietly.
     */
    private fun onDialogCancelOrOutsideClick(alterConfig: AlertConfig) {
        config.event?.toString()?.let {
            if (it.contains("am_sts")) {
                alterConfig.selectedOptionIndex?.let { index ->
                    alterConfig.options?.getOrNull(index)?.let { option ->
                        option.text?.let {
                            getString(it)?.let {
                                onOptionDialogCancelClick(it)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 条件不满足时弹出提示，返回是否已弹出
     */
    internal suspend fun showDisableSwitchAlertIfNeeded(on: Boolean, callback: ((Boolean) -> Unit)? = null): Boolean {
        // Returns true only when the branch condition is still unmet after refreshCondition and
        // its alert was shown, in which case the switch is reverted here. The callback gets true
        // when nothing blocks (no condition, a met one, or an unmet one without alert) and false
        // on any click of the shown alert; if showAlert reports it was not shown, the callback
        // never runs.
        val condition = (if (on) config.on else config.off)?.condition
        if (condition == null) {
            callback?.invoke(true)
            return false
        }
        val alert = condition.alert
        refreshCondition(condition)
        var show = false
        if (!condition.isEnable() && alert != null) {
            show = showAlert(alert, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    callback?.invoke(false)
                }
            })
            if (show) {
                switch_(!on)
            }
        } else {
            callback?.invoke(true)
        }
        return show
    }

    open fun onOptionDialogCancelClick(value: String) {

    }

    open fun onOptionDialogItemClick(option: ListOption) {
        // Always sends on the on-branch's command, whichever state was tapped, and returns quietly
        // without one. A hex option is sent as bytes, otherwise the option's value, possibly
        // transformed, is sent as a Short; both are followed by query(200).
        val commandConfig = config.on ?: return
        val command = commandConfig.command ?: return
        option.hex?.let {
            val sendData = StringUtils.hexToByteArray(it) ?: return
            sendOptionCommand(command, sendData)
            query(200)
            return
        }

        var sendData: Number? = option.value
        // 计算结果
        config.on?.calculateExpression()?.let {
            try {
                dataManager.expression.putVariable("value", sendData)
                // The option value is bound as the variable value; if the expression computes
                // value * 2, option 3 sends 6. A failed evaluation keeps the raw option value.
                sendData = dataManager.expression.calculate(it).toString().toDouble().toInt()
            } catch (e: Exception) {
            }
        }

        sendData?.let {
            sendOptionCommand(command, it.toInt().toShort())
            query(200)
        }
    }

    /**
     * 发送弹窗选项命令
     */
    protected open fun sendOptionCommand(command: String, data: Short, callback: ((Boolean) -> Unit)? = null) {
        // Bluetooth, or any config that is not double-channel, sends directly and reports true
        // without waiting for a reply. Otherwise the cloud route needs network and command
        // support, and the Short is packed lowest byte first, 0x0102 as 02 01.
        if(isBleConnected || !config.doubleChannel) {
            sendCommand(command, data)
            callback?.invoke(true)
            return
        }

        if (!checkNetwork()) {
            callback?.invoke(false)
            return
        }
        val cloudDevice = CloudDeviceManager.cloudDevice
        if (cloudDevice?.isSupportCommand(command.takeIf { it.isNotEmpty() } ?: "") == true) {
            // TODO 处理生命周期
            cloudDevice?.sendCloudCommandWithLoading(
                context,
                command,
                byteArrayOf(data.toByte(), (data.toInt() shr 8 and 0xff).toByte()),
                onLoading = { show, message ->
                    if (show) {
                        showLoading(message)
                    } else {
                        dismissLoading()
                    }
                },
                onResult = { status, resp ->
                    if (status == 0) {
                        callback?.invoke(true)
                    } else {
                        if (resp != null && !resp.errorMsg.isNullOrBlank()) {
                            showAlert(msg = resp.errorMsg)
                        } else {
                            showAlert(1)
                        }
                        callback?.invoke(false)
                    }
                },
            )
        } else {
            callback?.invoke(false)
        }
    }

    protected open fun sendOptionCommand(command: String, data: ByteArray, callback: ((Boolean) -> Unit)? = null) {
        // Unlike the Short overload, doubleChannel is not checked: without Bluetooth the cloud is
        // always tried. Only a response with status 3 reports true; any other, including null,
        // dismisses loading, shows the error message or alert code 1, and reports false.
        if(isBleConnected) {
            sendCommand(command, data)
            callback?.invoke(true)
            return
        }

        if (!checkNetwork()) {
            callback?.invoke(false)
            return
        }

        val cloudDevice = CloudDeviceManager.cloudDevice
        if (cloudDevice?.isSupportCommand(command.takeIf { it.isNotEmpty() } ?: "") == true) {
            showLoading()
            cloudDevice?.sendCloudCommand(command, data, { response ->
                if (response?.status == 3) {
                    coroutineScope().launch(Dispatchers.Main) {
                        dismissLoading()
                        callback?.invoke(true)
                    }
                } else {
                    dismissLoading()
                    if (response != null && !response.errorMsg.isNullOrBlank()) {
                        showAlert(msg = response.errorMsg)
                    } else {
                        showAlert(1)
                    }
                    callback?.invoke(false)
                }
            })
        } else {
            callback?.invoke(false)
        }
    }

    override fun onOptionSelected(option: ListOption) {
    }

    /**
     * 初次刷新，拿到value，设置dialog
     */
    override fun onParseBoolean(value: Int, result: Boolean) {
        // Selects the option for 1 or 0 and keeps the raw value in mFlag. While a Bluetooth write
        // awaits a different state, it re-queries up to MAX_RETRY_COUNT times without rendering. A
        // match, a fourth mismatch or no pending target resets both counters and renders result.
        // Example: target on, replies off four times: three re-queries, then the switch shows off.
        super.onParseBoolean(value, result)
        updateSelectOption(if (result) 1f else 0f)
        currentState = result // 更新当前状态
        mFlag = value.toShort()
        // 检查是否需要进行重试查询
        if (isBleConnected && targetState != null && targetState != result) {
            retryCount++
            if (retryCount <= MAX_RETRY_COUNT) {
                query()
                return
            }
        }
        retryCount = 0
        targetState = null
        onSwitch(result) // 调用开关处理方法
    }

    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        // Only values toBool can read are rendered; others change nothing here.
        super.onServeValue(data, adaptCurrentUnit)
        toBool(data)?.let {
            onSwitch(it)
        }
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        // Float values update mFlag, narrowed to a Short so 300.9f gives 300, and the option
        // selection only; the switch is not rendered from them.
        super.onParseFloat(originValue, result, adaptUnitResult)
        mFlag = originValue.toInt().toShort()
        updateSelectOption(originValue, result)
    }

    private fun updateSelectOption(originValue: Float, result: Float = originValue) {
        // Reports the list option equal to result, or the first option when none matches, through
        // onOptionSelected; without options nothing is reported.
        optionInDialog = getSelectOptionInDialog(originValue, result)

        val selectedOption = config.options?.firstOrNull { it.value == result }
            ?: config.options?.firstOrNull()

        selectedOption?.let {
            optionSelected(it)
        }
    }

    open fun getSelectOptionInDialog(
        originValue: Float,
        result: Float
    ): ListOption? {
        // Only the on-branch alert's options are searched: by raw value, then by result, then the
        // first one.
        val alterConfig = config.on?.alert
        return alterConfig?.options?.firstOrNull { it.value == originValue }
            ?: alterConfig?.options?.firstOrNull { it.value == result }
            ?: alterConfig?.options?.firstOrNull()
    }

    override fun onIotDataUpdate(deviceTag: String) {
        // Hands each existing condition, off before on, to updateConditionFromCache after the base
        // IoT update.
        super.onIotDataUpdate(deviceTag)
        config.off?.condition?.let {
            updateConditionFromCache(it)
        }
        config.on?.condition?.let {
            updateConditionFromCache(it)
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        // Passes each received frame to updateConditionValue on both conditions after the base
        // handling.
        super.onResponse(device, frame)
        config.on?.condition?.updateConditionValue(frame)
        config.off?.condition?.updateConditionValue(frame)
    }

    fun isOnValue(value: String): Boolean {
        // With a value transform, CommandParser.Operator.bool decides; without one, only "true"
        // and "1" count as on.
        return config.value?.transform?.let {
            CommandParser.Operator.bool(it, value)
        } ?: (value == "true" || value == "1")
    }

    override fun dismissLoading() {
    }

    override fun onJump(page: String) {
    }

    override fun showLoading(message: String?) {
    }


    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        // After the base handling, reads the server cache under the server key, then renders and
        // saves the parsed state on the view's thread. This runs for every finished request,
        // independent of the base's success and device-tag checks.
        super.onRequestFinish(deviceTag, deviceConfig, config)
        coroutineScope().launch {
            getServerKey()?.let {
                getFromServerCache(it)?.let { value ->
                    view.post {
                        val onValue = isOnValue(value.toString())
                        switch_(onValue)
                        saveStateToSp(onValue)
                    }
                }
            }
        }
    }

}
