/*
 * Binds one configured widget to a Bluetooth device found by its tag, and to the cloud device when
 * Bluetooth is not connected. Commands go out through attachDevice. Replies and split-up report
 * segments come back through onResponse into handleResponse, which parses the widget's own
 * command, updates enable, visible and jump conditions, and publishes the result through callback
 * and DeviceDataManager. Listeners on the device, the Bluetooth client, DeviceDataManager and
 * CloudDeviceManager are added in onViewAttachedToWindow and removed in onViewDetachedFromWindow.
 * Subclasses draw the widget by overriding the empty on* hooks.
 */
package cn.valsaro.library.bluetooth.dynamic.viewHolder

import android.app.Activity
import android.content.Context
import android.view.View

import cn.valsaro.commonlibs.base.dismissLoadingDialog
import cn.valsaro.commonlibs.base.showLoadingDialog
import cn.valsaro.commonlibs.route.DeviceCommandResp
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.CloudDevice
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager.IotDataUpdateListener
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager.DeviceDataListener
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandParser
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.utils.halfUp
import cn.valsaro.library.bluetooth.dynamic.utils.refreshCondition
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice.OnResponseListener
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.NbFrame

import java.lang.reflect.Proxy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

open class BtDynamicViewHolder<T : CommonViewConfig>(context: Context, view: View, config: T, deviceId: Int, deviceTag: String) : DynamicViewHolder<T>(context, view, config, deviceId, deviceTag), DeviceDataListener, OnResponseListener, NbBluetoothDevice.ReportListener, CommandParser.IParseStrategy.ParseCallback, IotDataUpdateListener {

    /**
     * 附属设备
     */
    var attachDevice: DynamicDevice? = null
        /**
         * Listeners are taken off the previous device before the field changes, so swapping
         * devices does not leave this holder receiving the old device's replies and reports.
         */
        protected set(value) {
            field?.removeResponseListener(this)
            field?.removeReportListener(this)
            field = value
            value?.addUIThreadResponseListener(this)
            value?.addReportListener(this)
        }

    /**
     * 首个命令
     */
    protected var addCommandToFirst = false

    /**
     * 命令结果回调
     */
    var callback: ((Any) -> Unit)? = null

    /**
     * A getter rather than a stored value, so each read sees the cloud device CloudDeviceManager
     * holds at that moment.
     */
    private val cloudDevice: CloudDevice? get() = CloudDeviceManager.cloudDevice

    /**
     * Non-null only when the view itself implements ParseCallback.
     */
    private var pbImpl: CommandParser.IParseStrategy.ParseCallback? = view as? CommandParser.IParseStrategy.ParseCallback

    private val parseCallback: CommandParser.IParseStrategy.ParseCallback

    init {
        // When the view implements ParseCallback, a dynamic proxy forwards every callback first to
        // the view and then to this holder, so both see each parse result. The methods are looked
        // up with getMethod, which finds only public methods. The proxy's return value is this
        // holder. Without such a view, the holder is the callback itself.
        parseCallback = if (pbImpl == null) this
        else Proxy.newProxyInstance(
            CommandParser.IParseStrategy.ParseCallback::class.java.classLoader,
            arrayOf(CommandParser.IParseStrategy.ParseCallback::class.java)
        ) { _, method, args ->
            pbImpl?.javaClass?.getMethod(
                method.name,
                *method.parameterTypes
            )?.invoke(pbImpl, *(args ?: emptyArray()))
            javaClass.getMethod(
                method.name,
                *method.parameterTypes
            ).invoke(this, *(args ?: emptyArray()))
            this
        } as CommandParser.IParseStrategy.ParseCallback

        // The device may not be known yet; in that case onPrepareSuccess assigns it later.
        attachDevice = bluetoothDeviceFinder.getDeviceWithTag(deviceTag) as? DynamicDevice
        // A view that is already in the window gets the cloud update listener registered here as
        // well as in onViewAttachedToWindow.
        if (view.isAttachedToWindow) {
            CloudDeviceManager.addUpdateListener(this)
        }
    }

    /**
     * After connecting, the holder sends the query commands for the visible condition and each
     * enable condition. Their replies update the conditions through handleResponse.
     */
    open fun onDeviceConnectedSuccess(device: DynamicDevice) {
        updateVisibility()
        queryCondition(config.visibleCondition)
        config.enableConditions?.forEach {
            queryCondition(it)
        }
    }

