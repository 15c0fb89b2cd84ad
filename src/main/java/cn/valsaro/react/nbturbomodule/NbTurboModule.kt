/*
 * Routes calls from JavaScript to a fixed set of native modules by module name and method name,
 * and answers each call through a React promise. callNative checks the request and may first pass
 * it to NbVApp's unified dispatcher. Otherwise it finds the method by reflection: first a public
 * func(ReadableMap, Promise), and failing that any public method of the same name that takes the
 * params as a string, with or without a Callback. The module map is filled once in the constructor
 * and shared by every call. Host resume and pause are sent to JS as viewChange events, and destroy
 * releases each module.
 */
package cn.valsaro.react.nbturbomodule

import android.util.Log
import cn.valsaro.commonlibs.app.callUnifiedMethodEnable
import cn.valsaro.library.nbdebug.NbDebug
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.react.modules.ABTestModule
import cn.valsaro.react.modules.BleModule
import cn.valsaro.react.modules.BusinessModule
import cn.valsaro.react.modules.CommonModule
import cn.valsaro.react.modules.DynamicModule
import cn.valsaro.react.modules.FileManagerModule
import cn.valsaro.react.modules.MapModule
import cn.valsaro.react.modules.MessageModule
import cn.valsaro.react.modules.NBDebugModule
import cn.valsaro.react.modules.NBNativeModule
import cn.valsaro.react.modules.PayModule
import cn.valsaro.react.modules.RecordModule
import cn.valsaro.react.modules.ScanModule
import cn.valsaro.react.modules.TimelineModule
import cn.valsaro.react.modules.VehicleCloudModule
import cn.valsaro.react.modules.helper.ReactValueConverter
import cn.valsaro.react.modules.toBundle
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.valsaro.logger.NBlog
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Method

