/*
 * Exposes dynamic Bluetooth device operations to a VApp host. These cover loading configs, strings
 * and image paths for the current vehicle type, evaluating cached values and conditions, and
 * reading or writing device commands. Results go back through the IVAppCallback as a success
 * bundle or as a VAppFailure built by failure. Device operations look up the connected device
 * afresh on each call and need it to be a DynamicDevice. Coroutine work runs on a shared
 * Default-dispatcher scope, so those callbacks arrive on background threads. Payloads cross the
 * boundary as unsigned Int arrays, converted by the codec helpers.
 */
package com.valsaro.libdynamic

import android.os.Bundle
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.CommandQueueConfig
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.isEnable
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.CommandQueue
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.core.data.emptySuccess
import cn.valsaro.nbvapp.api.core.data.successBundle
import cn.valsaro.nbvapp.api.service.DynamicService
import cn.valsaro.nbvapp.logger.NbVAppLogger
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlin.experimental.or
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.internal.and

/**
 * 超时时间，毫秒
 */
private const val DEFAULT_TIMEOUT = 500

/**
 * 发送重试次数
 */
private const val DEFAULT_RETRY_TIMES = -1

@VAppService
class DynamicServiceImpl : DynamicService {
    /**
     * Prebuilt failures reused whenever no connected DynamicDevice is found (30001) or no usable
     * command or queue exists (30002).
     */
    private val failureNotConnect = failure("30001", "没有连接的蓝牙设备")
    private val failureNoCommand = failure("30002", "未配置的命令")
    /**
     * Shared scope for background work; callbacks from coroutines launched here run on a
     * Default-dispatcher thread, not the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    private val gson = Gson()

    override fun getDynamicDeviceConfig(fileName: String, vehicleType: Int, wnumber: String?, callback: IVAppCallback) {
        coroutineScope.launch {
            runCatching {
                val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
                // A vehicleType of 0 means "use the provider's current vehicle type"; if that is
                // also missing, the call fails with vehicleType_missing.
                val type = if (vehicleType == 0) {
                    provider.getCurrentVehicleType() ?: 0
                } else {
                    vehicleType
                }
                if (type == 0) {
                    callback(failure("vehicleType_missing", "vehicleType is null"))
                    return@runCatching
                }

                // The numeric type is mapped to a device config first, and the named file is then
                // loaded from that config as a JSON object.
                val deviceConfig = DynamicConfigManager.getInstance().getDeviceConfigWithServerId(type)
                if (deviceConfig == null) {
                    callback(failure("dynamic_config_missing", "$vehicleType device config is null"))
                    return@runCatching
                }

                val jsonStr = DynamicConfigManager.getInstance().loadDeviceConfigWithName(deviceConfig, fileName, wnumber, JsonObject::class.java)?.toString()
                if (jsonStr == null) {
                    callback(failure("dynamic_config_missing", "dynamic config $fileName not found"))
                    return@runCatching
                }

                callback(
                    successBundle {
                        // The JSON text is returned Base64-encoded without line breaks under
                        // pageConfig; for example, {} becomes e30=.
                        putString("pageConfig", Base64.encodeToString(jsonStr.toByteArray(), Base64.NO_WRAP))
                    }
                )
            }.onFailure {
                // Any exception, including a failed provider cast, ends in dynamic_config_error
                // carrying the throwable.
                callback(failure("dynamic_config_error", it.message ?: "getDynamicDeviceConfig failed", it))
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread. A missing vehicle type, device config or string
     * each yield an empty title rather than a failure.
     */
    override fun getDynamicNativeString(name: String, callback: IVAppCallback) {
        runCatching {
            val provider = ProviderManager.getProvider("/device/provider") as DeviceProvider
            val vehicleType = provider.getCurrentVehicleType()
            val title = if (vehicleType != null) {
                val deviceConfig = DynamicConfigManager.getInstance().getDeviceConfigWithServerId(vehicleType)
                if (deviceConfig != null) {
                    DynamicConfigManager.getInstance().getString(deviceConfig, name).orEmpty()
                } else {
                    ""
                }
            } else {
                ""
            }
            callback(
                successBundle {
                    putString("title", title)
                }
            )
        }.onFailure {
            callback(failure("dynamic_string_error", it.message ?: "getDynamicNativeString failed", it))
        }
    }