    fun queryCondition(condition: ConditionConfig?){
        condition?.values?.forEach {
            sendCommand(it.command)
        }
    }

    /**
     * Does nothing when there is no attached device or the condition is null.
     */
    override suspend fun refreshCondition(condition: ConditionConfig?){
        attachDevice?.let { refreshCondition(it, condition ?: return) }
    }

    /**
     * 查询初始值
     */
    fun query(delay: Long? = null) {
        // With a delay, the method re-posts itself without one, so the command is sent once after
        // the delay; query(500) sends config.value.command about 500 ms later.
        if (delay == null) sendCommand(config.value?.command)
        else view.postDelayed({ query() }, delay)
    }

    /**
     * 发送命令
     */
    open fun sendCommand(command: String?, data: Short?, callback: ((NbFrame) -> Unit)? = null) {
        // A null command is ignored. The callback is wrapped so that it runs only for non-null
        // frames.
        if (command == null) return
        attachDevice?.sendCommand(command, data, addCommandToFirst, callback = callback?.let { cb -> { frame: NbFrame? -> frame?.let(cb) } })
    }

    /**
     * 发送命令
     */
    fun sendCommand(command: String?, data: ByteArray? = null, callback: ((NbFrame) -> Unit)? = null) {
        if (command == null) return
        attachDevice?.sendCommand(command, data, addCommandToFirst, callback = callback?.let { cb -> { frame: NbFrame? -> frame?.let(cb) } })
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        System.currentTimeMillis()
        handleResponse(device, frame)
        System.currentTimeMillis()
    }

    /**
     * 对应命令码处理
     */
    private fun handleResponse(device: NbBluetoothDevice, frame: NbFrame) {
        (view as? OnResponseListener)?.onResponse(device, frame)
        // Frames with no command tag stop here, after the view has already been given them.
        if (frame.command?.tag == null) return
        val data = frame.data ?: return
        // Only frames for this widget's own command are parsed into a value.
        if (frame.command?.tag == config.commandName) {
            config.parser?.let { parser ->
                val result = parser.parse(data, parseCallback, config.getCommonExtra()?.maxValue, unitConfig = config.unitConfig)
                // This return leaves handleResponse itself, so for this frame the condition
                // updates and getGlobalValue below are skipped.
                if (result == null) return
                // Whole-number output is made an Int when the parser keeps no decimals; for
                // example, 12.0 with decimalPlaces 0 becomes 12.
                val result2 = if (result is Number && parser.decimalPlaces == 0) result.toInt() else result
                onResponse(result2)
            }
        }
        //状态生效条件
        runBlocking {
            // Every condition is updated with this frame before the first failing one is looked
            // up.
            config.enableConditions?.forEach { it.updateConditionValue(frame) }
            // The widget is enabled only if every enable condition passes. A null or empty list
            // counts as enabled.
            val failConditionConfig = config.enableConditions?.firstOrNull {
                !it.isEnable()
            }
            updateEnableState(failConditionConfig == null)
            //显隐条件
            config.visibleCondition?.let {
                // The visibility hooks run only when the frame changed the condition's value.
                val update = it.updateConditionValue(frame)
                if (update) {
                    val enable = it.isEnable()
                    updateVisible(enable)
                    onVisibleConditionUpdate(enable)
                }
            }
            //跳转条件
            config.jump?.condition?.updateConditionValue(frame)
        }
        //全局当前值
        getGlobalValue()
    }

    override fun onReport(device: NbBluetoothDevice, frame: NbFrame) {
        if (device == null) return
        if (frame == null) return
        handleInitiativeReportResponse(device, frame)
    }

    private fun handleInitiativeReportResponse(device: NbBluetoothDevice, frame: NbFrame) {
        if (frame.cmd.toInt() != 33) return
        val data = frame.data ?: return
        // The payload is a run of segments: a length byte, a command byte, then that many content
        // bytes. For [2,5,a,b,1,6,c], the loop gives command 5 with [a,b], then command 6 with
        // [c]. The loop needs at least three bytes left, so a trailing two-byte segment is not
        // read.
        var index = 0
        //每段数据格式：长度、命令、内容
        while (index + 2 < data.size) {
            val length = data[index++]
            val command = data[index++]
            // The length is masked so that a byte like 0xFF counts as 255, not -1.
            val nextIndex = index + (length.toInt() and 0xff)
            // A segment running past the end stops the parse; earlier segments have already been
            // delivered.
            if (nextIndex > data.size) return
            // A segment whose command the device does not know is skipped, but the index still
            // advances past it.
            val reportCommand = attachDevice?.getCommand(frame.id, frame.cmd, command)
            if (reportCommand != null) {
                // The rebuilt frame is fed back through the device's notifyResponse, so it reaches
                // the response listeners, this holder included, like an ordinary reply.
                NbFrame.obtain(length, frame.id, frame.cmd, command, data.copyOfRange(index, nextIndex)).apply {
                    this.command = reportCommand
                    (device as DynamicDevice).notifyResponse(listOf(this))
                }
            }
            index = nextIndex
        }
    }

