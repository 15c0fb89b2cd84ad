/*
 * Dispatches notification requests by name through invokeUnifiedMethod to an
 * NBNotificationServiceImpl that is created on first use. For "openNotificationSettings" and
 * "checkNotifyStatus", the service is created if needed, NbVApp.checkServiceSafe is asked with the
 * caller's module name, and only the callback is forwarded. The Bundle is ignored. Outcomes from
 * the service come back through that callback.
 */
package cn.valsaro.nbvapp.gen

import android.os.Bundle

import cn.valsaro.lib.notification.NBNotificationServiceImpl
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.service.NBNotificationService

internal object NBNotificationServiceImplWrapper: IVAppInitializer(), NBNotificationService, IVAppUnifiedMethodInvoker {
    private lateinit var service : NBNotificationServiceImpl
    /**
     * The single instance is created on the first routed request. The three init hooks below leave
     * it untouched.
     */
    private fun ensureServiceInitialized() {
        if (!::service.isInitialized) {
            service = NBNotificationServiceImpl()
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

    val SERVICE_NAME = NbVApp.getServiceName(NBNotificationService::class.java)
    override fun invokeUnifiedMethod(callModuleName: String, methodName: String, bundle: Bundle, callback: IVAppCallback): Boolean {
        when (methodName) {
            "openNotificationSettings" -> {
                try {
                    ensureServiceInitialized()
                    // A refusal answers the callback once and returns before
                    // openNotificationSettings runs.
                    if (!NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        callback(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                    this.service.openNotificationSettings(callback)
                } catch (e: Exception) {
                    // Exceptions thrown before the service returns, including during its
                    // construction, become a "10007" failure with the exception message or a fixed
                    // fallback text.
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }

            "checkNotifyStatus" -> {
                try {
                    ensureServiceInitialized()
                    if (!NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        callback(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                    // The notification status is reported by the service through the callback.
                    // This branch only forwards the request.
                    this.service.checkNotifyStatus(callback)
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }

            else -> {
                callback(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
                // Unknown names get ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND and false. Both
                // recognised names return true even when they failed.
                return false
            }
        }
    }
}
