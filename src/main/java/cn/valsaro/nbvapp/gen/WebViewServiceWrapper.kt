/*
 * Fronts a WebViewService and gates openWebView and jumpWebView behind NbVApp.checkServiceSafe.
 * openWebView exists both as a typed method, checked against SERVICE_NAME, and as a unified
 * method. jumpWebView is reachable only through invokeUnifiedMethod. There the delegate returns a
 * value synchronously, and this wrapper sends the success callback itself.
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
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.NBCommonWebViewService
import cn.valsaro.support.WebViewService

object WebViewServiceWrapper : IVAppInitializer(), NBCommonWebViewService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME = NbVApp.getServiceName(NBCommonWebViewService::class.java)
    val service = WebViewService()

    override fun dependsOn(): List<String> {
        return service.dependsOn()
    }

    override fun bindApplication(application: Application) {
        service.bindApplication(application)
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
     * The typed path checks against SERVICE_NAME and reports ERROR_SERVICE_SAFE_LIMIT on refusal.
     * Delegate exceptions are not caught here.
     */
    override fun openWebView(params: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "openWebView")) {
            service.openWebView(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * Both recognized names fall through to the final return true; only the else branch returns
     * false, after reporting ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND.
     */
    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        if (methodName == "openWebView") {
            try {
                if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                    service.openWebView(bundle, callback)
                } else {
                    callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                }
            } catch (e: Exception) {
                callback.invoke(
                    VAppFailure(
                        ErrorInfo(
                            "10007",
                            e.message ?: "invoke unified method failed",
                            e
                        )
                    )
                )
            }
        } else if (methodName == "jumpWebView") {
            try {
                if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                    // A missing or null linkKey throws here, inside the try. The caller then
                    // receives VAppFailure with code "10007" and the message "Missing required
                    // param: linkKey", rather than the exception escaping.
                    val linkKey = bundle.getString("linkKey") ?: throw IllegalArgumentException("Missing required param: linkKey")
                    // jumpWebView hands back its result directly, so the wrapper wraps it in
                    // VAppSuccess itself. If jumpWebView throws, the catch below reports the
                    // failure and no success is sent.
                    val result = service.jumpWebView(linkKey)
                    callback.invoke(VAppSuccess(result))
                } else {
                    callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                }
            } catch (e: Exception) {
                callback.invoke(
                    VAppFailure(
                        ErrorInfo(
                            "10007",
                            e.message ?: "invoke unified method failed",
                            e
                        )
                    )
                )
            }
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
            return false
        }
        return true
    }
}