    override fun getDynamicNativeImagePath(name: String, callback: IVAppCallback) {
        val currentVehicleType = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentVehicleType()
        when {
            // The vehicle type is read first, but a blank name is rejected before a missing type
            // is reported.
            name.isBlank() -> {
                callback(failure("ERR_INVALID_PARAM", "name is null or blank"))
                return
            }

            currentVehicleType == null -> {
                callback(failure("dynamic_vehicle_type_missing", "vehicleType is null"))
                return
            }
        }

        val activity = AppManager.currentActivity()
        // lifecycleScope needs a FragmentActivity; the asset lookup then runs on the IO
        // dispatcher, and the callback is made back in the activity's scope.
        if (activity !is FragmentActivity) {
            callback(failure("dynamic_activity_invalid", "Current activity is not a FragmentActivity"))
            return
        }

        activity.lifecycleScope.launch {
            try {
                val localURL = withContext(Dispatchers.IO) {
                    DynamicConfigManager.getInstance().getAssetPath(currentVehicleType, name)
                }
                callback(
                    successBundle {
                        putString("localURL", localURL)
                    }
                )
            } catch (exception: Throwable) {
                // Any Throwable from the lookup is reported as dynamic_image_path_error, including
                // cancellation when the activity's lifecycle ends.
                callback(
                    failure(
                        "dynamic_image_path_error",
                        exception.localizedMessage ?: "getDynamicNativeImagePath failed",
                        exception
                    )
                )
            }
        }
    }

    /**
     * value is a JSON ValueCommandConfig. The cached read frame for its command is parsed by its
     * transform and stored under the key value, in the type that expectedType names.
     */
    override fun parseDynamicValue(value: String, isUseCloudData: Boolean, expectedType: String, callback: IVAppCallback) {
        coroutineScope.launch {
            runCatching {
                val valueConfig = gson.fromJson(value, ValueCommandConfig::class.java)
                // Cloud data forces the cloud device; otherwise the connected device is used, with
                // the cloud device as fallback when nothing is connected.
                val bleDevice: NbBluetoothDevice? = if (isUseCloudData) {
                    CloudDeviceManager.cloudDevice
                } else {
                    NbBluetoothClient.getConnectedDevice() ?: CloudDeviceManager.cloudDevice
                }
                // A device that is not a DynamicDevice, or an empty cache, gives a null frame, so
                // the success bundle comes back empty. A null command throws and is reported as
                // failure 30001.
                val nbFrame = (bleDevice as? DynamicDevice)?.getReadCommandCache(valueConfig.command!!)
                Bundle().apply {
                    val data = nbFrame?.data
                    if (data != null) {
                        val reValue = valueConfig.transform?.parse(data)
                        // Mismatched types fall back to defaults. For example, reValue 3.5 with
                        // "int" gives 3, and with "bool" gives false. With "double", an Int 3
                        // gives 0.0 because only a Double is accepted. An unknown expectedType
                        // leaves the bundle empty.
                        when (expectedType) {
                            "bool" -> putBoolean("value", reValue as? Boolean ?: false)
                            "int" -> putInt("value", (reValue as? Number)?.toInt() ?: 0)
                            "double" -> putDouble("value", reValue as? Double ?: 0.0)
                            "string" -> {
                                val parse = valueConfig.transform?.parse
                                // When the transform's parse expression mentions toFwVersion and
                                // yields an Int, the provider turns the version code into a name,
                                // falling back to the number's text.
                                if (reValue is Int && parse != null && parse.contains("toFwVersion")) {
                                    val fwVersion = (ProviderManager.getProvider("/device/provider") as DeviceProvider).versionCodeToName(reValue)
                                    putString("value", fwVersion ?: reValue.toString())
                                } else {
                                    putString("value", reValue?.toString())
                                }
                            }
                        }
                    }
                }.also {
                    callback(VAppSuccess(it))
                }
            }.onFailure {
                callback(failure("30001", it.message.toString()))
            }
        }
    }