    /**
     * 当前命令回调
     */
    protected open fun onResponse(result: Any) {
        // The callback gets the raw result, before the whole-number trimming below.
        callback?.invoke(result)
        config.value?.cacheKey?.let { key ->
            //此处默认小数点后面为0的数据，直接去除小数位
            val value = when (result) {
                is Number -> {
                    // For example, 5.0 is cached as 5 and 5.5 is cached unchanged.
                    when (result.toFloat() == result.toInt().toFloat()) {
                        true -> result.toInt()
                        else -> result
                    }
                }
                else -> result
            }
            DeviceDataManager.putValue(deviceTag, key, value)
        }
    }

    /**
     * 更新页面文案变量
     */
    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        // The formula runs first; onCalculateValue is called only when it yields a number.
        val formulaResult = calculateValue(key, data)
        if (formulaResult != null) onCalculateValue(formulaResult)
        // Placeholders are written as "$" plus the key; for key "temp", every "$temp" in the title
        // or tips is replaced with data.toString().
        val keyStr = "$$key"
        getTitle()?.let {
            if (it.contains(keyStr)) {
                val newTitle = it.replace(keyStr, data.toString())
                onTitlePlaceholderUpdate(newTitle)
            }
        }
        getString(config.tips)?.let {
            if (it.contains(keyStr)) {
                val newTips = it.replace(keyStr, data.toString())
                onTipPlaceholderUpdate(newTips)
            }
        }
    }

    /**
     * 计算组件输出值
     */
    private fun calculateValue(key: String, value: Any): Number? {
        // Non-numeric data yields null, so no calculated value is reported.
        if (value !is Number) return null
        val expression = dataManager.expression
        // The new value is put into the expression as a variable before any formula is evaluated.
        expression.putVariable(key, value)
        config.value?.transform?.let { transform ->
            val calculateExpr = transform.calculateExpr()
            if (calculateExpr != null) {
                // A formula that is just a number is returned as a constant whatever the input;
                // "3.0" gives 3 and "2.5" gives 2.5.
                val floatCalculateExpr = calculateExpr.toFloatOrNull()
                if (floatCalculateExpr != null) {
                    return when (floatCalculateExpr.toInt().toFloat() == floatCalculateExpr) {
                        true -> floatCalculateExpr.toInt()
                        else -> floatCalculateExpr
                    }
                } else {
                    // The formula is evaluated only if its text contains the key. Evaluation
                    // errors are swallowed, and the method then returns null.
                    if (calculateExpr.contains(key))
                        try {
                            var calculateValue = expression.calculateNumber(calculateExpr)
                            // Rounding half-up is applied only when decimalPlaces is set and is
                            // not -1.
                            if ((transform.decimalPlaces ?: -1) != -1) calculateValue = calculateValue!!.halfUp(transform.decimalPlaces ?: -1)
                            return calculateValue
                        }catch (e : Exception){ }
                }
            }
        }
        return null
    }

    /**
     * 更新页面主标题占位符
     */
    open fun onTitlePlaceholderUpdate(title: String) {}

    /**
     * 更新页面 tips 占位符
     */
    open fun onTipPlaceholderUpdate(tip: String) {}

    /**
     * 更新页面enable状态
     */
    open fun onControlUnitsUpdate() {}

    /**
     * 根据规则显隐组件
     */
    open fun onVisibleConditionUpdate(enable: Boolean) {}

    /**
     * Timeouts are passed only to a view that implements OnResponseListener.
     */
    override fun onTimeout(device: NbBluetoothDevice, command: Command) {
        (view as? OnResponseListener)?.onTimeout(device, command)
    }

    override fun onParseTime(value: Float, timeStr: String?) {}

    override fun onParseVersion(version: Int) {}

    override fun onParseVersion(version: Long) {}

    override fun onParseUInt(result: Float) {}

    /**
     * Global values go to the parse hooks by type: a Number is passed as both origin and result
     * plus its unit-adapted form, a Boolean as 1 or 0, a String as text, and anything else to
     * onParseNotSupport.
     */
    override fun onGlobalValue(data: Any) {
        super.onGlobalValue(data)
        when (data) {
            is Number -> onParseFloat(data.toFloat(), data.toFloat(), adaptCurrentUnit(data.toFloat()))
            is Boolean -> onParseBoolean(if (data) 1 else 0, data)
            is String -> onParseString(data)
            else -> onParseNotSupport()
        }
    }

    /**
     * By default, a calculated value reaches the widget the same way a parsed float does.
     */
    open fun onCalculateValue(value: Number) {
        onParseFloat(value.toFloat(), value.toFloat(), adaptCurrentUnit(value.toFloat()))
    }

    override fun onParseString(result: String?) {}

    override fun onParseBoolean(value: Int, result: Boolean) {}

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {}

    override fun onParseNotSupport() {}

    /**
     * Listeners are added again on each attach, to match their removal in
     * onViewDetachedFromWindow.
     */
    override fun onViewAttachedToWindow(v: View) {
        DeviceDataManager.addDataListener(this)
        super.onViewAttachedToWindow(v)
        NbBluetoothClient.addConnectionListener(connectionListener)
        attachDevice?.addUIThreadResponseListener(this)
        attachDevice?.addReportListener(this)
        CloudDeviceManager.addUpdateListener(this)
    }

    /**
     * The server cache is used only when no device cache answered the widget's main command.
     */
    override fun onGetServerCacheValue() {
        if (!updateFromBtCache())
        super.onGetServerCacheValue()
    }

    /**
     * Ignored while Bluetooth is connected. Otherwise the cloud cache is forced, and the
     * enable-state hook runs.
     */
    override fun onIotDataUpdate(deviceTag: String) {
        if (isBleConnected) return
        updateFromBtCache(true)
        onControlUnitsUpdate()
    }

    /**
     * 如果当前命令曾经执行过，从device中取出并消费一次
     * @return Boolean 是否从device取出了缓存
     */
    private fun updateFromBtCache(useIotForce: Boolean = false): Boolean {
        // Becomes true only when the main value command had a cached response, whichever device
        // supplied it.
        var consume = false
        val isBleConnected = this.isBleConnected
        config.value?.command?.let { command ->
            val nbDevice = when {
                // While Bluetooth is connected, attachDevice is used. Otherwise the cloud device
                // is used if it supports the command. Failing that, attachDevice is used, unless
                // useIotForce is set, in which case there is no device.
                isBleConnected -> attachDevice
                else -> {
                    //判断iot是否有缓存数据
                    when (val device = isCloudDeviceSupport(command)) {
                        null -> if (useIotForce) null else attachDevice
                        else -> device
                    }
                }
            }
            nbDevice?.getReadCommandCache(command)?.let {
                consume = true
                handleResponse(nbDevice, it)
            }
        }
        //拿点亮或者开关点亮判断
        config.getCommonExtra()?.let { commonExtra ->
            commonExtra.value?.command?.let {
                // These extra commands are replayed whether or not the main command had a cache
                // hit.
                triggerResponseWithCache(it)
            }
            commonExtra.valuesMap?.forEach { (_, value) ->
                value.command?.let {
                    triggerResponseWithCache(it)
                }
            }
        }
        // Conditions are refreshed on the Default dispatcher, so the returned flag does not wait
        // for them.
        coroutineScope().launch(Dispatchers.Default) {
            //状态生效条件
            config.enableConditions?.forEach {
                updateConditionFromCache(it)
            }
            //更新页面enable状态
            updateEnableState()
            //显隐条件
            config.visibleCondition?.let {
                updateConditionFromCache(it)
            }
            updateVisibility()
        }
        return consume
    }

    /**
     * 用device中缓存唤起响应
     */
    protected fun triggerResponseWithCache(command: String) {
        // The cloud device is chosen only when Bluetooth is down and it supports the command;
        // otherwise attachDevice is used.
        val device = when (val cloudDevice = if (!isBleConnected) {
            //判断iot是否有缓存数据
            isCloudDeviceSupport(command)
        } else {
            null
        }) {
            null -> attachDevice
            else -> cloudDevice
        }
        if (device == null) return
        val response = device.getReadCommandCache(command) ?: return
        onResponse(device, response)
    }

    /**
     * 用device中的命令缓存更新条件
     */
    protected fun updateConditionFromCache(condition: ConditionConfig) {
        val device = when (val cloudDevice = if (!isBleConnected) {
            // The cloud device is used only if it supports every command the condition extracts.
            isCloudDeviceSupport(condition.extractCommands())
        } else {
            null
        }) {
            null -> attachDevice
            else -> cloudDevice
        }
        if (device == null) return
        condition.values?.forEach {
            // A value with no command or no cached response is skipped; the remaining values are
            // still updated.
            val response = device.getReadCommandCache(it.command ?: return@forEach) ?: return@forEach
            // Each value with a cached response updates the condition in turn.
            condition.updateConditionValue(response)
        }
    }

    /**
     * 服务器命令是否支持
     */
    override fun isCloudDeviceSupport(command: String?): CloudDevice? {
        // A null or empty command yields null.
        return if (command.isNullOrEmpty()) null else cloudDevice?.takeIf { it.isSupportCommand(command) }
    }

    override fun isCloudDeviceSupport(commands: List<String>?): CloudDevice? {
        if (commands == null || commands.isEmpty()) return null
        return cloudDevice?.takeIf {
            // none with the negated check means every command must be supported; the list is known
            // to be non-empty here.
            commands.none { command -> !it.isSupportCommand(command) }
        }
    }

    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            // Only a DynamicDevice whose tag matches this holder's tag is adopted.
            val match = device is DynamicDevice && bluetoothDeviceFinder.isDeviceTagEqual(device, deviceTag)
            if (!match) return
            // Going through the setter moves the response and report listeners onto this device.
            attachDevice = device as DynamicDevice
            onDeviceConnectedSuccess(device)
        }

        override fun onConnectionStateChanged(device: NbBluetoothDevice, state: ConnectionState, msg: String?) {
            super.onConnectionStateChanged(device, state, msg)
            // Only the disconnection of this holder's own device refreshes visibility and enable
            // state, but the state hook below runs for every device.
            if (state == ConnectionState.DISCONNECTED && bluetoothDeviceFinder.isDeviceTagEqual(device, deviceTag)) {
                updateVisibility()
                updateEnableState()
            }
            onConnectionStateChanged(state)
        }

        override fun onConnectTimeout(device: NbBluetoothDevice) {
            super.onConnectTimeout(device)
            // The timeout hook runs only for this holder's device.
            if (!bluetoothDeviceFinder.isDeviceTagEqual(device, deviceTag)) return
            onConnectTimeout()
        }
    }

    open fun onConnectionStateChanged(state: ConnectionState) {}

    open fun onConnectTimeout() {}

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        NbBluetoothClient.removeConnectionListener(connectionListener)
        attachDevice?.removeResponseListener(this)
        attachDevice?.removeReportListener(this)
        DeviceDataManager.removeListener(this)
        CloudDeviceManager.removeUpdateListener(this)
    }

    private fun updateServerValue(device: CloudDevice) {
        coroutineScope().launch(Dispatchers.Main) {
            config.value?.command?.let { command ->
                device.getReadCommandCache(command)?.let {
                    handleResponse(device, it)
                }
            }
        }
    }

    open fun sendCloudCommand(command: String?, data: ByteArray?) {
        val cloudDevice = CloudDeviceManager.cloudDevice
        // Nothing is sent without a network or without both a command and data.
        if(!checkNetwork() || command == null || data == null) return

        // A cloud device that does not support the command stops the send. With no cloud device,
        // the safe call below does nothing.
        if(cloudDevice != null && !cloudDevice.isSupportCommand(command)) return
        // The loading callbacks cast context to Activity to show and dismiss the dialog.
        cloudDevice?.sendCloudCommandWithLoading(context, command, data, onLoading = { isShow: Boolean, msg: String ->
            if(isShow) (context as Activity).showLoadingDialog(msg)
            else (context as Activity).dismissLoadingDialog()
        }, onResult = { i: Int, commandResponse: DeviceCommandResp? ->
            if(i == -1){
                // A result of -1 shows the server's error message when there is one, and otherwise
                // showAlert(1).
                if(commandResponse != null && !commandResponse.errorMsg.isNullOrBlank()){
                    showAlert(msg = commandResponse.errorMsg)
                }else{
                    showAlert(1)
                }
            }
        })
    }
}
