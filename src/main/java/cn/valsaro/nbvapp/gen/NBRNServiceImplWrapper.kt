/*
 * Exposes the RN-opening operation only through name-based unified dispatch, creating the
 * NBRNServiceImpl instance lazily the first time "openRN" is requested. invokeUnifiedMethod
 * matches the method name, makes sure the instance exists, asks NbVApp.checkServiceSafe whether
 * the calling module may use that method, and then forwards the bundle and callback. A refused
 * check, an unknown name or a thrown exception is reported as a VAppFailure on the callback. The
 * lifecycle hooks are empty and dependsOn returns an empty list.
 */
package cn.valsaro.nbvapp.gen

import android.os.Bundle
import cn.valsaro.lib.rn.NBRNServiceImpl
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.service.NBRNService

object NBRNServiceImplWrapper: IVAppInitializer(), NBRNService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME = NbVApp.getServiceName(NBRNService::class.java)
    private var service: NBRNServiceImpl? = null

    private fun ensureServiceInitialized() {
        if (service == null) {
            service = NBRNServiceImpl()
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
            "openRN" -> {
                try {
                    // This runs inside the try, so a failing constructor is also reported as a
                    // "10007" failure on the callback.
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service!!.openRN(bundle, callback)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                // Returning true means the name was recognised, even if the call was refused or
                // threw.
                return true
            }
            else -> {
                callback.invoke(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
                return false
            }
        }
    }
}
