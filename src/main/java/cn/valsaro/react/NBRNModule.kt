/*
 * React Native bridge module that dispatches JS calls by name. callNative reads "module", "func"
 * and "params" from a map, looks up the NBNativeModule registered under that module name, and uses
 * reflection to invoke its public methods with that name. The modules are created once in init and
 * share this reactContext. Host resume and pause reach JS as "viewChange" events. onHostDestroy
 * unregisters the listener and releases every module.
 */
package cn.valsaro.react

import android.util.Log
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
import cn.valsaro.react.modules.TimelineModule
import cn.valsaro.react.modules.VehicleCloudModule
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ContextBaseJavaModule
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.lang.reflect.Method

@Deprecated("请使用NbTurboModule")
class NBRNModule(private val reactContext: ReactApplicationContext) : ContextBaseJavaModule(reactContext), LifecycleEventListener {
  /**
   * Keyed by the same name strings that JS sends as "module".
   */
  private val nativeModuleMap: MutableMap<String, NBNativeModule> = mutableMapOf()

  private val eventViewChange = "viewChange"

  init {
    // The modules that answer the (params, callback) calls this bridge makes.
    putIfAbsent(reactContext, "CommonModule") { CommonModule(reactContext) }
    putIfAbsent(reactContext, "BleModule") { BleModule(reactContext) }
    putIfAbsent(reactContext, "PayModule") { PayModule(reactContext) }
    putIfAbsent(reactContext, "MapModule") { MapModule(reactContext) }
    putIfAbsent(reactContext, "MessageModule") { MessageModule(reactContext) }
    putIfAbsent(reactContext, "TimelineModule") { TimelineModule(reactContext) }
    putIfAbsent(reactContext, "BusinessModule") { BusinessModule(reactContext) }
    putIfAbsent(reactContext, "RecordModule") { RecordModule(reactContext) }
    putIfAbsent(reactContext, "VehicleCloudModule") { VehicleCloudModule(reactContext) }
    putIfAbsent(reactContext, "DynamicModule") { DynamicModule(reactContext) }
    putIfAbsent(reactContext, "NBDebugModule") { NBDebugModule(reactContext) }
    putIfAbsent(reactContext, "FileManagerModule") { FileManagerModule(reactContext) }
    reactContext.addLifecycleEventListener(this)
  }

  override fun getName(): String {
    return "NBRNModule"
  }

  /**
   * Builds a module only when the name is missing. The reactContext is reassigned either way, so
   * an existing module also receives the current context.
   */
  private inline fun putIfAbsent(reactContext: ReactApplicationContext, name: String, initBlock: () -> NBNativeModule) {
    if (nativeModuleMap[name] == null) {
      nativeModuleMap[name] = initBlock.invoke()
    }

    nativeModuleMap[name]?.reactContext = reactContext
  }

  @ReactMethod
  fun callNative(map: ReadableMap, callback: Callback) {
    val moduleName = map.getString("module")
    val funcName = map.getString("func")
    val params = map.getString("params")
    // Missing or empty module/func names, or an unknown module, return without calling the
    // callback.
    if (!moduleName.isNullOrEmpty() && !funcName.isNullOrEmpty()) {
      if (nativeModuleMap[moduleName] == null) {
        return
      }
      //反射得到方法，让方法 invoke
      val viewManagerClazz = nativeModuleMap[moduleName]!!::class.java
      // Class.methods includes inherited public methods. Every match by name is invoked, since the
      // loop does not stop after the first.
      for (method in viewManagerClazz.methods) {
        if (method.name == funcName) {
          try {
            invokeMethod(method, nativeModuleMap[moduleName], params, callback)
          } catch (e: IllegalArgumentException) {
            Log.e("NBRNPackage", "callNative: funcName = $funcName, params = $params")
            e.printStackTrace()
            invokeMethod(method, nativeModuleMap[moduleName], params)
            callback.invoke()
          }
        }
      }
    }
  }

  private fun invokeMethod(method: Method, module: NBNativeModule?, params: String?, callback: Callback? = null) {
    try {
      // Null or "{}" params count as no params. For example, "{}" with a callback becomes
      // method.invoke(module, callback).
      if (params != null && params != "{}") {
        if (callback != null) {
          method.invoke(module, params, callback)
        } else {
          method.invoke(module, params)
        }
      } else if (callback != null) {
        method.invoke(module, callback)
      } else {
        method.invoke(module)
      }
    } catch (e: IllegalArgumentException) {
      // The exception is rethrown when a callback was given, so callNative can retry without it.
      // Without a callback it is only printed.
      if (callback != null) throw e
      e.printStackTrace()
    }
  }

  override fun onHostResume() {
    sendLifecycleEvent(reactContext, "resume")
    Log.d("NBRNPackage", "onHostResume: ")
  }

  override fun onHostPause() {
    sendLifecycleEvent(reactContext, "pause")
    Log.d("NBRNPackage", "onHostPause: ")
  }

  override fun onHostDestroy() {
    Log.d("NBRNPackage", "onHostDestroy: ")
    reactContext.removeLifecycleEventListener(this)
    // Releases every registered module once the host is destroyed.
    for ((_, module) in nativeModuleMap) {
      module.release()
    }
  }

  /**
   * 发送 RN 插件生命周期
   */
  private fun sendLifecycleEvent(reactContext: ReactContext, lifecycle: String) {
    // JS receives "resume" or "pause" under the "viewChange" event name.
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventViewChange, lifecycle)
  }
}
