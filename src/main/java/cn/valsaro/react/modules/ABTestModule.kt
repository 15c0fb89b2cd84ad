/*
 * Exposes an A/B test configuration lookup to React Native JS. abTestConfigValue looks up the
 * IABTestService in the service warehouse and rejects the promise if none is registered. It then
 * reads key, type and default value from the JS map and resolves with the result of
 * abTestConfigValueHelper. Unsupported types reject with code "-1".
 */
package cn.valsaro.react.modules

import cn.valsaro.commonlibs.app.abTestConfigValueHelper
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_NO_FOUND
import cn.valsaro.nbvapp.api.service.IABTestService
import cn.valsaro.nbvapp.cache.NbVAppServiceWarehouse
import cn.valsaro.nbvapp.logger.NbVAppLogger
import cn.valsaro.react.modules.base.ActivityEventNativeModule

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class ABTestModule(override var reactContext: ReactApplicationContext) : ActivityEventNativeModule() {
    fun getName(): String {
        return "ABTestModule"
    }

    /**
     * A/b实验配置项
     * @param params ReadableMap
     */
    @ReactMethod
    fun abTestConfigValue(params: ReadableMap, promise: Promise) {
        val serviceName = NbVApp.getServiceName(IABTestService::class.java)
        val initializer: IVAppInitializer? = NbVAppServiceWarehouse.findServiceByName(serviceName)
        // The cast throws ClassCastException if the registered initializer does not implement
        // IABTestService.
        val service = if (initializer != null) {
            initializer as IABTestService
        } else {
            // Service not registered: log and report the failure to JS
            NbVAppLogger.error(NbVApp.javaClass, ERROR_SERVICE_NO_FOUND)
            val error: ErrorInfo = ERROR_SERVICE_NO_FOUND
            promise.reject(error.code, error.desc)
            null
        }
        // A null service means the promise was already rejected, so returning here keeps it from
        // being settled twice.
        service ?: return
        val key = params.optString("key")
        val type = params.optString("type")
        // The default is typed by "type": for example, "int" with no "value" gives 0. Any other
        // type string, including an empty one, yields null.
        val defaultValue = when (type) {
            "string" -> {
                params.optString("value")
            }
            "bool" -> {
                params.optBoolean("value", false)
            }
            "int" -> {
                params.optInt("value", 0)
            }
            else -> null
        }
        if(defaultValue == null){
            promise.reject("-1", "不支持的类型")
        }else {
            // The key, type and typed default go to the helper, and its return value resolves the
            // promise unchanged.
            val result = abTestConfigValueHelper(reactContext, key, type, defaultValue)
            promise.resolve(result)
        }
    }
}