    /**
     * The condition JSON names commands whose cached frames update the condition's values;
     * isEnable then evaluates the condition against the device tag and the shared expression.
     */
    override fun conditionCheck(condition: String, callback: IVAppCallback) {
        coroutineScope.launch {
            runCatching {
                val bleDevice = NbBluetoothClient.getConnectedDevice() as? DynamicDevice
                // No connected DynamicDevice, and any exception below, both answer result=false as
                // a success rather than a failure.
                if (bleDevice == null) {
                    callback(successBundle { putBoolean("result", false) })
                    return@launch
                }

                val valueConfig = gson.fromJson(condition, ConditionConfig::class.java)
                valueConfig.values?.forEach {
                    // Commands without a cache entry are skipped, leaving those condition values
                    // as they were parsed from the JSON.
                    val queueCache = it.command?.let { command -> bleDevice.getReadCommandCache(command) }
                    if (queueCache != null) {
                        valueConfig.updateConditionValue(queueCache)
                    }
                }
                val enable = valueConfig.isEnable(null, DynamicConfigManager.getInstance().bluetoothDeviceFinder.getDeviceTag(bleDevice), DynamicDataManager.get().expression, true)
                callback(successBundle { putBoolean("result", enable) })
            }.onFailure {
                callback(successBundle {
                    putBoolean("result", false)
                })
            }
        }
    }

    /**
     * Reads several commands in one queue. Only names the connected device knows are queried, and
     * their replies are collected into one bundle in which each tag maps to an unsigned byte
     * array.
     */
    override fun rBleData(cmds: Array<String>, callback: IVAppCallback) {
        val bleDevice = NbBluetoothClient.getConnectedDevice() as? DynamicDevice
        if (bleDevice == null) {
            callback(failureNotConnect)
            return
        }
        val commandsToQuery = cmds.filter { bleDevice.hasCommand(it) }
        if (commandsToQuery.isEmpty()) {
            callback(failureNoCommand)
            return
        }

        // result counts accepted replies, and isCallback ensures the caller is answered once,
        // whichever comes first: completion or timeout.
        var result = 0
        var isCallback = false

        val config = CommandQueueConfig(0, commandsToQuery)
        val bundle = Bundle()
        // The queue's time limit grows with the number of commands; for example, 3 commands give
        // 6000.
        val commandQueue = bleDevice.createCommandQueue(config, commandsToQuery.size * 2000)
        commandQueue?.listener = (object : CommandQueue.Listener {
            override fun onQueueResponse(commandQueue: CommandQueue, frame: NbFrame?) {
                val tag = frame?.command?.tag
                // Frames for commands outside the requested list are ignored and do not count
                // toward completion.
                if (tag == null || !commandsToQuery.contains(tag)) {
                    return
                }
                bundle.putIntArray(tag, bytesToUnsignedIntArray(frame?.data))
                // Once there are as many accepted replies as requested commands, the bundle is
                // delivered and the queue is stopped.
                result++
                if (result == commandsToQuery.size && !isCallback) {
                    isCallback = true
                    callback(VAppSuccess(bundle))
                    bleDevice.stop(commandQueue)
                }
            }

            // On timeout, the caller gets an empty success bundle, so replies collected so far are
            // not returned.
            override fun onQueueTimeout(commandQueue: CommandQueue) {
                if (!isCallback) {
                    isCallback = true
                    callback(successBundle {})
                }
                bleDevice.stop(commandQueue)
            }

            override fun onQueueFinish() {
            }
        })
        // createCommandQueue may return null; the caller then gets failure 30002 and no queue is
        // started.
        if (commandQueue != null) {
            bleDevice.start(commandQueue)
        } else {
            callback(failureNoCommand)
        }
    }

    /**
     * Each Int keeps only its low eight bits when turned into a byte; for example, 256 is sent as
     * 0.
     */
    override fun writeBleCmdResponse(cmd: String, data: IntArray, callback: IVAppCallback) {
        val writeData = unsignedIntArrayToByteArray(data)
        sendWriteCommandResponse(cmd, writeData, callback)
    }

    /**
     * Like writeBleCmdResponse, but addressed to a board: module selects the board, index is sent
     * as one byte, and the reply frame is answered through handleWriteResponse.
     */
    override fun writeBleModuleCmdResponse(module: String?, cmd: String, index: Int, data: IntArray, callback: IVAppCallback) {
        val writeData = unsignedIntArrayToByteArray(data)
        sendWriteCommandResponse(module = module, commandName = cmd, index = index, data = writeData, callback = callback)
    }