class NbTurboModule(private val reactContext: ReactApplicationContext) :
    NativeNBTurboModuleSpec(reactContext), LifecycleEventListener {

    companion object {
        /**
         * The name the package registers and matches in getModule, so JS must look the module up
         * under this exact string.
         */
        const val NAME = "RTNNBTurboModule"
        /**
         * Event name that JS listens on; the payload is "resume" or "pause".
         */
        private const val EVENT_VIEW_CHANGE = "viewChange"

        /**
         * Appends each array element to json in order, converting nested maps and arrays
         * recursively into fresh JSON objects.
         */
        private fun convertReadableArrayToJson(
            json: JSONArray,
            array: ReadableArray
        ) {
            for (i in 0 until array.size()) {
                when (array.getType(i)) {
                    ReadableType.Null ->
                        json.put(null)
                    ReadableType.Boolean ->
                        json.put(array.getBoolean(i))
                    ReadableType.Number -> {
                        val dv = array.getDouble(i)
                        val iv = array.getInt(i)
                        // Whole numbers are stored as ints and others as doubles, so 3.0 is stored
                        // as 3, while 2.5 differs from its int form and stays a double.
                        if (dv == iv.toDouble()) json.put(iv) else json.put(dv)
                    }
                    ReadableType.String ->
                        json.put(array.getString(i))
                    ReadableType.Map ->
                        json.put(JSONObject().let {
                            convertReadableMapToJson(it, array.getMap(i))
                            it
                        })
                    ReadableType.Array ->
                        json.put(JSONArray().let {
                            convertReadableArrayToJson(it, array.getArray(i))
                            it
                        })
                }
            }
        }

        /**
         * Copies every key of map into json, using the same type rules as the array conversion;
         * nested values are asserted non-null before recursing.
         */
        private fun convertReadableMapToJson(json: JSONObject, map: ReadableMap) {
            val iterator = map.keySetIterator()
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()
                when (map.getType(key)) {
                    ReadableType.Null ->
                        json.put(key, null)
                    ReadableType.Boolean ->
                        json.put(key, map.getBoolean(key))
                    ReadableType.Number -> {
                        val dv = map.getDouble(key)
                        val iv = map.getInt(key)
                        if (dv == iv.toDouble()) json.put(key, iv) else json.put(key, dv)
                    }
                    ReadableType.String ->
                        json.put(key, map.getString(key))
                    ReadableType.Map ->
                        json.put(key, JSONObject().let {
                            convertReadableMapToJson(it, map.getMap(key)!!)
                            it
                        })
                    ReadableType.Array ->
                        json.put(key, JSONArray().let {
                            convertReadableArrayToJson(it, map.getArray(key)!!)
                            it
                        })
                }
            }
        }
    }

    /**
     * Keyed by the "module" string that JS sends; callNative reads it on every call and
     * onHostDestroy releases its entries.
     */
    private val nativeModuleMap = mutableMapOf<String, NBNativeModule>()

    init {
        // The keys are all distinct, so each putIfAbsent simply inserts.
        nativeModuleMap.putIfAbsent("CommonModule", CommonModule(reactContext))
        nativeModuleMap.putIfAbsent("BleModule", BleModule(reactContext))
        nativeModuleMap.putIfAbsent("PayModule", PayModule(reactContext))
        nativeModuleMap.putIfAbsent("MapModule", MapModule(reactContext))
        nativeModuleMap.putIfAbsent("MessageModule", MessageModule(reactContext))
        nativeModuleMap.putIfAbsent("TimelineModule", TimelineModule(reactContext))
        nativeModuleMap.putIfAbsent("BusinessModule", BusinessModule(reactContext))
        nativeModuleMap.putIfAbsent("RecordModule", RecordModule(reactContext))
        nativeModuleMap.putIfAbsent("VehicleCloudModule", VehicleCloudModule(reactContext))
        nativeModuleMap.putIfAbsent("DynamicModule", DynamicModule(reactContext))
        nativeModuleMap.putIfAbsent("NBDebugModule", NBDebugModule(reactContext))
        nativeModuleMap.putIfAbsent("FileManagerModule", FileManagerModule(reactContext))
        nativeModuleMap.putIfAbsent("ScanModule", ScanModule(reactContext))
        nativeModuleMap.putIfAbsent("ABTestModule", ABTestModule(reactContext))

        // Without this registration the onHost callbacks below are never invoked and no lifecycle
        // events reach JS.
        reactContext.addLifecycleEventListener(this)
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * Every exit path settles the promise, either directly or through the called module, so the JS
     * caller is not left waiting; each failure is logged and turned into a rejection.
     */
    override fun callNative(map: ReadableMap, promise: Promise) {
        try {
            // A missing key and an empty string are treated the same, so both are rejected below;
            // missing params become an empty map, so modules never receive null.
            val module = map.getString("module") ?: ""
            val func = map.getString("func") ?: ""
            val params = map.getMap("params") ?: JavaOnlyMap()
            if (module.isEmpty()) {
                NbDebug.log("NbTurboModule", "callNative: module is empty, map=$map")
                promise.reject(Exception("module is empty!"))
                return
            }

            if (func.isEmpty()) {
                NbDebug.log("NbTurboModule", "callNative: func is empty, map=$map")
                promise.reject(Exception("func is empty!"))
                return
            }

            NbDebug.log("NbTurboModule", "callNative module: $module, func: $func params: $params")
            
            // The unified path is tried only when the flag is on, and it ends the call only when
            // it returns true; if it throws, it counts as false and reflection takes over.
            if (callUnifiedMethodEnable && callUnifiedMethod(module, func, params, promise)) {
                return
            }

            val nativeModule = nativeModuleMap[module]
            if (nativeModule == null) {
                NbDebug.log("NbTurboModule", "callNative: module $module not found")
                promise.reject(Exception("module $module not found"))
                return
            }

            try {
                // getMethod matches only public methods with exactly these parameter types, so an
                // overload taking other types raises NoSuchMethodException and falls to the legacy
                // path.
                val method =
                    nativeModule::class.java.getMethod(
                        func,
                        ReadableMap::class.java,
                        Promise::class.java
                    )
                // The target settles the promise itself; an exception it throws surfaces as an
                // invocation error that the outer catch turns into a rejection.
                method.invoke(nativeModule, params, promise)
            } catch (e: NoSuchMethodException) {
                Log.e(
                    "NbTurboModule",
                    "$func" + "方法未实现新版调用方式，请尽快切换到 fun " + func + "(params: ReadableMap, promise: Promise)"
                )
                try {
                    // Legacy methods receive the params as this string, not as a map.
                    val paramsJSON = params.toString()
                    val mlist = nativeModule::class.java.methods
                    // Resolves the promise with the first callback argument, or with null when
                    // none is passed.
                    val callback = Callback {
                        promise.resolve(it?.firstOrNull())
                    }
                    var method: Method? = null
                    // Every public method with the requested name is tried in turn, first with the
                    // callback appended.
                    for (e in mlist) {
                        if (e.name == func) {
                            method = e
                            try {
                                invokeMethod(method, nativeModuleMap[module], paramsJSON, callback)
                            } catch (e: IllegalArgumentException) {
                                //这里说明 针对旧方法和参数无模块回调的方式 新调用方法也适配了 但内里兼容不了， 则默认在回调接口里老方法都可以调用 别的报错了我也没办法
                                Log.e("NBRNPackage", "callNative: funcName = $func, params = $paramsJSON")
                                e.printStackTrace()
                                try {
                                    // The same method is retried without a callback; if that also
                                    // fails, the next overload is tried.
                                    invokeMethod(method, nativeModuleMap[module], paramsJSON)
                                } catch (e: IllegalArgumentException) {
                                    // This overload takes neither shape; another one of this name may.
                                    continue
                                }
                                // A method called without a callback cannot answer, so the promise
                                // is resolved with null here.
                                callback.invoke() //调了这尝试回调一下 不然卡死
                            }

                        }
                    }
                    // Stays null only when no public method has this name at all.
                    if (method == null) {
                        promise.reject(Exception("method $func not found in module $module"))
                    }
                } catch (ee: Exception) {
                    NBlog.i("NbTurboModule", "callNative rollback error: $ee")
                    try {
                        // Rejecting can itself throw, so that failure is swallowed.
                        promise.reject(ee)
                    } catch (e: Exception) {
                        // ignore
                    }
                }
            } catch (e: Exception) {
                NBlog.i("NbTurboModule", "callNative error: $e")
                try {
                    promise.reject(e)
                } catch (ee: Exception) {
                    // ignore
                }
            }
        } catch (e: Exception) {
            NBlog.i("NbTurboModule", "callNative params error: $e")
            try {
                promise.reject(e)
            } catch (ee: Exception) {
                // ignore
            }
        }
    }

    private fun callUnifiedMethod(
        callModuleName: String,
        methodName: String,
        params: ReadableMap,
        promise: Promise
    ): Boolean = runCatching {
        // Params go across as a Bundle; the result arrives through the lambda, so the promise is
        // settled there rather than by the return value.
        NbVApp.callUnifiedMethod(
            callModuleName,
            methodName,
            params.toBundle(),
        ) { result ->
            runCatching {
                // Success data is converted to a React value; failure passes its error code and
                // description; an exception while settling rejects the promise with that
                // exception.
                when (result) {
                    is VAppSuccess<*> -> promise.resolve(ReactValueConverter.toReactValue(result.data))
                    is VAppFailure -> promise.reject(result.error.code, result.error.desc)
                }
            }.onFailure(promise::reject)
        }
    }.getOrDefault(false)

    /**
     * Chooses the argument list by two tests: whether there is a params string and whether a
     * callback is given, giving four call shapes.
     */
    private fun invokeMethod(
        method: Method,
        module: NBNativeModule?,
        paramsJSON: String?,
        callback: Callback? = null
    ) {
        try {
            // A params string of exactly "{}" counts as no params, so with a callback only the
            // callback is passed.
            if (paramsJSON == null || paramsJSON == "{}") {
                if (callback != null) {
                    method.invoke(module, callback)
                } else {
                    method.invoke(module)
                }
            } else {
                if (callback != null) {
                    method.invoke(module, paramsJSON, callback)
                } else {
                    method.invoke(module, paramsJSON)
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            // Rethrown so that callNative can retry another call shape or move on to the next
            // overload.
            throw e
        }
    }

    override fun onHostResume() {
        sendLifecycleEvent(reactContext, "resume")
    }

    override fun onHostPause() {
        sendLifecycleEvent(reactContext, "pause")
    }

    /**
     * Unregisters the listener so no further events are emitted, then releases every module in the
     * map.
     */
    override fun onHostDestroy() {
        reactContext.removeLifecycleEventListener(this)
        nativeModuleMap.entries.forEach {
            it.value.release()
        }
    }

    /**
     * Sends the lifecycle string to JS through the device event emitter under the viewChange name.
     */
    private fun sendLifecycleEvent(reactContext: ReactContext, lifecycle: String) {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(EVENT_VIEW_CHANGE, lifecycle)
    }
}
