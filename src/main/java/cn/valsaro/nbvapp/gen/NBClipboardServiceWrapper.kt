/*
 * Fronts an NBClipboardService that is created when this object is initialized, and forwards
 * application binding, dependencies and all three init hooks straight to it. Clipboard reads and
 * writes arrive either as direct getClipboard/setClipboard calls or by name through
 * invokeUnifiedMethod. Both paths first ask NbVApp.checkServiceSafe, then hand the Bundle and
 * callback to the service. The service delivers results through that callback. This object calls
 * the callback itself only for a refused check, a caught exception or an unknown method name.
 */
package cn.valsaro.nbvapp.gen

import android.app.Application
import android.os.Bundle

import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.service.INBClipboardService

import com.valsaro.android.clipboard.NBClipboardService

internal object NBClipboardServiceWrapper: IVAppInitializer(), INBClipboardService, IVAppUnifiedMethodInvoker {
    /**
     * Built eagerly, unlike a lazy field, so bindApplication and the init hooks always have an
     * instance to forward to.
     */
    val service : NBClipboardService = NBClipboardService()

    override fun bindApplication(application: Application) {
        service.bindApplication(application)
    }

    override fun dependsOn(): List<String> {
        // The dependency list comes from the service itself rather than being empty.
        return service.dependsOn()
    }

    override fun initialize() {
        service.initialize()
    }

    override fun initializeOnCpuThread() {
        service.initializeOnCpuThread()
    }

    override fun initializeOnIoThread() {
        service.initializeOnIoThread()
    }

    /**
     * 获取剪贴板
     * @param bundle 获取剪贴板的 Bundle 参数
     * @param callback 获取剪贴板的回调
     */
    override fun getClipboard(bundle: Bundle, callback: IVAppCallback) {
        val moduleName = SERVICE_NAME
        // Checked against this object's SERVICE_NAME. A refusal goes to the callback instead of
        // NbVApp.handleException, so async callers still get an answer.
        if (!NbVApp.checkServiceSafe(moduleName, "getClipboard")) {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
            return
        }
        // The service answers through the callback, and this call only forwards the request.
        return this.service.getClipboard(bundle, callback)
    }

    /**
     * 写入文本到剪贴板
     * @param bundle 写入剪贴板的 Bundle 参数
     * @param callback 写入剪贴板的回调
     */
    override fun setClipboard(bundle: Bundle, callback: IVAppCallback) {
        val moduleName = SERVICE_NAME
        // Same rule as getClipboard: a refused check answers the callback once and never reaches
        // the service.
        if (!NbVApp.checkServiceSafe(moduleName, "setClipboard")) {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
            return
        }
        return this.service.setClipboard(bundle, callback)
    }

    val SERVICE_NAME = NbVApp.getServiceName(INBClipboardService::class.java)
    override fun invokeUnifiedMethod(callModuleName: String, methodName: String, bundle: Bundle, callback: IVAppCallback): Boolean {
        when (methodName) {
            "setClipboard" -> {
                try {
                    // The check uses the caller's module name, not SERVICE_NAME, so the same
                    // service can be allowed for one caller and refused for another.
                    if (!NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        callback(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                    // The try catches only exceptions thrown before setClipboard returns. Failures
                    // the service reports later must come back through the callback it was handed.
                    this.service.setClipboard(bundle, callback)
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }

            "getClipboard" -> {
                try {
                    if (!NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        callback(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                    this.service.getClipboard(bundle, callback)
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                }
                return true
            }

            else -> {
                callback(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
                // Only unknown names return false. Both recognised names return true whatever
                // happened.
                return false
            }
        }
    }
}
