/*
 * Fronts a UniPayService with the same permission gate used by the other wrappers, for its single
 * unipay operation. The lifecycle hooks forward directly to the one delegate instance. unipay can
 * be reached as a typed call, checked against SERVICE_NAME. It can also be reached through
 * invokeUnifiedMethod, which checks against the caller's module name and turns exceptions into
 * failure callbacks.
 */
package cn.valsaro.nbvapp.gen

import android.app.Application
import android.os.Bundle

import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.service.IUniPayService

import com.valsaro.pay.UniPayService

object UniPayServiceWrapper : IVAppInitializer(), IUniPayService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME = NbVApp.getServiceName(IUniPayService::class.java)

    val service: UniPayService = UniPayService()

    override fun dependsOn(): List<String> {
        return service.dependsOn()
    }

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

    /**
     * A failed check skips the delegate and reports ERROR_SERVICE_SAFE_LIMIT. Exceptions from the
     * delegate are not caught on this path.
     */
    override fun unipay(bundle: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "unipay")) {
            service.unipay(bundle, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * Only "unipay" is recognized, and it returns true whatever the call's outcome. Any other name
     * reports ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND through the callback and returns false.
     */
    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        if (methodName == "unipay") {
            try {
                if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                    service.unipay(bundle, callback)
                } else {
                    callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                }
            } catch (e: Exception) {
                // The failure uses code "10007" with the exception's message, or a fallback text
                // when the message is null, plus the exception itself.
                callback.invoke(
                    VAppFailure(
                        ErrorInfo(
                            "10007",
                            e.message ?: "invoke unified method failed",
                            e
                        )
                    )
                )
            }
            return true
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
        }
        return false
    }
}
