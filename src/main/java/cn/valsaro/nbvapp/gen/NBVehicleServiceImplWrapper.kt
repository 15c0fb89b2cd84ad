/*
 * Dispatches two vehicle operations by name to an NBVehicleServiceImpl that is created lazily on
 * the first recognised call. Each branch makes sure the instance exists, checks
 * NbVApp.checkServiceSafe for the calling module and method, and forwards only the callback. The
 * bundle is accepted but not passed on. Refusals and exceptions become VAppFailure values on the
 * callback. The lifecycle hooks are empty and dependsOn returns an empty list.
 */
package cn.valsaro.nbvapp.gen

import android.os.Bundle
import cn.valsaro.lib.vehicle.NBVehicleServiceImpl
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.service.NBVehicleService

object NBVehicleServiceImplWrapper: IVAppInitializer(), NBVehicleService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME = NbVApp.getServiceName(NBVehicleService::class.java)
    /**
     * This is null until ensureServiceInitialized runs inside a recognised branch, and nothing
     * resets it afterwards.
     */
    private var service: NBVehicleServiceImpl? = null

    private fun ensureServiceInitialized() {
        if (service == null) {
            service = NBVehicleServiceImpl()
        }
    }

    override fun dependsOn(): List<String> {
        return emptyList()
    }

    override fun initialize() {
    }

    override fun initializeOnCpuThread() {
    }

    override fun initializeOnIoThread() {
    }

    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        when (methodName) {
            "getAuthDeviceList" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // The !! holds because ensureServiceInitialized ran just above in the same
                        // branch.
                        service!!.getAuthDeviceList(callback)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
            }
            "checkVehicleOwnership" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service!!.checkVehicleOwnership(callback)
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
                // An unknown name returns false after the not-found failure has been sent.
                return false
            }
        }
        // Reached only from the "getAuthDeviceList" branch, which has no return of its own, so
        // that name also yields true.
        return true
    }
}
