/*
 * Bridges a React Native JavaScript layer to the connected Bluetooth device and to a device
 * provider looked up by route. It turns JSON string parameters into device commands, and it turns
 * device frames, connection changes, scan results and firmware progress back into callbacks,
 * promises or emitted events. Connection and Wi-Fi P2P listeners are registered at construction.
 * The scan listener is added in startBleScan and the report listener in startListenReport, and
 * release removes all of them. Command paths use the connected device cast to DynamicDevice and
 * answer with an empty map or no arguments when that is missing. Frame bytes reach JavaScript as
 * unsigned ints from 0 to 255.
 */
package cn.valsaro.react.modules

import android.util.Log

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.FirmwareUpdateListener
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.Command
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbdebug.NbDebug
import cn.valsaro.tools.util.EncryptionUtils
import cn.valsaro.tools.util.TAG

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.valsaro.library.wifip2p.WifiP2PClient
import com.valsaro.logger.NBlog

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BleModule(reactContext: ReactApplicationContext) : NBNativeModule, NbBluetoothDevice.OnResponseListener {

    /**
     * Translates library connection callbacks into "bleStatusChange" events. A DISCONNECTED state
     * and a connect timeout are not reported when the provider says the device dropped for IAP
     * mode. Errors and prepare results are always reported.
     */
    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onConnectionStateChanged(device: NbBluetoothDevice, state: ConnectionState, msg: String?) {
            // Only DISCONNECTED and ERROR produce events here. Every other state is ignored, and
            // "connected" is sent from onPrepareSuccess instead.
            if (state == ConnectionState.DISCONNECTED) {
                // 非IAP模式才通知前端
                if (!isIAPModeDisconnect(device)) {
                    emitBleStatusChange("disconnected", device.sn)
                }
            } else if (state == ConnectionState.ERROR) {
                emitBleStatusChange("error", device.sn)
            }
        }

        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            super.onPrepareSuccess(device)
            // Reporting "connected" after preparation succeeds, rather than on the raw CONNECTED
            // state, means JavaScript hears it only once the device is ready for commands.
            emitBleStatusChange("connected", device.sn)
        }

        override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
            // A preparation failure is reported as "error", with no IAP check.
            super.onPrepareFailed(device, error)
            emitBleStatusChange("error", device.sn)
        }

        override fun onConnectTimeout(device: NbBluetoothDevice) {
            super.onConnectTimeout(device)
            // 非IAP模式才通知前端
            if (!isIAPModeDisconnect(device)) {
                emitBleStatusChange("timeout", device.sn)
            }
        }
    }

    /**
     * Returns false without asking the provider when the device has no serial number. Otherwise
     * the answer comes from the DeviceProvider registered at "/device/provider".
     */
    private fun isIAPModeDisconnect(device: NbBluetoothDevice): Boolean {
        return device.sn?.let {
            (ProviderManager.getProvider("/device/provider") as DeviceProvider).isIAPModeDisconnect(it)
        } ?: false
    }

    /**
     * Maps the Wi-Fi P2P boolean to "connected" or "disconnected" and forwards it as a
     * "partsWifiStatusChange" event.
     */
    private val wifiP2PStatusListener = object : WifiP2PClient.StatusChangeListener {
        override fun onStatusChange(connect: Boolean) {
            val status = if (connect) "connected" else "disconnected"
            emitWifiDisconnect(status)
        }
    }

    /**
     * Both listeners stay registered on the shared clients until release() removes them, so each
     * constructed module must be released to stop receiving events.
     */
    init {
        NbBluetoothClient.addConnectionListener(connectionListener)
        WifiP2PClient.addStatusChangeListener(wifiP2PStatusListener)
    }

    /**
     * Every event emitted by this module goes through this context's JS module.
     */
    override var reactContext: ReactApplicationContext = reactContext

    /**
     * Undoes every registration this module can make. The scan listener is removed even if no scan
     * was started. Report and response listeners are detached only from whichever device is
     * connected at this moment.
     */
    override fun release() {
        Log.d(TAG, "release: ")
        NbBluetoothClient.removeConnectionListener(connectionListener)
        WifiP2PClient.removeStatusChangeListener(wifiP2PStatusListener)
        NbBluetoothClient.removeDeviceScanListener(mScanListener)
        NbBluetoothClient.connectedDevice?.let { device ->
            mReportListener?.let { device.removeReportListener(it) }
            device.removeResponseListener(this)
        }
        // Clearing the field lets a later startListenReport begin without trying to remove a stale
        // listener.
        mReportListener = null
    }

    /**
     * Holds the one report listener created by startListenReport, so that it can be removed before
     * being replaced, in stopListenReport and in release.
     */
    private var mReportListener: NbBluetoothDevice.ReportListener? = null

    /**
     * The serial number is sent under the key "wnumber" and may be null. Exceptions from looking
     * up the emitter or emitting are caught and printed, so they do not propagate into the
     * connection listener that called this.
     */
    private fun emitBleStatusChange(status: String, sn: String?) {
        val params = Arguments.createMap()
        params.putString("status", status)
        params.putString("wnumber", sn)
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("bleStatusChange", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Emits whichever status it is given, "connected" or "disconnected".
     */
    private fun emitWifiDisconnect(status: String) {
        val params = Arguments.createMap()
        params.putString("status", status)
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("partsWifiStatusChange", params)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the given commands ("cmds") and returns a map of command name to response bytes.
     *
     * @param params
     * @param callback
     */
    @Throws(JSONException::class)
    fun rBleData(params: String, callback: Callback) {
        NbDebug.log(TAG, "rBleData: $params")
        // Malformed JSON or a missing "cmds" array throws JSONException to the caller, and the
        // callback is not invoked in that case.
        val jsonObject = JSONObject(params)
        val cmds = jsonObject.getJSONArray("cmds")
        val cmdList: MutableList<String> = ArrayList()
        val len = cmds.length()
        for (i in 0 until len) {
            // Each element is stringified, so a numeric entry 5 becomes the command name "5".
            cmdList.add(cmds[i].toString())
        }
        // Names the device does not know are dropped later, in sendReadCommand.
        sendReadCommand(cmdList, callback)
    }

    @Throws(JSONException::class)
    fun writeBleCmdResponse(params: String, callback: Callback) {
        NbDebug.log(TAG, "writeBleCommand: $params")
        // Expects "cmd" plus an optional "data" array of integers. A missing array sends an empty
        // byte array.
        val jsonObject = JSONObject(params)
        val cmd: String = jsonObject.getString("cmd")
        val data: JSONArray? = jsonObject.optJSONArray("data")
        val bytes = ByteArray(data?.length() ?: 0)
        for (i in bytes.indices) {
            // Each element is parsed as decimal text and truncated to a byte, so 255 becomes -1
            // and 256 becomes 0. The !! cannot fail, because bytes has a nonzero size only when
            // data was non-null.
            bytes[i] = Integer.parseInt(data!!.get(i).toString()).toByte()
        }
        sendWriteCommandResponse(cmd, bytes, callback)
    }

    fun writeBleModuleCmdResponse(params: String, callback: Callback) {
        NbDebug.log(TAG, "writeBleModuleCmdResponse: $params")
        try {
            // Requires "cmd" and a numeric "index" string. "module" becomes "" when absent, which
            // later selects the command config's own module. "timeOut" and "tryCount" default to
            // -1, meaning the config's values are used.
            val jsonObject = JSONObject(params)
            val module: String? = jsonObject.optString("module")
            val cmd: String = jsonObject.getString("cmd")
            val index: String = jsonObject.getString("index")
            val data: JSONArray? = jsonObject.optJSONArray("data")
            val timeOut = jsonObject.optInt("timeOut", -1)
            val tryCount = jsonObject.optInt("tryCount", -1)

            val bytes = ByteArray(data?.length() ?: 0)
            for (i in bytes.indices) {
                // getInt throws for non-numeric elements. The catch below then answers with an
                // empty map.
                bytes[i] = data?.getInt(i)?.toByte() ?: 0
            }

            sendWriteCommandResponse(
                module,
                cmd,
                index.toInt(),
                bytes,
                timeOut,
                tryCount,
                callback
            )
        } catch (e: Exception) {
            NbDebug.log(TAG, "Unexpected error: ${e.message}")
            // 发生异常时调用原始的默认回调
            callback.invoke(Arguments.createMap())
        }
    }

    /**
     * Sends a command through the dynamic device.
     * data may be a string, an integer or a number; anything else is sent as no data.
     */
    @Throws(JSONException::class)
    fun setBleData(params: String, callback: Callback) {
        NbDebug.log(TAG, "setBleData: $params")
        val jsonObject = JSONObject(params)
        val cmd: String = jsonObject.getString("cmd")
        // opt returns null for a missing key, which reaches the else branch and sends the command
        // with null data.
        when (val data = jsonObject.opt("data")) {
            is String -> {
                // 发送 String 类型数据
                sendWriteCommand(cmd, data.toByteArray(), callback)
            }
            is Int -> {
                sendWriteCommand(cmd, data, callback)
            }
            is Double -> {
                // A decimal is truncated before sending: 1.9 is sent as 1. The Int overload then
                // narrows the value again to a Short.
                sendWriteCommand(cmd, data.toInt(), callback)
            }
            else -> {
                // The cast selects the ByteArray? overload explicitly, so the command goes out
                // with null data.
                sendWriteCommand(cmd, null as ByteArray?, callback)
            }
        }
    }

    fun clearCommands(promise: Promise) {
        // With no connected device nothing is cleared, but the promise still resolves with null.
        NbBluetoothClient.connectedDevice?.clear()
        promise.resolve(null)
    }

    /**
     * Parses two hex digits per byte and truncates each to a signed byte, so "0aff" becomes [10,
     * -1]. An odd length fails the check with IllegalStateException, and a non-hex character
     * throws NumberFormatException.
     */
    fun String.decodeHex(): ByteArray {
        check(length % 2 == 0) { "Must have an even length" }
        return chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    }

    @Throws(JSONException::class)
    fun setBleDataHex(params: String, callback: Callback) {
        NbDebug.log(TAG, "setBleDataHex: $params")
        val jsonObject = JSONObject(params)
        val cmd: String = jsonObject.getString("cmd")
        // Unlike setBleData, get throws JSONException when "data" is missing. Values that are
        // neither String nor Int fall through without sending anything or invoking the callback.
        when (val data = jsonObject.get("data")) {
            is String -> {
                // 发送 String 类型数据
                sendWriteCommand(cmd, data.decodeHex(), callback)
                Log.d(TAG, "setBleData: ${data.decodeHex().contentToString()}, cmd: $cmd")
            }

            is Int -> {
                sendWriteCommand(cmd, data, callback)
            }
        }
    }

    fun activeVehicle(params: String, callback: Callback) {
        NbDebug.log(TAG, "activeVehicle: $params")
        // With no connected device the callback is invoked with no arguments and nothing is
        // activated.
        val device = NbBluetoothClient.connectedDevice ?: run {
            callback.invoke()
            return
        }
        // The callback is invoked exactly once on every path. That happens either in the error
        // branch, which returns early, or after the try/catch for both success and exceptions.
        try {
            val json = JSONObject(params)
            // JavaScript numbers arrive as doubles, so the date is read as a double and truncated
            // to Long.
            val date: Long = json.optDouble("date", 0.0).toLong()
            val code: String = json.optString("code", "")
            // An empty or non-numeric code throws NumberFormatException, which is caught below.
            // The callback still runs, and nothing is saved.
            val codeLong: Long = code.toLong()
            val length: Int = json.optInt("length", 0)
            // A non-null result means activation failed. Nothing is stored in that case.
            val error = device.activate(date, codeLong, length)
            if (error != null) {
                Log.d(TAG, "activeVehicle: error = $error")
                callback.invoke()
                return
            }
            val sn = device.sn
            // The !! throws if no account provider is registered. That exception is also caught
            // below, after activation has already been attempted.
            val provider = ProviderManager.getProvider<AccountProvider>("/account/provider/account")!!
            val uid = (provider as AccountProvider).getUID()
            //save to sp
            val key = EncryptionUtils.md5("first_active_{$uid}_{$sn}")
            val momentDataKey = EncryptionUtils.md5("moment_first_active_{$uid}_{$sn}")
            DynamicDataManager.get().saveToSp(key, date)
            DynamicDataManager.get().saveToSp(momentDataKey, date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        callback.invoke()
    }

    /**
     * @param callback
     */
    fun getBleConnectStatus(callback: Callback) {
        val writableNativeMap = WritableNativeMap()
        val bleDevice =
            NbBluetoothClient.connectedDevice
        // Connection status is judged only by whether a connected device is present. No connection
        // state is inspected.
        val bleStatus = if (bleDevice != null) "connected" else "disconnected"
        NBlog.i(TAG, "getBleConnectStatus status: $bleStatus")
        writableNativeMap.putString("status", bleStatus)
        callback.invoke(writableNativeMap)
    }

    fun disConnectDevice(callback: Callback) {
        NbDebug.log(TAG, "disConnectDevice")
        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        // Disconnection is delegated to the provider with a null argument. Any resulting state
        // change reaches JavaScript through connectionListener's events.
        provider.disconnect(null)
    }

    /**
     * send command
     */
    private fun sendReadCommand(commandList: List<String>, callback: Callback) {
        // Any condition that prevents a read answers with an empty map: no device, a device that
        // is not a DynamicDevice, no known commands, or a queue that could not be created.
        val device = NbBluetoothClient.connectedDevice ?: run {
            callback.invoke(Arguments.createMap())
            return
        }
        // Counts responses stored into data. The result is delivered when this count reaches
        // commands.size.
        var mapSize = 0
        val dynamicDevice = device as? DynamicDevice ?: run {
            callback.invoke(Arguments.createMap())
            return
        }
        // Unknown command names are dropped, so ["a", "zz"] with only "a" known waits for a single
        // response.
        val commands = commandList.filter { dynamicDevice.hasCommand(it) }
        if (commands.isEmpty()) {
            callback.invoke(Arguments.createMap())
            return
        }
        // React Native callbacks may be invoked only once. This flag makes sure only the first of
        // the two possible answers, timeout or completion, reaches the callback.
        var sync = true
        val data = Arguments.createMap()
        // The queue timeout scales with the number of commands: 3 commands give 3 * 2000 = 6000.
        val commandQueue: CommandQueue? =
            dynamicDevice
                .createCommandQueue(CommandQueueConfig(0, commands), commands.size * 2000)

        // The listener is attached before start() so that no response is missed.
        commandQueue?.listener = object : CommandQueue.Listener {

            override fun onQueueFinish() {
                // Finishing only logs. The result is delivered from the response and timeout
                // handlers.
                Log.e("DBG>>>>", "onQueueFinish")
            }

            override fun onQueueTimeout(commandQueue: CommandQueue) {
                Log.e("DBG>>>>", "onQueueTimeout")
                // no response in time: answer once with an empty map and stop the queue
                if (sync) {
                    sync = false
                    // Responses collected before the timeout are discarded. The caller receives a
                    // fresh empty map, not the partial data.
                    callback.invoke(Arguments.createMap())
                }
                dynamicDevice.stop(commandQueue)
            }

            override fun onQueueResponse(commandQueue: CommandQueue, nbFrame: NbFrame?) {
                Log.e("DBG>>>>", "onQueueResponse")
                val tag = nbFrame?.command?.tag
                // Frames whose tag is null or not one of the requested commands are ignored and do
                // not count toward completion.
                if (!commands.contains(tag)) return
                tag?.run {
                    val array = Arguments.createArray()
                    nbFrame?.data?.forEach {
                        // Bytes are masked to unsigned values, so a 0xFE byte is sent as 254
                        // rather than -2.
                        array.pushInt(it.toInt() and 0xFF)
                    }
                    data.putArray(tag, array)
                    mapSize++
                }
                Log.e("dbg>>>>", "tag=$tag,nbFrame=${nbFrame?.data}")
                if (mapSize == commands.size) {
                    if (sync) {
                        sync = false
                        callback.invoke(data)
                    }
                    // The queue is stopped once every requested command has answered, even if the
                    // callback had already been answered by a timeout.
                    dynamicDevice.stop(commandQueue)
                }
            }
        }
        commandQueue?.run {
            // If createCommandQueue returned null, the elvis branch answers with an empty map
            // instead of starting anything.
            dynamicDevice.start(this)
        } ?: callback.invoke(Arguments.createMap())
    }

    /**
     * The value is narrowed to a Short, so 65537 is sent as 1. The callback gets no arguments and
     * runs right after sending, without waiting for any reply from the device.
     */
    private fun sendWriteCommand(command: String, data: Int, callback: Callback) {
        val device = NbBluetoothClient.connectedDevice ?: run {
            callback.invoke()
            return
        }
        // When the device is not a DynamicDevice nothing is sent, but the callback is still
        // invoked.
        val dynamicDevice = device as? DynamicDevice
        dynamicDevice?.run {
            Log.e("dbgg>>>>","sendCommand::trackCommandSendEnd=${command}  data=${data}")
            sendCommand(command, data.toShort())
        }
        callback.invoke()
    }

    /**
     * Same immediate, argument-free callback as the Int overload. Null data is passed through
     * unchanged to sendCommand.
     */
    private fun sendWriteCommand(command: String, data: ByteArray?, callback: Callback) {
        val device = NbBluetoothClient.connectedDevice ?: run {
            callback.invoke()
            return
        }
        val dynamicDevice = device as? DynamicDevice
        dynamicDevice?.run {
            sendCommand(command, data)
        }
        callback.invoke()
    }

    private fun sendWriteCommandResponse(
        command: String,
        data: ByteArray,
        callback: Callback
    ) {
        // The result is delivered from sendCommand's frame callback. The response array is keyed
        // by the command name itself, unlike the module overload, which uses "data".
        val device = NbBluetoothClient.connectedDevice ?: run {
            callback.invoke(Arguments.createMap())
            return
        }
        val dynamicDevice = device as? DynamicDevice ?: run {
            callback.invoke(Arguments.createMap())
            return
        }
        dynamicDevice?.run {
            sendCommand(command, data) { nbFrame ->
                val map = Arguments.createMap()
                val array = Arguments.createArray()

                // A null frame yields { command: [] } with no "index". Frame data [0x01, 0xFE]
                // with index 3 yields { command: [1, 254], "index": 3 }.
                if (nbFrame != null) {
                    nbFrame.data?.forEach {
                        array.pushInt(it.toInt() and 0xFF)
                    }
                    map.putInt("index", nbFrame.index.toInt() and 0xFF)
                }
                map.putArray(command, array)
                callback.invoke(map)
            }
        }
    }


    private fun sendWriteCommandResponse(
        module: String?,
        command: String,
        index: Int,
        data: ByteArray,
        timeOut: Int = -1,
        tryCount: Int = -1,
        callback: Callback
    ) {
        // One empty map serves as the answer for every early exit: no DynamicDevice, an unknown
        // command, an unknown board, or an exception thrown by writeResponse.
        val map = Arguments.createMap()
        val dynamicDevice = NbBluetoothClient.connectedDevice as? DynamicDevice ?: run {
            callback.invoke(map)
            return
        }

        val commandConfig = dynamicDevice.getCommandConfig(command) ?: run {
            callback.invoke(map)
            return
        }

        // An explicit non-empty module wins. An empty or null module falls back to the module
        // named in the command's config.
        val board = dynamicDevice.getBoard(module?.takeIf { it.isNotEmpty() } ?: commandConfig.module) ?: run {
            callback.invoke(map)
            return
        }

        try {
            // index and both config command codes are truncated to bytes, so index 300 becomes 44.
            // Each call has exactly one answer: either the catch below or handleWriteResponse.
            dynamicDevice.writeResponse(
                board,
                index.toByte(),
                commandConfig.s_cmd.toByte(),
                commandConfig.r_cmd.toByte(),
                data,
                if (timeOut > 0) timeOut else commandConfig.timeout?.toInt() ?: 500,
                if (tryCount > 0) tryCount else commandConfig.retryTimes ?: -1
            ) { nbFrame ->
                handleWriteResponse(nbFrame, command, callback)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error writing response: ${e.message}")
            callback.invoke(map)
        }
    }

    /**
     * The finally block answers the callback on every path. A null frame gives an empty map, and
     * an exception partway gives whatever was filled in so far. A frame with data [2, 0xFF] and
     * index 1 gives { "data": [2, 255], "index": 1 }.
     */
    private fun handleWriteResponse(nbFrame: NbFrame?, command: String, callback: Callback) {
        val map = Arguments.createMap()
        try {
            if (nbFrame == null) {
                Log.w(TAG, "nbFrame is null for command: $command")
                // the callback is invoked once in finally
                return
            }

            val array = Arguments.createArray()
            nbFrame.data?.forEach { byte ->
                array.pushInt(byte.toInt() and 0xFF)
            }
            map.putArray("data", array)

            val index = nbFrame.index.toInt() and 0xFF
            try {
                map.putInt("index", index)
            } catch (e: NumberFormatException) {
                Log.e(TAG, "Invalid index value for command: $command, error: ${e.message}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error processing response for command: $command, error: ${e.message}")
        } finally {
            callback.invoke(map)
        }
    }

    /**
     * A "state" of true attaches this module as response listener on the connected device, so that
     * onResponse forwards frames. A false or missing state detaches it.
     */
    fun changeBleListener(params: String, callback: Callback) {
        NbDebug.log(TAG, "changeBleListener:$params ")
        try {
            JSONObject(params).apply {
                val state = optBoolean("state")
                if (state) {
                    NbBluetoothClient.connectedDevice
                        ?.addResponseListener(this@BleModule)
                } else {
                    NbBluetoothClient.connectedDevice
                        ?.removeResponseListener(this@BleModule)
                }
                // The callback runs even when no device is connected and nothing changed. Invalid
                // JSON skips the callback, because the exception is only printed.
                callback.invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called only while this module is registered through changeBleListener, and detached by
     * release.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        Log.d(TAG, "onResponse: $frame")
        // 发送事件 bleResponse，data 是 frame 的 byte 数组，cmd 是 frame 的 cmd，index 是 frame 的 index
        sendBleResponseEvent(reactContext, frame)
    }

    /**
     * Per-command timeouts reported through this interface produce no JavaScript event.
     */
    override fun onTimeout(device: NbBluetoothDevice, command: Command) {

    }

    /**
     * Shared by response forwarding ("bleResponse") and report forwarding ("bleReport"). A null
     * frame emits nothing. Unlike emitBleStatusChange, an emit failure here is not caught and
     * propagates to the calling listener.
     */
    internal fun sendBleResponseEvent(
        reactContext: ReactContext,
        nbFrame: NbFrame?,
        eventName: String = "bleResponse"
    ) {
        if (nbFrame == null) {
            return
        }
        val params = Arguments.createMap()
        val data = Arguments.createArray()
        nbFrame.data?.forEach {
            data.pushInt(it.toInt() and 0xFF)
        }

        // cmd and index are masked to unsigned values, so cmd byte -56 is sent as 200.
        params.putInt("cmd", nbFrame.cmd.toInt() and 0xFF)
        params.putInt("index", nbFrame.index.toInt() and 0xFF)
        params.putArray("data", data)
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    @Throws(JSONException::class)
    fun connectDevice(params: String, callback: Callback) {
        NbDebug.log(TAG, "connectDevice: $params")
        val jsonObject = JSONObject(params)
        // The serial defaults to "", and the failure toast defaults to shown.
        val wnumber = jsonObject.optString("wnumber", "")
        val showFailedToast = jsonObject.optBoolean("showFailed", true)
        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        val ignoreFirstConnect = jsonObject.optBoolean("ignoreFirstConnect", false)

        // Only state 10 is acted on, and it emits "stateOff" carrying the requested serial. Every
        // other state is ignored, and the outcome of the connection reaches JavaScript through
        // connectionListener's "bleStatusChange" events.
        val connectCallback = { state: Int ->
            when (state) {
                10 -> {
                    emitBleStatusChange("stateOff", wnumber)
                }
            }
        }

        // With ignoreFirstConnect set, the provider's scan-then-connect path runs with false as
        // its third argument. Otherwise the plain connect path is used.
        if (ignoreFirstConnect) {
            provider.scanAndConnectDevice(wnumber, showFailedToast, false, connectCallback)
        } else {
            provider.connectDevice(wnumber, showFailedToast, connectCallback)
        }
    }

    @Throws(JSONException::class)
    fun startFirmwareUpdate(params: String, callback: Callback) {
        NBlog.i("BleModule", "startFirmwareUpdate: params = $params")
        val jsonObject = JSONObject(params)
        val wnumber = jsonObject.optString("wnumber", "")
        val firmwares = jsonObject.optString("firmwares", "")
        val kitMode = jsonObject.optInt("kit_mode", 0)
        val type = jsonObject.optInt("type", 1)
        val channel: String = jsonObject.optString("channel")

        // optString gives "" for a missing channel. Only the exact value "wifi_dvr" diverts to the
        // camera update, which re-reads the same params.
        if (channel == "wifi_dvr") { // 调用相机固件升级方法
            startCameraFirmwareUpdate(params,callback)
            return
        }

        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        provider.startFirmwareUpdate(wnumber, firmwares, kitMode, type, channel,
            object : FirmwareUpdateListener {
                override fun onUpdate(
                    state: Int,
                    result: Int,
                    firmwareType: String,
                    totalProgress: Int,
                    currentProgress: Int
                ) {
                    // A result of 1 records success with the provider and emits
                    // "firmwareUpdateSuccess" with null params. Any other result is forwarded as a
                    // progress event carrying the raw state, result, firmware type and progress
                    // values.
                    if (result == 1) {
                        // Looks up the same "/device/provider" route again. This local shadows the
                        // outer provider and the params argument shadows the method parameter.
                        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
                        provider.postFirmwareUpdateSuccess(wnumber)
                        emitEvent("firmwareUpdateSuccess", null)
                    } else {
                        val params = Arguments.createMap()
                        params.putInt("state", state)
                        params.putInt("result", result)
                        params.putString("firmware_type", firmwareType)
                        params.putInt("total_progress", totalProgress)
                        params.putInt("current_progress", currentProgress)
                        emitEvent("firmwareUpdateChanged", params)
                    }
                }
            })
    }

    @Throws(JSONException::class)
    fun stopFirmwareUpdate(params: String, callback: Callback) {
        NbDebug.log(TAG, "stopFirmwareUpdate: $params")
        val jsonObject = JSONObject(params)
        val wnumber = jsonObject.optString("wnumber", "")
        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        // Delegates stopping to the provider for the given serial. Progress events from the
        // running update come from the listener given to startFirmwareUpdate.
        provider.stopFirmwareUpdate(wnumber)
    }

    @Throws(JSONException::class)
    fun checkFirmwareUpdate(params: String, callback: Callback) {
        NBlog.i("BleModule", "checkFirmwareUpdate: params = $params")
        val jsonObject = JSONObject(params)
        val type = jsonObject.optInt("type", 1)
        val downloadBin = jsonObject.optBoolean("download_bin")
        val wnumber = jsonObject.optString("wnumber", "")
        val kitMode = jsonObject.optInt("kit_mode", 0)
        val channel: String = jsonObject.optString("channel")
        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        // The provider's answer becomes { success, firmwares, transition, showSuitTip }. success
        // is true exactly when error is null, and a null transition or showSuitTip is sent as
        // false.
        provider.checkFirmwareUpdate(
            wnumber,
            type,
            downloadBin,
            kitMode,
            channel
        ) { firmwares, transition, showSuitTip, error ->
            NBlog.i("BleModule", "result = $firmwares, error = $error")
            val params = Arguments.createMap()
            params.putBoolean("success", error == null)
            params.putString("firmwares", firmwares)
            params.putBoolean("transition", transition ?: false)
            params.putBoolean("showSuitTip", showSuitTip ?: false)
            callback.invoke(
                params
            )
        }
    }

    /**
     * Nimble 获取固件信息接口
     */
    @Throws(JSONException::class)
    fun queryFirmwareUpgradeData(params: String, callback: Callback) {
        NBlog.i("BleModule", "queryFirmwareUpgradeData: params = $params")
        val jsonObject = JSONObject(params)
        val sn = jsonObject.optString("wnumber", "")
        val envType = jsonObject.optInt("envType", 1)
        val download = jsonObject.optInt("downloadBin", 0)
        val otaScope = jsonObject.optInt("otaScope", 1)

        // The JavaScript keys are renamed for the provider: "wnumber" becomes "sn" and
        // "downloadBin" becomes "download". Missing values default to envType 1, download 0 and
        // otaScope 1.
        val paramMap = mapOf(
            "sn" to sn,
            "envType" to envType,
            "download" to download,
            "otaScope" to otaScope
        )
        val provider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        provider.checkNimbleFirmwareUpdate(paramMap) { firmwares, error ->
            NBlog.i("BleModule", "result = $firmwares, error = $error")
            val params = Arguments.createMap()
            // Only success and the firmwares string are returned. The error itself is logged, not
            // sent.
            params.putBoolean("success", error == null)
            params.putString("firmwares", firmwares)
            callback.invoke(params)
        }
    }

    fun startNimbleOsFirmwareUpgrade(params: String, callback: Callback) {
        // A JSON error in params is printed, and the callback is not invoked.
        try {
            startNimbleFirmwareUpgrade(params, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startPartsFirmwareUpgrade(params: String, callback: Callback) {
        // Runs the same upgrade path as startNimbleOsFirmwareUpgrade, with the same error
        // handling.
        try {
            startNimbleFirmwareUpgrade(params, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    private fun startNimbleFirmwareUpgrade(params: String, callback: Callback) {
        NBlog.i("BleModule", "startNimbleFirmwareUpgrade: params = $params")
        val jsonObject = JSONObject(params)
        val wnumber = jsonObject.optString("wnumber", "")
        val firmwareData = jsonObject.optString("firmwareData", "")
        val channel = jsonObject.optString("channel")
        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        // Progress and completion are reported as events, not through the callback. The success
        // mapping matches startFirmwareUpdate but reuses the provider already fetched here.
        provider.startNimbleFirmwareUpdate(
            wnumber,
            firmwareData,
            channel,
            object : FirmwareUpdateListener {
                override fun onUpdate(
                    state: Int,
                    result: Int,
                    firmwareType: String,
                    totalProgress: Int,
                    currentProgress: Int
                ) {
                    if (result == 1) {
                        provider.postFirmwareUpdateSuccess(wnumber)
                        emitEvent("firmwareUpdateSuccess", null)
                    } else {
                        val paramsMap = Arguments.createMap()
                        paramsMap.putInt("state", state)
                        paramsMap.putInt("result", result)
                        paramsMap.putString("firmware_type", firmwareType)
                        paramsMap.putInt("total_progress", totalProgress)
                        paramsMap.putInt("current_progress", currentProgress)
                        emitEvent("firmwareUpdateChanged", paramsMap)
                    }
                }
            })
    }


    /**
     * connect to the device wifi and report whether it succeeded
     */
    @Throws(JSONException::class)
    fun connectDeviceWifi(params: String, callback: Callback) {
        NbDebug.log(TAG, "connectDeviceWifi: $params")
        val jsonObject = JSONObject(params)
        var wnumber = jsonObject.optString("wnumber", "")
        var portType = jsonObject.optInt("portType", 1)
        var isShowFailed = jsonObject.optBoolean("isShowFailedToast", true)

        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        // portType defaults to 1 and the failure toast to shown. The provider's boolean is
        // returned as { success }.
        provider.connectDeviceWifi(wnumber, portType, isShowFailed) { success ->
            val data = Arguments.createMap()
            data.putBoolean("success", success)
            callback.invoke(data)
        }
    }

    /**
     * disable a device wifi connection
     * @param params ReadableMap
     * @param promise Promise
     */
    fun disConnectWifi(params: ReadableMap, promise: Promise) {
        val provider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        // The promise is resolved from inside the provider's callback, so it stays pending until
        // the provider answers.
        provider.disConnectDeviceWifi { disconnectResult: Boolean ->
            val paramsMap = Arguments.createMap()
            paramsMap.putBoolean("success", disconnectResult)
            promise.resolve(paramsMap)
        }
    }

    /**
     * detection tcpsocket connection status
     * @param callback Callback
     */
    fun isConnectedTcpSocket(callback: Callback) {
        NbDebug.log(TAG, "isConnectedTcpSocket")
        val provider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        // The provider's answer is returned as { isConnected }.
        provider.isConnectedTcpSocket { isConnected: Boolean ->
            val params = Arguments.createMap()
            params.putBoolean("isConnected", isConnected)
            callback.invoke(params)
        }
    }

    fun disConnectSocket(params: ReadableMap, promise: Promise) {
        NbDebug.log(TAG, "disConnectSocket")
        val provider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        // As with disConnectWifi, the promise resolves with { success } only when the provider's
        // callback runs.
        provider.disConnectSocket { disconnectResult: Boolean ->
            val paramsMap = Arguments.createMap()
            paramsMap.putBoolean("success", disconnectResult)
            promise.resolve(paramsMap)
        }
    }

    /**
     * Used for firmware and scan events. No exception handling is applied here, and params may be
     * null, as for "firmwareUpdateSuccess".
     */
    internal fun emitEvent(event: String, params: Any?) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(event, params)
    }

    fun getCurrentDeviceInfo(callback: Callback) {
        val provider =
            ProviderManager.getProvider("/device/provider") as DeviceProvider
        // The provider's Bundle is converted to a JavaScript map as it stands.
        callback.invoke(Arguments.fromBundle(provider.getCurrentDeviceParamsForRn()))
    }

    @Throws(JSONException::class)
    fun setFirmwareUpgradeCompletionTime(params: String, callback: Callback) {
        val jsonObject = JSONObject(params)
        val completionTime: String = jsonObject.optString("completionTime", "")
        // An empty or missing "completionTime" is ignored without contacting the provider.
        if (completionTime.isNotEmpty()) {
            val provider =
                ProviderManager.getProvider("/device/provider") as DeviceProvider
            provider.setFirmwareUpgradeCompletionTime(completionTime)
        }
    }

    /**
     * 连接多媒体 Wifi
     * @param params String
     * @param callback Callback
     */
    @Throws(JSONException::class)
    fun connectDvrWifi(params: String, callback: Callback) {
        NbDebug.log(TAG, "connectCameraWifi: $params")
        val jsonObject = JSONObject(params)
        val wnumber = jsonObject.optString("wnumber", "")

        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        // The provider's boolean is returned as { success }.
        provider.connectCameraWifi(wnumber) { success ->
            NbDebug.log(TAG, "connectCameraWifi result: $success")

            val data = Arguments.createMap()
            data.putBoolean("success", success)
            callback.invoke(data)
        }
    }

    /**
     * 断开多媒体wifi
     * @param params ReadableMap
     * @param promise Promise
     */
    fun disConnectDvrWifi(params: ReadableMap, promise: Promise) {
        NbDebug.log(TAG, "disConnectDvrWifi: $params")
        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        // Calls the same provider disconnect method as disConnectWifi. The two differ only in what
        // they log.
        provider.disConnectDeviceWifi { disconnectResult: Boolean ->
            NbDebug.log(TAG, "disConnectDvrWifi result: $disconnectResult")
            val paramsMap = Arguments.createMap()
            paramsMap.putBoolean("success", disconnectResult)
            promise.resolve(paramsMap)
        }
    }

    /**
     * 相机固件升级调用的方法
     * @param params String
     * @param callback Callback
     */
    @Throws(JSONException::class)
    private fun startCameraFirmwareUpdate(params: String, callback: Callback) {
        NbDebug.log(TAG, "startCameraFirmwareUpdate: $params")
        // Reads the same keys as startFirmwareUpdate except "kit_mode", which this path does not
        // pass to the provider.
        val jsonObject = JSONObject(params)
        val wnumber = jsonObject.optString("wnumber", "")
        val firmwares = jsonObject.optString("firmwares", "")
        val type = jsonObject.optInt("type", 1)
        val channel: String = jsonObject.optString("channel");

        val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        provider.startCameraFirmwareUpdate(
            wnumber,
            firmwares,
            type,
            channel,
            object : FirmwareUpdateListener {
                override fun onUpdate(
                    state: Int,
                    result: Int,
                    firmwareType: String,
                    totalProgress: Int,
                    currentProgress: Int
                ) {
                    // Same success and progress mapping as startFirmwareUpdate, applied to the
                    // camera update.
                    if (result == 1) {
                        val provider =
                            ProviderManager.getProvider("/device/provider") as DeviceProvider
                        provider.postFirmwareUpdateSuccess(wnumber)
                        emitEvent("firmwareUpdateSuccess", null)
                    } else {
                        val params = Arguments.createMap()
                        params.putInt("state", state)
                        params.putInt("result", result)
                        params.putString("firmware_type", firmwareType)
                        params.putInt("total_progress", totalProgress)
                        params.putInt("current_progress", currentProgress)
                        emitEvent("firmwareUpdateChanged", params)
                    }
                }
            })
    }

    // 蓝牙扫描设备监听器
    private val mScanListener = object : IBluetoothClient.NbBluetoothScanListener {
        // Only found devices are forwarded, as "bleScanResult" with name, rssi and the MAC as
        // "id". A null device gives a null name and id and an rssi of 0.
        override fun onBluetoothFound(device: NbBluetoothDevice?) {
            NbDebug.log(TAG, "scanListener: 扫描到设备 - ${device?.name}")
            val params = Arguments.createMap()
            params.putString("name", device?.name)
            params.putInt("rssi", device?.rssi ?: 0)
            params.putString("id", device?.mac)
            emitEvent("bleScanResult", params)
        }

        override fun onBluetoothScanFinished(devices: List<NbBluetoothDevice>?) {
            // 不做处理
        }

        override fun onBluetoothScanCancel() {
            // 不做处理
        }

        override fun onBluetoothScanFailed() {
            // 不做处理
        }

        override fun onBluetoothScanStarted() {
            // 不做处理
        }
    }

    /**
     * 开始蓝牙扫描
     * @param params String
     * @param callback Callback
     */
    fun startBleScan(params: String, callback: Callback) {
        // "filter" is passed to the client as JSON text and defaults to "{}". The listener is
        // added before scanning starts, so early results are not missed. true means the scan was
        // started without an exception, not that anything was found.
        NbDebug.log(TAG, "startBleScan: $params")
        try {
            val jsonObject = JSONObject(params)
            val filter = jsonObject.optString("filter", "{}")
            NbBluetoothClient.addDeviceScanListener(mScanListener)
            NbBluetoothClient.startScanWithFilters(filter)
            NbDebug.log(TAG, "startBleScan: success")
            callback.invoke(true)
        } catch (e: Exception) {
            NBlog.e(TAG, "startBleScan error: ${e.message}")
            e.printStackTrace()
            callback.invoke(false)
        }
    }

    /**
     * 停止蓝牙扫描
     * @param callback Callback
     */
    fun stopBleScan(callback: Callback) {
        NbDebug.log(TAG, "stopBleScan")
        try {
            // The listener is removed before cancelling, so no further "bleScanResult" events are
            // emitted for this scan.
            NbBluetoothClient.removeDeviceScanListener(mScanListener)
            NbBluetoothClient.cancelScan()
            callback.invoke(true)
        } catch (e: Exception) {
            NBlog.e(TAG, "stopBleScan error: ${e.message}")
            e.printStackTrace()
            callback.invoke(false)
        }
    }

    /**
     * 开始监听数据上报
     * @param params String
     * @param callback Callback
     */
    fun startListenReport(params: String, callback: Callback) {
        NbDebug.log(TAG, "startListenReport")
        // The filter comes either from a "filter" value, read as text and parsed again as JSON, or
        // from top-level "cmd" and "index". When "filter" is present, top-level keys are ignored.
        // For example, {"filter":"{\"cmd\":5}"} filters on cmd 5 with any index.
        try {
            val jsonObject = JSONObject(params)
            var filterCmd: Int? = null
            var filterIndex: Int? = null

            // A local function, so its assignments update the captured filterCmd and filterIndex
            // that the listener below reads.
            fun parseFilter(json: String) {
                val filterObject = JSONObject(json)
                if (filterObject.has("cmd")) {
                    filterCmd = filterObject.getInt("cmd")
                }
                if (filterObject.has("index")) {
                    filterIndex = filterObject.getInt("index")
                }
            }

            if (jsonObject.has("filter")) {
                parseFilter(jsonObject.getString("filter"))
            } else {
                if (jsonObject.has("cmd")) {
                    filterCmd = jsonObject.getInt("cmd")
                }
                if (jsonObject.has("index")) {
                    filterIndex = jsonObject.getInt("index")
                }
            }

            val device = NbBluetoothClient.connectedDevice
            if (device != null) {
                // The previous listener is removed first, so at most one report listener from this
                // module is attached to the device.
                mReportListener?.let {
                    device.removeReportListener(it)
                }

                mReportListener = object : NbBluetoothDevice.ReportListener {
                    override fun onReport(device: NbBluetoothDevice, frame: NbFrame) {
                        NbDebug.log(TAG, "reportListener: device=$device, frame=$frame")
                        // 处理数据上报逻辑
                        if (frame != null) {
                            // Absent filters match everything. When both are given, both must
                            // match. Values are compared after truncation to bytes, so a filter
                            // cmd of 200 matches a frame whose cmd byte is -56 (0xC8).
                            var isMatch = true
                            if (filterCmd != null) {
                                isMatch = frame.cmd == filterCmd!!.toByte()
                            }
                            if (filterIndex != null) {
                                isMatch = isMatch && frame.index == filterIndex!!.toByte()
                            }
                            if (isMatch) {
                                NbDebug.log(TAG, "reportListener: 监听到数据 - ${frame.toString()}")
                                // Matching reports go out as "bleReport" events, with the same
                                // payload shape as "bleResponse".
                                sendBleResponseEvent(reactContext, frame, "bleReport")
                            }
                        }
                    }
                }
                device.addReportListener(mReportListener!!)
                NbDebug.log(TAG, "startListenReport: success")
                callback.invoke(true)
            } else {
                NbDebug.log(TAG, "startListenReport: device is null")
                // Without a connected device no listener is registered, and the callback receives
                // false.
                callback.invoke(false)
            }
        } catch (e: Exception) {
            NbDebug.log(TAG, "startListenReport error: ${e.message}")
            callback.invoke(false)
        }
    }

    /**
     * 停止监听数据上报
     * @param callback Callback
     */
    fun stopListenReport(callback: Callback) {
        NbDebug.log(TAG, "stopListenReport")
        try {
            val device = NbBluetoothClient.connectedDevice
            if (device != null) {
                // Removes the listener only from the device connected now. The field is cleared
                // afterwards, whether or not a device was present.
                mReportListener?.let {
                    device.removeReportListener(it)
                }
                NbDebug.log(TAG, "stopListenReport: success")
                callback.invoke(true)
            } else {
                NbDebug.log(TAG, "stopListenReport: device is null")
                callback.invoke(false)
            }
            mReportListener = null
        } catch (e: Exception) {
            NbDebug.log(TAG, "stopListenReport error: ${e.message}")
            // Any exception answers false, and the callback is invoked once on every path.
            callback.invoke(false)
        }
    }

}
