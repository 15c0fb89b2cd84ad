/*
 * Wraps an NBStorageService, built when this object is first accessed, and exposes its get, set
 * and remove operations by two routes. The typed INBStorageService methods check permission under
 * this service's SERVICE_NAME. invokeUnifiedMethod dispatches on a method-name string and checks
 * under the calling module's name. Both routes forward the same bundle and callback, and both
 * report a refused check as VAppFailure(ERROR_SERVICE_SAFE_LIMIT) on that callback. Lifecycle
 * hooks and dependsOn delegate directly, so the wrapped service's own dependency list is what this
 * initializer reports.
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
import cn.valsaro.nbvapp.api.service.INBStorageService
import com.valsaro.android.store.NBStorageService

object NBStorageServiceWrapper: IVAppInitializer(), INBStorageService, IVAppUnifiedMethodInvoker {
    /**
     * This is the checked name on the typed route; the unified route checks the caller's module
     * name instead.
     */
    val SERVICE_NAME = NbVApp.getServiceName(INBStorageService::class.java)
    val service = NBStorageService()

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
     * The typed route has no try/catch, so an exception from the check or the service propagates
     * to the caller, unlike in invokeUnifiedMethod.
     */
    override fun getStorageData(bundle: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "getStorageData")) {
            return service.getStorageData(bundle, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun removeStorageData(bundle: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "removeStorageData")) {
            return service.removeStorageData(bundle, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun setStorageData(bundle: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "setStorageData")) {
            return service.setStorageData(bundle, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        // For example, "setStorageData" from module M runs checkServiceSafe(M, "setStorageData")
        // and then service.setStorageData. Any name outside the three goes to else.
        when (methodName) {
            "getStorageData" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.getStorageData(bundle, callback)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    // Catches exceptions from the check or the service and reports them under code
                    // "10007". A null exception message is replaced by the fixed text.
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                // Returning true tells the dispatcher the name was recognised, whether the call
                // ran, was refused or threw.
                return true
            }
            "setStorageData" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.setStorageData(bundle, callback)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }
            "removeStorageData" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.removeStorageData(bundle, callback)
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
                // Returning false marks an unrecognised name; the not-found failure has already
                // been sent to the callback.
                return false
            }
        }
    }
}
