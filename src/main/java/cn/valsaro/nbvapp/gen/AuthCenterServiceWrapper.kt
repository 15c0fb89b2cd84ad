/*
 * Adapts AuthCenterService in the same way: lifecycle calls forward straight to an instance
 * created with the object. The one business call, getTmpAuthCode, delivers its result through the
 * supplied callback instead of a return value. The direct method and the unified entry both answer
 * with ERROR_SERVICE_SAFE_LIMIT through the callback when NbVApp.checkServiceSafe refuses. The
 * direct path checks SERVICE_NAME, while the unified path checks the calling module's name.
 */
package cn.valsaro.nbvapp.gen

import android.app.Application
import android.os.Bundle

import cn.valsaro.lib.authcenter.AuthCenterService
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.service.IAuthCenterService

object AuthCenterServiceWrapper : IVAppInitializer(), IAuthCenterService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME = NbVApp.getServiceName(IAuthCenterService::class.java)
    val service = AuthCenterService()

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

    override fun getTmpAuthCode(bundle: Bundle, callback: IVAppCallback): Unit {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "getTmpAuthCode")) {
            service.getTmpAuthCode(bundle,callback)
        } else {
            // The refusal goes to the callback rather than to handleException, so the caller still
            // hears back on this path.
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        when (methodName) {
            "getTmpAuthCode" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // The caller's callback is handed through, so the service itself reports
                        // success or failure, and this branch does not invoke the callback.
                        service.getTmpAuthCode(bundle, callback)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    // Only exceptions thrown before getTmpAuthCode returns are caught here. They
                    // become failures with code "10007".
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }
            else -> {
                callback.invoke(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
                return false
            }
        }
    }
}
