/*
 * Bridges React Native calls to the dynamic device configuration layer. It loads page configs,
 * localized strings and asset paths for a vehicle type, and it reads cached command frames from
 * the connected or cloud device to turn them into typed values or condition results. Parameters
 * arrive as JSON strings or a ReadableMap, and results go back through a Callback or a Promise.
 * Most of the work runs in a fresh CoroutineScope on Dispatchers.Default, or in the current
 * activity's lifecycleScope. Failures are reported as a null plus a message, an empty string, a
 * default map or a rejection, depending on the method.
 */
package cn.valsaro.react.modules

import android.util.Base64
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.ConditionConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.isEnable
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.tools.util.getTAG
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DynamicModule(override var reactContext: ReactApplicationContext) : NBNativeModule {

    /**
     * 加载动态设备配置文件
     */
    fun getDynamicDeviceConfig(params: String, callback: Callback) {
        Log.d(getTAG(), "getDynamicDeviceConfig params: $params")
        // The JSON is parsed before the try, so a params string that is not a JSON object throws
        // to the caller and no callback is made.
        val jsonObject = JSONObject(params)
        // A missing fileName yields an empty string rather than null, so the later non-null
        // assertion passes and the load runs with an empty name.
        val name = jsonObject.optString("fileName")
        // A missing or non-numeric vehicle_type becomes 0, and the config lookup then runs for
        // type 0.
        val vehicleType = jsonObject.optInt("vehicle_type")
        // An empty wnumber is turned into null, so the loader never receives an empty string.
        val wnumber = jsonObject.optString("wnumber").takeIf { it.isNotEmpty() }

        try {
            val config: DynamicDeviceConfig? =
                DynamicConfigManager.getInstance().getDeviceConfigWithServerId(vehicleType)
            if (config == null) {
                // Errors use the two-argument form (null, message), while success passes a single
                // map.
                callback.invoke(null, "$vehicleType device config is null")
                return
            }

            // TODO: 这个任务要不要使用 Config 自己的线程池去执行？
            CoroutineScope(Dispatchers.Default).launch(CoroutineExceptionHandler { _, e ->
                e.printStackTrace()
                callback.invoke(null, e.message)
            }) {
                // The outer try only covers the config lookup. A failure inside this coroutine
                // goes to its exception handler instead of that catch, and it runs off the
                // bridge thread.
                val pageConfigJson = DynamicConfigManager.getInstance()
                    .loadDeviceConfigWithName(
                        config, name!!, wnumber, JsonObject::class.java
                    )?.toString()

                // A null result from the loader means there is no page config for this name.
                if (pageConfigJson == null) {
                    callback.invoke(null, "$name config is null")
                    return@launch
                }

                val res = Arguments.createMap()
                // The page JSON is sent as UTF-8 Base64 with NO_WRAP, so it has no line breaks. If
                // encoding fails, the failure is only logged, and the callback still gets a map
                // without pageConfig.
                runCatching {
                    res.putString(
                        "pageConfig", Base64.encodeToString(
                            pageConfigJson.toByteArray(Charsets.UTF_8),
                            Base64.NO_WRAP
                        )
                    )
                }.onFailure {
                    Log.e(getTAG(), "getDynamicDeviceConfig onFailure: ${it.message}")
                }
                callback.invoke(res)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke(null, e.message)
        }
    }

    /**
     * 获取动态本地化字符串
     */
    @ReactMethod
    fun getDynamicNativeString(params: String, callback: Callback) {
        try {
            // Any exception here, including bad JSON or a provider that is not a DeviceProvider,
            // makes the callback receive an empty string instead of a map.
            val jsonObject = JSONObject(params)
            val name = jsonObject.optString("name")

            val vehicleType =
                (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentVehicleType()
            // The title is empty when there is no current vehicle type, no config for it, or no
            // string for the name.
            val title =
                vehicleType?.let {
                    DynamicConfigManager.getInstance().getDeviceConfigWithServerId(it)?.let { config ->
                        DynamicConfigManager.getInstance().getString(config, name)
                    }
                }.orEmpty()

            val jsonData = WritableNativeMap().apply {
                putString("title", title)
            }

            callback.invoke(jsonData)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke("")
        }
    }

    /**
     * This method takes a ReadableMap and answers through a Promise instead of a Callback.
     */
    fun getDynamicNativeImagePath(params: ReadableMap, promise: Promise) {
        val name = params.optString("name")
        val vehicleType =
            (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentVehicleType()

        if (name.isBlank()) {
            // Only this rejection carries a code. The other rejections below use an empty code.
            promise.reject("ERR_INVALID_PARAM", "name is null or blank")
            return
        }

        val vehicleTypeStr = vehicleType

        if (vehicleTypeStr == null) {
            promise.reject("", "vehicleType is null")
            return
        }

        val currentActivity = AppManager.currentActivity()
        // The lookup is launched in the activity's lifecycleScope, so a current activity that is
        // not a FragmentActivity, or no activity at all, is rejected up front.
        if (currentActivity !is FragmentActivity) {
            promise.reject("", "Current activity is not a FragmentActivity")
            return
        }
        val lifecycleScope = currentActivity.lifecycleScope

        lifecycleScope.launch {
            try {
                val assetPath =
                    withContext(Dispatchers.IO) {
                        DynamicConfigManager.getInstance().getAssetPath(vehicleTypeStr, name)
                    }
                val result = Arguments.createMap().apply {
                    putString("localURL", assetPath)
                }
                promise.resolve(result)
            } catch (e: Exception) {
                promise.reject("ERROR", e.localizedMessage, e)
            }
        }
    }

    /**
     * 动态解析指令
     */
    fun parseDynamicValue(params: String, callback: Callback) {
        /**
         * expectedType: string,int,double,bool
         */
        val jsonObject = JSONObject(params)
        // value is expected to be JSON text for a ValueCommandConfig.
        val dynamicValue = jsonObject.optString("value", "")
        val isUseCloudData = jsonObject.optBoolean("isUseCloudData", false)
        // expectedType picks how the result is stored. An empty or unknown type leaves the map
        // empty.
        val expectedType = jsonObject.optString("expectedType", "")

        Log.d(getTAG(), "parseDynamicValue params: $params " +
            "expectedType: $expectedType  " +
            ",isUseCloudData ${isUseCloudData}")

        // The map is created before the coroutine starts, so the callback always receives it, even
        // empty after a failure.
        val writableMap = Arguments.createMap()

        // TODO: 这个任务要不要使用 Config 自己的线程池去执行？
        CoroutineScope(Dispatchers.Default).launch {
            // Errors in the block are caught here, so no exception handler is needed, and the
            // callback below still runs.
            runCatching {
                val valueCommand = Gson().fromJson(dynamicValue, ValueCommandConfig::class.java)
                Log.d(getTAG(), "parseDynamicValue valueCommand: ${valueCommand}")

                // The cloud flag forces the cloud device. Otherwise the Bluetooth-connected device
                // is preferred, with the cloud device as fallback.
                val device = if (isUseCloudData) {
                    CloudDeviceManager.cloudDevice
                } else {
                    NbBluetoothClient.connectedDevice ?: CloudDeviceManager.cloudDevice
                }

                if (device == null) {
                    // A null device is only logged. It then gives a null frame and an empty map.
                    Log.d(getTAG(), "parseDynamicValue device is null")
                }

                val nbFrame =
                    if (device is DynamicDevice) {
                        // Only a DynamicDevice has cached read frames. A missing command makes the
                        // non-null assertion throw, which runCatching catches, leaving the map
                        // empty.
                        device.getReadCommandCache(valueCommand.command!!)
                    } else {
                        null
                    }

                // With no cached frame or no frame data, nothing is written to the map.
                nbFrame?.data?.let {
                    val value = valueCommand.transform?.parse(it)
                    Log.e(getTAG(), "parseDynamicValue:${value} ")

                    // For int, any Number is truncated, so 3.7 becomes 3. For bool and double, the
                    // value must already be a Boolean or a Double, so an Int 5 with expectedType
                    // double gives 0.0.
                    when (expectedType) {
                        "int" -> writableMap.putInt("value", (value as? Number)?.toInt() ?: 0)

                        "string" -> {
                            // An Int whose transform expression contains toFwVersion is turned
                            // into a version name by the device provider, falling back to its
                            // decimal text.
                            val formattedValue = if (value is Int) {
                                val transformValue = valueCommand?.transform?.parse
                                if (transformValue != null && transformValue.contains("toFwVersion")) {
                                    val deviceProvider = ProviderManager.getProvider("/device/provider") as DeviceProvider
                                    deviceProvider.versionCodeToName(value) ?: value.toString()
                                } else {
                                    value?.toString()
                                }
                            } else {
                                value?.toString()
                            }
                            // A null parsed value is stored as a null string.
                            writableMap.putString("value", formattedValue)
                        }

                        "bool" -> writableMap.putBoolean("value", (value as? Boolean) ?: false)

                        "double" -> writableMap.putDouble("value", (value as? Double) ?: 0.0)
                    }
                }
            }.onFailure {
                it.printStackTrace()
                Log.d(getTAG(), "parseDynamicValue onFailure: ${it.message}")
            }
            Log.d(getTAG(), "parseDynamicValue writableMap: $writableMap")
            callback.invoke(writableMap)
        }
    }

    /**
     * 判断条件是否可用
     */
    fun conditionCheck(params: String, callback: Callback) {
        Log.d(getTAG(), "conditionCheck params: $params")

        // Parsing happens outside runCatching, so malformed params throw to the caller with no
        // callback.
        val jsonObject = JSONObject(params)
        val condition = jsonObject.optString("condition", getTAG())
        // false is the answer for every early exit and for failures.
        var enable = false

        val writableMap = Arguments.createMap()
        runCatching {
            // Unlike parseDynamicValue, only the Bluetooth-connected device is used, with no cloud
            // fallback.
            val device = NbBluetoothClient.connectedDevice
            if (device == null) {
                Log.d(getTAG(), "conditionCheck() called,device is null")
                writableMap.putBoolean("result", enable)
                callback.invoke(writableMap)
                return
            }

            if (device !is DynamicDevice) {
                writableMap.putBoolean("result", enable)
                callback.invoke(writableMap)
                return
            }

            // Gson returns null for empty input. Malformed JSON throws and is answered by
            // onFailure with false.
            val conditionConfig = Gson().fromJson(condition, ConditionConfig::class.java)
            if (conditionConfig == null) {
                Log.d(getTAG(), "conditionCheck() called,condition is null")
                writableMap.putBoolean("result", enable)
                callback.invoke(writableMap)
                return
            }

            // TODO: 这个任务要不要使用 Config 自己的线程池去执行？
            CoroutineScope(Dispatchers.Default).launch(CoroutineExceptionHandler { _, e ->
                e.printStackTrace()
                writableMap.putBoolean("result", false)
                callback.invoke(writableMap)
            }) {
                // Each condition value that has a command and a cached frame updates the condition
                // before it is evaluated. Values without either are skipped.
                conditionConfig.values?.forEach {
                    val nbFrame = it.command?.let { ReceiveCommand ->
                        device.getReadCommandCache(
                            ReceiveCommand
                        )
                    }

                    if (nbFrame != null) {
                        conditionConfig.updateConditionValue(nbFrame)
                    }
                }
                val deviceTag = device.getDeviceTag().orEmpty()
                val expression = DynamicDataManager.get().expression
                // The result is computed from the updated condition values, the device tag and the
                // shared expression held by DynamicDataManager.
                enable = conditionConfig.isEnable(null, deviceTag, expression, true)
                Log.d(getTAG(), "conditionCheck() called,result:$enable,}")

                writableMap.putBoolean("result", enable)
                callback.invoke(writableMap)
            }
        }.onFailure {
            it.printStackTrace()
            Log.e(getTAG(), "parseDynamicValue onFailure: ${it.message}")
            // This path covers failures before launch, such as the Gson parse, and answers with
            // the default false.
            writableMap.putBoolean("result", enable)
            callback.invoke(writableMap)
        }
    }

    /**
     * The module holds nothing that needs freeing, so release is empty.
     */
    override fun release() {

    }
}