    override fun setBleData(params: Bundle, callback: IVAppCallback) {
        val cmd = params.getString("cmd").orEmpty()
        // data is read untyped from the Bundle, and sendBleData picks the write form by its
        // runtime type.
        sendBleData(cmd = cmd, data = params.get("data"), callback = callback)
    }

    private fun sendBleData(cmd: String, data: Any?, callback: IVAppCallback) {
        // Strings are sent as their bytes, and an Int as a short value. A Double is truncated to
        // Int first, so 2.9 becomes 2. Any other type, including a missing key, sends a null
        // payload.
        when (data) {
            is String -> sendWriteCommand(command = cmd, data = data.toByteArray(), callback = callback)
            is Int -> sendWriteCommand(command = cmd, data = data, callback = callback)
            is Double -> sendWriteCommand(command = cmd, data = data.toInt(), callback = callback)
            else -> sendWriteCommand(command = cmd, data = null, callback = callback)
        }
    }

    /**
     * Unlike setBleData, a String here is hex text, such as "0a1b" decoded to two bytes. An odd
     * length or a bad digit fails with invalid_hex_data, and an unsupported type is acknowledged
     * without sending anything.
     */
    override fun setBleDataHex(params: Bundle, callback: IVAppCallback) {
        val cmd = params.getString("cmd").orEmpty()
        when (val data = params.get("data")) {
            is String -> {
                runCatching { decodeHexPayload(data) }
                    .onSuccess { sendWriteCommand(command = cmd, data = it, callback = callback) }
                    .onFailure {
                        callback(failure("invalid_hex_data", it.message ?: "Invalid hex data", it))
                    }
            }

            is Int -> sendWriteCommand(command = cmd, data = data, callback = callback)
            else -> callback(emptySuccess)
        }
    }

    /**
     * Wraps a code, a message and an optional cause into the VAppFailure shape that the error
     * paths here share.
     */
    internal fun failure(errorCode: String, errorMessage: String, throwable: Throwable? = null): VAppFailure {
        return VAppFailure(ErrorInfo(errorCode, errorMessage, throwable))
    }

    private fun sendWriteCommand(command: String, data: Int, callback: IVAppCallback) {
        val bleDevice = NbBluetoothClient.getConnectedDevice() as? DynamicDevice
        if (bleDevice == null) {
            callback(failureNotConnect)
            return
        }
        // The Int is narrowed to a 16-bit short, so 70000 becomes 4464. Success is reported right
        // after sending, without waiting for a reply.
        bleDevice.sendCommand(commandName = command, data = data.toShort())
        callback(emptySuccess)
    }

    private fun sendWriteCommand(command: String, data: ByteArray?, callback: IVAppCallback) {
        val bleDevice = NbBluetoothClient.getConnectedDevice() as? DynamicDevice
        if (bleDevice == null) {
            callback(failureNotConnect)
            return
        }
        // Success is reported as soon as the command is handed to the device, not when the device
        // answers.
        bleDevice.sendCommand(commandName = command, arr = data)
        callback(emptySuccess)
    }

    /**
     * Unlike sendWriteCommand, the callback waits for the device's reply frame. The reply data is
     * keyed by the command name, and the frame index is read as unsigned, so byte -1 gives 255.
     */
    private fun sendWriteCommandResponse(command: String, data: ByteArray, callback: IVAppCallback) {
        NbVAppLogger.info(javaClass, "sendWriteCommandResponse: command=$command, data=${data.joinToString(",")}")
        val bleDevice = NbBluetoothClient.getConnectedDevice() as? DynamicDevice
        if (bleDevice == null) {
            callback(failureNotConnect)
            return
        }
        bleDevice.sendCommand(commandName = command, arr = data) { frame ->
            callback(
                successBundle {
                    putIntArray(command, bytesToUnsignedIntArray(frame?.data))
                    frame?.let {
                        putInt("index", it.index.toInt() and 0xff)
                    }
                }
            )
        }
    }

