/*
 * Provides the current UserInfo either through the direct getUserInfo call or by name through
 * invokeUnifiedMethod, creating GlobalUserService lazily the first time either path runs. Both
 * paths call NbVApp.checkServiceSafe first: the direct call passes this wrapper's SERVICE_NAME,
 * while the unified call passes the calling module. A refused direct call goes to
 * NbVApp.handleException and yields null; a refused unified call yields a VAppFailure on the
 * callback. Lifecycle hooks are empty and no dependencies are declared.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.libglobal.GlobalUserService
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.IGlobalUserService
import cn.valsaro.nbvapp.api.service.UserInfo

/**
 * 用户信息相关的全局服务
 * [cn.valsaro.libglobal.GlobalUserService]
 */
object GlobalUserServiceWrapper : IVAppInitializer(), IGlobalUserService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME: String = NbVApp.getServiceName(IGlobalUserService::class.java)
    private lateinit var service: GlobalUserService

    private fun ensureServiceInitialized() {
        if (!this::service.isInitialized) {
            service = GlobalUserService()
        }
    }

    override fun dependsOn(): List<String> {
        return emptyList()
    }

    override fun initialize() { }

    override fun initializeOnCpuThread() { }

    override fun initializeOnIoThread() { }

    /**
     * ensureServiceInitialized runs before the check, so the service is constructed even when the
     * call is then refused.
     */
    override fun getUserInfo(): UserInfo? {
        ensureServiceInitialized()
        val isSafe: Boolean = NbVApp.checkServiceSafe(SERVICE_NAME, "getUserInfo")
        if (isSafe) {
            return service.getUserInfo()
        } else {
            NbVApp.handleException(SERVICE_NAME, "getUserInfo", ERROR_SERVICE_SAFE_LIMIT)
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
            "getUserInfo" -> {
                try {
                    ensureServiceInitialized()
                    val isSafe: Boolean = NbVApp.checkServiceSafe(callModuleName, methodName)
                    if (isSafe) {
                        val result: UserInfo? = service.getUserInfo()
                        // Success is sent even when the service returns null, so receivers must
                        // handle a null payload.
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
                // Unknown names still answer the callback, then fall through to return false.
                callback.invoke(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
            }
        }
        return false
    }
}
