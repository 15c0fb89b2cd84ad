/*
 * Exposes the cloud-connected vehicle to React Native. JS can read cached IoT read-command values,
 * send write commands as hex bytes or as a single integer, and ask whether the current device is
 * unlocked. Read and write calls go through CloudDeviceManager.cloudDevice and answer with an
 * empty callback when it is null. A coroutine started at construction listens on NBEvent and
 * relays IoT responses and stop-mode changes to JS as device events until release cancels it.
 */
package cn.valsaro.react.modules

import android.util.Log
import cn.valsaro.commonlibs.event.IotDataResponseEvent
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.event.StopModeEvent
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.nbdebug.NbDebug
import cn.valsaro.tools.util.TAG
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.valsaro.logger.NBlog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class VehicleCloudModule(override var reactContext: ReactApplicationContext) : NBNativeModule {

    /**
     * Nullable so release can drop the job after cancelling it, which makes a second release do
     * nothing.
     */
    private var receiveJob: Job? = null

    init {
        receiveJob = receive()
    }

    /**
     * 查询iot缓存数据
     * {"cmds": string[]}
     *
     * {
     *      READ_PHYSICAL_WHEEL_DIAMETER: [0 - 255],
     *      ...
     * }
     */
    fun rCloudData(params: String, callback: Callback) {
        NBlog.i(TAG, "rCloudData: $params")

        val jsonObject = JSONObject(params)
        // getJSONArray throws if cmds is absent or not an array, and this happens before the
        // device check runs.
        val cmds = jsonObject.getJSONArray("cmds")

        if (CloudDeviceManager.cloudDevice == null) {
            NBlog.i(TAG, "rCloudData callback: null")
            callback.invoke()
            return
        }

        val result = Arguments.createMap()

        val device = CloudDeviceManager.cloudDevice
        device?.let {
            // Result keys are the cached command's tag rather than the requested name. Commands
            // with no cache entry or no tag are left out of the map.
            for (index in 0 until cmds.length()) {
                val cmd = it.getReadCommandCache(cmds.get(index).toString())
                val tag = cmd?.command?.tag
                if (cmd != null && tag != null)
                    result.putArray(tag, Arguments.createArray().apply {
                        // Bytes are sent as unsigned ints, so byte -1 becomes 255, and a null data
                        // array gives an empty list.
                        cmd.data?.forEach { byte ->
                            pushInt(byte.toInt() and 0xFF)
                        }
                    })
            }
            NBlog.i(TAG, "rCloudData callback: $result")
            callback.invoke(result)
        }


    }

    /**
     * 下发数据，可以等待返回数据
     * {"cmd": string, "data": string(hex) | int, "isWaitForResponseData": boolean}
     */
    fun setCloudDataHex(params: String, callback: Callback) {
        NbDebug.log(TAG, "setCloudDataHex: $params")

        val jsonObject = JSONObject(params)
        val cmd = jsonObject.getString("cmd")
        // Defaults to false and only matters for the hex-string path.
        val isWaitForResponseData = jsonObject.optBoolean("isWaitForResponseData", false)

        // JSONObject.get yields a String for quoted data and an Integer for small whole numbers.
        // Anything else, such as a long or a decimal, gets an empty callback.
        when (val data = jsonObject.get("data")) {
            is String -> {
                // Odd-length or non-hex strings throw inside decodeHex and end here with an empty
                // callback.
                try {
                    sendWriteCommand(cmd, decodeHex(data), isWaitForResponseData, callback)
                } catch (e: Exception) {
                    Log.e(TAG, "Data is not a valid hex string")
                    callback.invoke()
                }
            }

            is Int -> {
                sendWriteCommand(cmd, data, callback)
            }

            else -> {
                callback.invoke()
            }
        }
    }

    private fun decodeHex(hex: String): ByteArray {
        check(hex.length % 2 == 0) { "Must have an even length" }

        // Each pair of hex digits becomes one byte, e.g. "0AFF" gives 0x0A and then 255, stored as
        // byte -1.
        return hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    }

    /**
     * iot 下发命令接口
     *
     * 返回码
     */
    private fun sendWriteCommand(command: String, data: ByteArray, isWaitForResponseData: Boolean, callback: Callback) {
        // Without network, or below without a device, JS gets an empty callback and nothing is
        // sent.
        if (!checkNetwork()) {
            callback.invoke()
            return
        }

        val device = CloudDeviceManager.cloudDevice;

        if (device == null) {
            callback.invoke()
            return
        }

        device.sendCloudCommand(command, data, {
                // Only non-null response fields are copied into respData, each as a string.
                val map = it?.respData?.let { respData ->
                    Arguments.createMap().apply {
                        respData.sourceId?.let { value -> putString("sourceId", value)}
                        respData.cmdId?.let { value -> putString("cmdId", value)}
                        respData.targetId?.let { value -> putString("targetId", value)}
                        respData.data?.let { value -> putString("data", value)}
                        respData.length?.let { value -> putString("length", value)}
                        respData.index?.let { value -> putString("index", value)}
                        respData.checkSum?.let { value -> putString("checkSum", value)}
                        respData.frameHeader?.let { value -> putString("frameHeader", value)}
                    }
                }

                val resultData = Arguments.createMap().apply {
                    val status = it?.status;
                    // A status of 3 is reported to JS as 1, and every other value, including a
                    // null response, is reported as 0.
                    if (status == 3) {
                        putInt("status", 1)
                    } else {
                        putInt("status", 0)
                    }
                    // errorMsg and respData are added only when present.
                    it?.errorMsg?.let { value -> putString("errorMsg", value)}
                    map?.let { value -> putMap("respData", value)}
                }
                callback.invoke(resultData)
            }, waitResponse = isWaitForResponseData
        )
    }

    private fun sendWriteCommand(command: String, data: Int, callback: Callback) {
        val device = CloudDeviceManager.cloudDevice;
        // toShort keeps the low 16 bits, so 70000 is sent as 4464. With no device nothing is sent,
        // and the callback still runs right away with no arguments.
        device?.sendCommand(command, data.toShort())

        callback.invoke()
    }

    /**
     * 查询当前设备是否未锁车
     */
    fun isPowerOn(callback: Callback) {
        Log.d(TAG, "isPowerOn")

        val providerManager = ProviderManager.getProvider("/device/provider") as DeviceProvider

        val deviceId = providerManager.getCurrentDeviceSN()

        // A missing or empty serial number for the current device gives an empty callback instead
        // of a status.
        if (deviceId.isNullOrEmpty()) {
            callback.invoke()
            return
        }

        //  1 成功， 0 失败
        val result = Arguments.createMap().apply {
            // Only an explicit false from isLock counts as unlocked, so true and null both give 0.
            putInt("status", if (providerManager.isLock(deviceId) == false) 1 else 0)
        }
        callback.invoke(result)
    }

    private fun receive() = GlobalScope.launch {
        // Events other than IotDataResponseEvent and StopModeEvent are ignored.
        NBEvent.receive { event ->
            when (event) {
                is IotDataResponseEvent -> {
                    val params = Arguments.createMap()
                    params.putString("status", event.status)
                    // source is set only when the event carries one.
                    event.source?.let { params.putString( "source", it) }
                    emitEvent("iotDataResponse", params)
                }
                is StopModeEvent -> {
                    val params = Arguments.createMap()
                    params.putInt("stopMode", event.isStopMode)
                    params.putInt("isSleep", event.isSleep)
                    emitEvent("stopModeUpdate", params)
                }
            }
        }
    }

    private fun emitEvent(eventName: String, params: WritableMap) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    override fun release() {
        receiveJob?.cancel()
        receiveJob = null
    }

}
