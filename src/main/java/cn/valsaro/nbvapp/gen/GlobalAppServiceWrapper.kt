/*
 * Lets callers read app information either directly through getAppInfo or by name through
 * invokeUnifiedMethod, building the GlobalAppService lazily on first use in both paths. Each read
 * is gated by NbVApp.checkServiceSafe. On refusal the direct path reports through
 * NbVApp.handleException and returns null, while the unified path wraps the result or the refusal
 * in a VAppSuccess or VAppFailure for the callback. The lifecycle hooks do nothing and declare no
 * dependencies.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.libglobal.GlobalAppService
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.AppInfo
import cn.valsaro.nbvapp.api.service.IGlobalAppService
import java.io.UnsupportedEncodingException

/**
 * 应用信息服务
 * [cn.valsaro.libglobal.GlobalAppService]
 */
object GlobalAppServiceWrapper : IVAppInitializer(), IGlobalAppService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME: String = NbVApp.getServiceName(IGlobalAppService::class.java)
    private lateinit var service: GlobalAppService

    /**
     * Called at the start of every public path so that service is set before any use; the lateinit
     * check keeps repeat calls from replacing an existing instance.
     */
    private fun ensureServiceInitialized() {
        if (!this::service.isInitialized) {
            service = GlobalAppService()
        }
    }

    override fun dependsOn(): List<String> {
        return emptyList()
    }

    override fun initialize() { }

    override fun initializeOnCpuThread() { }

    override fun initializeOnIoThread() { }

    @Throws(UnsupportedEncodingException::class)
    override fun getAppInfo(): AppInfo? {
        ensureServiceInitialized()
        val isSafe: Boolean = NbVApp.checkServiceSafe(SERVICE_NAME, "getAppInfo")
        if (isSafe) {
            return service.getAppInfo()
        } else {
            NbVApp.handleException(SERVICE_NAME, "getAppInfo", ERROR_SERVICE_SAFE_LIMIT)
            // Null means either a refusal or a null from the service, so callers cannot tell the
            // two apart from the return value alone.
            return null
        }
    }

    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: android.os.Bundle,
        callback: IVAppCallback
    ): Boolean {
        when (methodName) {
            "getAppInfo" -> {
                try {
                    ensureServiceInitialized()
                    val isSafe: Boolean = NbVApp.checkServiceSafe(callModuleName, methodName)
                    if (isSafe) {
                        // A null AppInfo is still reported as success.
                        val result: AppInfo? = service.getAppInfo()
                        callback.invoke(VAppSuccess(result))
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    // This also catches an UnsupportedEncodingException from getAppInfo, which on
                    // the direct path propagates to the caller instead.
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
