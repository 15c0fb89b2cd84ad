/*
 * Adapts ABTestService to the IABTestService, initializer and unified-method interfaces by
 * forwarding each call to one instance. That instance is created when the object is first used.
 * Lifecycle methods forward without conditions. The interface methods first ask
 * NbVApp.checkServiceSafe under this service's own name; on refusal they report
 * ERROR_SERVICE_SAFE_LIMIT through handleException instead of calling the service.
 * invokeUnifiedMethod is the Bundle-based entry point: it checks safety against the calling
 * module's name rather than SERVICE_NAME, and it answers through the callback.
 */
package cn.valsaro.nbvapp.gen

import android.app.Application
import android.os.Bundle

import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.service.IABTestService

import com.valsaro.abtest.ABTestService

object ABTestServiceWrapper : IVAppInitializer(), IABTestService, IVAppUnifiedMethodInvoker {
    /**
     * Derived from the interface class. It is the key for the safety checks and error reports of
     * the direct interface methods.
     */
    val SERVICE_NAME = NbVApp.getServiceName(IABTestService::class.java)
    /**
     * Created during object initialization, so every forwarded call reaches the same instance.
     */
    val service = ABTestService()

    /**
     * The dependency list comes from the wrapped service; nothing is declared here.
     */
    override fun dependsOn(): List<String> = service.dependsOn()

    override fun bindApplication(application: Application) {
        service.bindApplication(application)
    }

    override fun initialize() {
        service.initialize()
    }

    override fun initializeOnCpuThread() {
        service.initializeOnCpuThread()
    }

    override fun initializeOnIoThread() {
        service.initializeOnIoThread()
    }

    override fun <T> abTestConfigValue(key: String,type: String, defaultValue: T): T? {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "abTestConfigValue")) {
            return service.abTestConfigValue(key,type, defaultValue)
        } else {
            NbVApp.handleException(SERVICE_NAME, "abTestConfigValue", ERROR_SERVICE_SAFE_LIMIT)
            // When the check fails, callers get the supplied default value after reporting.
            return defaultValue
        }
    }
    override fun init() {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "init")) {
            service.init()
        } else {
            // Unlike abTestConfigValue, a refused call produces no result, and the report is the
            // only effect.
            NbVApp.handleException(SERVICE_NAME, "init", ERROR_SERVICE_SAFE_LIMIT)
        }
    }
    override fun setCustomAttributes(customAttributes: Map<String, String>) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "setCustomAttributes")) {
            service.setCustomAttributes(customAttributes)
        } else {
            NbVApp.handleException(SERVICE_NAME, "setCustomAttributes", ERROR_SERVICE_SAFE_LIMIT)
        }
    }
    override suspend fun updateConfig() {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "updateConfig")) {
            service.updateConfig()
        } else {
            NbVApp.handleException(SERVICE_NAME, "updateConfig", ERROR_SERVICE_SAFE_LIMIT)
        }
    }

    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        // Only "getAbTestConfigValue" is recognised. Returning true means the name was handled,
        // even when the callback received a failure.
        when (methodName) {
            "getAbTestConfigValue" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // The Bundle overload reads its arguments from the bundle, and its return
                        // value becomes the success payload.
                        val result = service.abTestConfigValue(bundle)
                        callback.invoke(VAppSuccess(result))
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    // An exception from either the check or the call becomes a failure with code
                    // "10007". A fixed message is used when the exception has none.
                    callback.invoke(
                        VAppFailure(
                            ErrorInfo("10007", e.message ?: "invoke unified method failed", e)
                        )
                    )
                }
                return true
            }
            else -> {
                // An unknown name gets a not-found failure and false, which separates a missing
                // method from a failed one.
                callback.invoke(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
                return false
            }
        }
    }
}
