/*
 * Exposes the capability-center service through two entry points: direct interface calls, and
 * name-based dispatch from invokeUnifiedMethod. Both paths ask NbVApp.checkServiceSafe before
 * forwarding to the single CapCenterService instance. When that check refuses, they give the
 * callback a VAppFailure with ERROR_SERVICE_SAFE_LIMIT instead of calling the service. The
 * lifecycle hooks (dependencies, application binding and the three initialize variants) are passed
 * straight through, so the service sees them in whatever order the initializer framework calls
 * them.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.service.ICapCenterService
import com.valsaro.libcapcenter.CapCenterService
import org.json.JSONException

/**
 * Capabilities center .
 * [com.valsaro.libcapcenter.CapCenterService]
 */
object CapCenterServiceWrapper : IVAppInitializer(), ICapCenterService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME: String = NbVApp.getServiceName(ICapCenterService::class.java)

    /**
     * Created as soon as the object is first accessed, unlike the lazily built services in the
     * sibling wrappers, so the lifecycle hooks can delegate to it at once.
     */
    val service = CapCenterService()

    override fun dependsOn(): List<String> {
        return service.dependsOn()
    }

    override fun bindApplication(application: android.app.Application) {
        service.bindApplication(application)
    }

    override fun initialize() { service.initialize() }

    override fun initializeOnCpuThread() { service.initializeOnCpuThread() }

    override fun initializeOnIoThread() { service.initializeOnIoThread() }

    override fun addCapabilityViewConfig(params: android.os.Bundle, callback: IVAppCallback) {
        // Direct calls are checked under this wrapper's own SERVICE_NAME, while the unified path
        // checks under the caller's module name instead.
        val isSafe: Boolean = NbVApp.checkServiceSafe(SERVICE_NAME, "addCapabilityViewConfig")
        if (isSafe) {
            service.addCapabilityViewConfig(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * There is no try/catch here, so a JSONException from the service reaches the direct caller;
     * the unified path turns the same exception into a callback failure.
     */
    @Throws(JSONException::class)
    override fun invokeCapability(params: android.os.Bundle, callback: IVAppCallback) {
        val isSafe: Boolean = NbVApp.checkServiceSafe(SERVICE_NAME, "invokeCapability")
        if (isSafe) {
            service.invokeCapability(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * Returns true when methodName matched and the callback was answered with a forwarded call, a
     * refusal or a caught error. For an unknown name the callback still receives
     * ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND before false is returned, so false does not mean the
     * callback went uncalled.
     */
    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: android.os.Bundle,
        callback: IVAppCallback
    ): Boolean {
        when (methodName) {
            "invokeCapability" -> {
                try {
                    val isSafe: Boolean = NbVApp.checkServiceSafe(callModuleName, methodName)
                    if (isSafe) {
                        service.invokeCapability(bundle, callback)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    // Any exception, including one thrown by checkServiceSafe itself, becomes
                    // error code 10007, with a fallback message when the exception carries none.
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }
            "addCapabilityViewConfig" -> {
                try {
                    val isSafe: Boolean = NbVApp.checkServiceSafe(callModuleName, methodName)
                    if (isSafe) {
                        service.addCapabilityViewConfig(bundle, callback)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }
            else -> {
                callback.invoke(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
            }
        }
        return false
    }
}