    private fun sendWriteCommandResponse(module: String?, commandName: String, index: Int, data: ByteArray, callback: IVAppCallback) {
        val bleDevice = NbBluetoothClient.getConnectedDevice() as? DynamicDevice
        if (bleDevice == null) {
            callback(failureNotConnect)
            return
        }
        // The command config supplies the board's module when none is given, along with the send
        // and receive command codes, the timeout and the retry count.
        val command = bleDevice.getCommandConfig(commandName)
        if (command == null) {
            callback(failureNoCommand)
            return
        }
        bleDevice.getBoard(module ?: command.module)?.let { board ->
            runCatching {
                bleDevice.writeResponse(
                    board,
                    index.toByte(),
                    command.s_cmd.toByte(),
                    command.r_cmd.toByte(),
                    data,
                    command.timeout?.toInt() ?: 500, // 优先读取配置中的超时时间
                    command.retryTimes ?: -1
                ) {
                    handleWriteResponse(it, callback)
                }
            }.onFailure {
                callback(successBundle {})
            }
        } ?: apply {
            callback(failure("30003", "查找不到 module:$module"))
        }
    }

    /**
     * A missing reply frame is reported as an empty success; otherwise the bundle carries the
     * reply data under data, plus the unsigned index.
     */
    private fun handleWriteResponse(nbFrame: NbFrame?, callback: IVAppCallback) {
        if (nbFrame == null) {
            callback(successBundle {})
            return
        }
        val data = nbFrame.data
        callback(
            successBundle {
                putIntArray("data", bytesToUnsignedIntArray(data))
                putInt("index", nbFrame.index.toInt() and 0xff)
            }
        )
    }

    override fun fetchDynamicCacheValue(key: String, callback: IVAppCallback) {
        // Without a device serial number, the answer is a success with a null value, and no cache
        // request is made.
        val sn = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceSN()
        if (sn == null) {
            callback(successBundle { putString("value", null) })
            return
        }
        coroutineScope.launch {
            // The cache is fetched off the caller's thread, and its value is returned as text, or
            // as null.
            val value = HttpCacheClient.getCacheValue(sn, key)
            callback(successBundle { putString("value", value?.toString()) })
        }
    }

    /**
     * Turns a switch toggle into a write. With no mask, the command gets 1 or 0. Otherwise the
     * mask bits of the cached current value are set or cleared, and the whole value is written
     * back.
     */
    override fun sendDynamicSwitchBleData(bundle: Bundle, callback: IVAppCallback) {
        // Missing inputs fail with codes 1 to 4, in this order: cmd, switchStatus, an unparseable
        // value config, then no cached current value.
        val cmd = bundle.getString("cmd") ?: return callback(failure("1", "cmd is required"))
        val valueConfig = bundle.getString("value")
        val hasSwitchStatus = bundle.containsKey("switchStatus")
        if (!hasSwitchStatus) {
            return callback(failure("2", "switchStatus is required"))
        }

        val switchStatus = bundle.getBoolean("switchStatus")
        val digit = if (switchStatus) 1 else 0

        // Gson returns null for a null value string, so a missing value key also ends in code 3.
        val valueCfg = runCatching {
            gson.fromJson(valueConfig, ValueCommandConfig::class.java)
        }.getOrNull() ?: return callback(failure("3", "Invalid valueConfig"))

        val transform = valueCfg.transform
        val mask = transform?.mask
        if (mask == null) {
            return sendBleData(cmd, digit, callback)
        }
        val oldValue = runCatching {
            (NbBluetoothClient.getConnectedDevice() as? DynamicDevice)?.let {
                val cacheValue = valueCfg.command?.let { cmd ->
                    it.getReadCommandCache(cmd)
                }
                cacheValue?.getShort()
            }
        }.getOrNull() ?: return callback(failure("4", "current value null"))
        // reverse flips the meaning of the switch. For example, mask 4 and old value 1 give 5 when
        // switching on and 1 when switching off; with reverse true, the results are swapped.
        val closed = transform.reverse == true
        val targetValue = if ((closed).xor(switchStatus)) {
            oldValue.or(mask.toShort()).toInt()
        } else {
            oldValue.and(mask.inv()).toInt()
        }
        sendBleData(cmd, targetValue, callback)
    }
}
