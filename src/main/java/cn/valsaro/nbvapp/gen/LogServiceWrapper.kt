/*
 * Exposes LogService through two entry points: a direct loggerWriteMessage call and the name-based
 * invokeUnifiedMethod dispatch. Both paths create the service on first use, ask
 * NbVApp.checkServiceSafe for permission, and only then forward the Bundle. The direct path checks
 * this object's own SERVICE_NAME and reports a refusal to NbVApp.handleException. The unified path
 * checks the caller's module name and reports every outcome through the callback.
 */
package cn.valsaro.nbvapp.gen

import android.os.Bundle

import cn.valsaro.libglobal.LogService
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.emptySuccess
import cn.valsaro.nbvapp.api.service.ILogService

internal object LogServiceWrapper: IVAppInitializer(), ILogService, IVAppUnifiedMethodInvoker {
    private lateinit var service : LogService
    /**
     * Builds the LogService on the first logging call. The init hooks below are empty, so no
     * instance exists before then.
     */
    private fun ensureServiceInitialized() {
        if (!::service.isInitialized) {
            service = LogService()
        }
    }

    override fun initialize() {

    }

    override fun initializeOnCpuThread() {
    }

    override fun initializeOnIoThread() {
    }

    override fun loggerWriteMessage(params: Bundle) {
        ensureServiceInitialized()
        val moduleName = SERVICE_NAME
        // A refused check drops the message before LogService is reached, and the caller sees
        // neither a return value nor an exception.
        if (!NbVApp.checkServiceSafe(moduleName, "loggerWriteMessage")) {
            NbVApp.handleException(moduleName, "loggerWriteMessage", ERROR_SERVICE_SAFE_LIMIT)
            return
        }
        this.service.loggerWriteMessage(params)
    }

    override fun dependsOn(): List<String> {
        return emptyList()
    }

    val SERVICE_NAME = NbVApp.getServiceName(ILogService::class.java)
    /**
     * Returns true whenever the name matches, even when the callback received a failure. It
     * returns false only for an unknown name.
     */
    override fun invokeUnifiedMethod(callModuleName: String, methodName: String, bundle: Bundle, callback: IVAppCallback): Boolean {
        when (methodName) {
            "loggerWriteMessage" -> {
                try {
                    // This runs inside the try, so an exception while constructing the service
                    // reaches the callback as a "10007" failure instead of propagating.
                    ensureServiceInitialized()
                    if (!NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        callback(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                    this.service.loggerWriteMessage(bundle)
                    callback(emptySuccess)
                } catch (e: Exception) {
                    // The ErrorInfo carries the exception's message, or a fixed text when that
                    // message is null.
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }

            else -> {
                callback(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
                return false
            }
        }
    }
}
