/*
 * Routes message requests by name to an NBMessageServiceImpl through invokeUnifiedMethod. Each of
 * the three recognised names creates the service if needed, then asks NbVApp.checkServiceSafe with
 * the caller's module name. It then hands over only the callback, so the incoming Bundle is not
 * read. The service returns results through that callback. This object answers directly only on a
 * refusal, a caught exception or an unknown name.
 */
package cn.valsaro.nbvapp.gen

import android.os.Bundle

import cn.valsaro.lib.message.NBMessageServiceImpl
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.service.NBMessageService

internal object NBMessageServiceImplWrapper: IVAppInitializer(), NBMessageService, IVAppUnifiedMethodInvoker {
    private lateinit var service : NBMessageServiceImpl
    /**
     * Creates NBMessageServiceImpl on the first routed request, since the init hooks do nothing.
     * Later requests reuse the same instance.
     */
    private fun ensureServiceInitialized() {
        if (!::service.isInitialized) {
            service = NBMessageServiceImpl()
        }
    }

    override fun initialize() {

    }

    override fun initializeOnCpuThread() {
    }

    override fun initializeOnIoThread() {
    }

    override fun dependsOn(): List<String> {
        return emptyList()
    }

    val SERVICE_NAME = NbVApp.getServiceName(NBMessageService::class.java)
    override fun invokeUnifiedMethod(callModuleName: String, methodName: String, bundle: Bundle, callback: IVAppCallback): Boolean {
        // Every branch runs in the same order: create, check, forward. For example, a refused
        // "checkWechatBinding" gets one VAppFailure(ERROR_SERVICE_SAFE_LIMIT), returns true, and
        // checkWechatBinding never runs.
        when (methodName) {
            "getUnreadMessageCount" -> {
                try {
                    ensureServiceInitialized()
                    if (!NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        callback(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                    // The count reaches the caller through the callback, not as a return value.
                    this.service.getUnreadMessageCount(callback)
                } catch (e: Exception) {
                    // Failures thrown while constructing the service or inside the call become a
                    // "10007" ErrorInfo carrying the exception, with a fixed text when its message
                    // is null.
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }

            "bindWechatAccount" -> {
                try {
                    ensureServiceInitialized()
                    if (!NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        callback(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                    // This request and the checkWechatBinding request below both use the same
                    // shared service instance.
                    this.service.bindWechatAccount(callback)
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }

            "checkWechatBinding" -> {
                try {
                    ensureServiceInitialized()
                    if (!NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        callback(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                    this.service.checkWechatBinding(callback)
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }

            else -> {
                callback(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
                // False is returned only here, after ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND goes to
                // the callback. Recognised names always return true.
                return false
            }
        }
    }
}
