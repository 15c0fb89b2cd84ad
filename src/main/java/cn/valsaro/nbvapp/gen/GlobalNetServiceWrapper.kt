/*
 * Gives callers the server region and per-key server URLs, either directly or by method name
 * through invokeUnifiedMethod, with GlobalNetService created lazily on first use. Every call is
 * first gated by NbVApp.checkServiceSafe. On refusal the direct methods report through
 * NbVApp.handleException and return an empty string, while the unified path gives the callback a
 * VAppFailure. Successful unified results are wrapped in VAppSuccess. The lifecycle hooks are
 * empty and no dependencies are declared.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.libglobal.GlobalNetService
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.IGlobalNetService

/**
 * 网络相关的全局服务
 * [cn.valsaro.libglobal.GlobalNetService]
 */
object GlobalNetServiceWrapper : IVAppInitializer(), IGlobalNetService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME: String = NbVApp.getServiceName(IGlobalNetService::class.java)
    private lateinit var service: GlobalNetService

    /**
     * Builds the service only while the lateinit field is still unset, so it can run before every
     * access and still keep the first instance.
     */
    private fun ensureServiceInitialized() {
        if (!this::service.isInitialized) {
            service = GlobalNetService()
        }
    }

    override fun dependsOn(): List<String> {
        return emptyList()
    }

    override fun initialize() { }

    override fun initializeOnCpuThread() { }

    override fun initializeOnIoThread() { }

    override fun getServerRegion(): String {
        ensureServiceInitialized()
        val isSafe: Boolean = NbVApp.checkServiceSafe(SERVICE_NAME, "getServerRegion")
        if (isSafe) {
            return service.getServerRegion()
        } else {
            NbVApp.handleException(SERVICE_NAME, "getServerRegion", ERROR_SERVICE_SAFE_LIMIT)
            // A refused call returns an empty string, which callers cannot distinguish from an
            // empty region returned by the service itself.
            return ""
        }
    }

    /**
     * key is passed unchanged to the service; only the method name, not the key, goes into the
     * safety check.
     */
    override fun getServerUrl(key: String): String {
        ensureServiceInitialized()
        val isSafe: Boolean = NbVApp.checkServiceSafe(SERVICE_NAME, "getServerUrl")
        if (isSafe) {
            return service.getServerUrl(key)
        } else {
            NbVApp.handleException(SERVICE_NAME, "getServerUrl", ERROR_SERVICE_SAFE_LIMIT)
            return ""
        }
    }

    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: android.os.Bundle,
        callback: IVAppCallback
    ): Boolean {
        when (methodName) {
            "getServerRegion" -> {
                try {
                    ensureServiceInitialized()
                    val isSafe: Boolean = NbVApp.checkServiceSafe(callModuleName, methodName)
                    if (isSafe) {
                        val result: String? = service.getServerRegion()
                        callback.invoke(VAppSuccess(result))
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }
            "getServerUrl" -> {
                try {
                    ensureServiceInitialized()
                    val isSafe: Boolean = NbVApp.checkServiceSafe(callModuleName, methodName)
                    if (isSafe) {
                        // Read only after the safety check passes. A missing key throws here and
                        // is caught below, so the callback receives a 10007 failure carrying this
                        // message rather than the not-found error.
                        val key: String = bundle.getString("key") ?: throw IllegalArgumentException("Missing required param: key")
                        val result: String? = service.getServerUrl(key)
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
        // Reached only for unknown method names, after the not-found failure has already gone to
        // the callback.
        return false
    }
}
