/*
 * Serves VehicleInfo to callers directly via getVehicleInfo or by name via invokeUnifiedMethod,
 * with GlobalVehicleService built lazily on first use. Each request is gated by
 * NbVApp.checkServiceSafe before the service is touched. The direct path returns null after
 * NbVApp.handleException on refusal. The unified path answers its callback with VAppSuccess, a
 * safe-limit failure, a 10007 failure for caught exceptions, or a not-found failure for unknown
 * names.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.libglobal.GlobalVehicleService
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.IGlobalVehicleService
import cn.valsaro.nbvapp.api.service.VehicleInfo

/**
 * 车辆信息相关的全局服务
 * [cn.valsaro.libglobal.GlobalVehicleService]
 */
object GlobalVehicleServiceWrapper : IVAppInitializer(), IGlobalVehicleService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME: String = NbVApp.getServiceName(IGlobalVehicleService::class.java)
    private lateinit var service: GlobalVehicleService

    /**
     * Repeat calls keep the first instance because the isInitialized check skips construction once
     * service is set.
     */
    private fun ensureServiceInitialized() {
        if (!this::service.isInitialized) {
            service = GlobalVehicleService()
        }
    }

    override fun dependsOn(): List<String> {
        return emptyList()
    }

    override fun initialize() { }

    override fun initializeOnCpuThread() { }

    override fun initializeOnIoThread() { }

    override fun getVehicleInfo(): VehicleInfo? {
        ensureServiceInitialized()
        val isSafe: Boolean = NbVApp.checkServiceSafe(SERVICE_NAME, "getVehicleInfo")
        if (isSafe) {
            return service.getVehicleInfo()
        } else {
            NbVApp.handleException(SERVICE_NAME, "getVehicleInfo", ERROR_SERVICE_SAFE_LIMIT)
            // No exception reaches the caller on refusal; null is the only sign, the same value a
            // service returning no vehicle would give.
            return null
        }
    }

    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: android.os.Bundle,
        callback: IVAppCallback
    ): Boolean {
        // The method name string is also the name passed to checkServiceSafe, so renaming a case
        // also changes the name the safety check receives.
        when (methodName) {
            "getVehicleInfo" -> {
                try {
                    ensureServiceInitialized()
                    val isSafe: Boolean = NbVApp.checkServiceSafe(callModuleName, methodName)
                    if (isSafe) {
                        val result: VehicleInfo? = service.getVehicleInfo()
                        callback.invoke(VAppSuccess(result))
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
