/*
 * Serves the app theme mode from NBAppInfoService, either through a direct getThemeMode call or by
 * name through invokeUnifiedMethod. Each path first makes sure the service exists, then asks
 * NbVApp.checkServiceSafe before reading. A refused direct call is reported to
 * NbVApp.handleException and yields null. A refused unified call sends a VAppFailure with
 * ERROR_SERVICE_SAFE_LIMIT to the callback.
 */
package cn.valsaro.nbvapp.gen

import android.os.Bundle

import cn.valsaro.libglobal.NBAppInfoService
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.IAppInfoService
import cn.valsaro.nbvapp.api.service.ThemeMode

internal object NBAppInfoServiceWrapper: IVAppInitializer(), IAppInfoService, IVAppUnifiedMethodInvoker {
    private lateinit var service : NBAppInfoService
    /**
     * Creates the service on the first theme request rather than in the empty init hooks, and
     * keeps that one instance afterwards.
     */
    private fun ensureServiceInitialized() {
        if (!::service.isInitialized) {
            service = NBAppInfoService()
        }
    }

    override fun initialize() {

    }

    override fun initializeOnCpuThread() {
    }

    override fun initializeOnIoThread() {
    }

    /**
     * 获取 APP 主题模式
     */
    override fun getThemeMode(): ThemeMode? {
        ensureServiceInitialized()
        val moduleName = SERVICE_NAME
        // Checks this object's SERVICE_NAME as the module. The unified path checks the caller's
        // callModuleName instead.
        if (!NbVApp.checkServiceSafe(moduleName, "getThemeMode")) {
            NbVApp.handleException(moduleName, "getThemeMode", ERROR_SERVICE_SAFE_LIMIT)
            // Null marks a refusal here, and the reason reaches only handleException.
            return null
        }
        return this.service.getThemeMode()
    }

    override fun dependsOn(): List<String> {
        return emptyList()
    }

    val SERVICE_NAME = NbVApp.getServiceName(IAppInfoService::class.java)
    override fun invokeUnifiedMethod(callModuleName: String, methodName: String, bundle: Bundle, callback: IVAppCallback): Boolean {
        when (methodName) {
            "getThemeMode" -> {
                try {
                    ensureServiceInitialized()
                    if (!NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        callback(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                    val result = this.service.getThemeMode()
                    // The theme mode is passed back wrapped in VAppSuccess rather than returned.
                    callback(VAppSuccess(result))
                } catch (e: Exception) {
                    // Exceptions from creating the service or from getThemeMode become a "10007"
                    // failure with the exception message, or a fixed text when the message is
                    // null.
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                // Matched names return true even after a refusal or a caught exception, because
                // the callback already carries the outcome.
                return true
            }

            else -> {
                callback(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
                // False is returned only for an unknown name, after the callback receives
                // ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND.
                return false
            }
        }
    }
}
