/*
 * Exposes one ScanService instance in two ways: through the IScanService methods and through a
 * dispatcher that selects a method by its name, with a NbVApp.checkServiceSafe gate in front of
 * every call. The IVAppInitializer lifecycle calls are passed on to that same instance unchanged.
 * The direct methods pass SERVICE_NAME to the gate, while invokeUnifiedMethod passes the caller's
 * module name and reports every outcome, including thrown exceptions, through the callback.
 */
package cn.valsaro.nbvapp.gen

import android.app.Application
import android.os.Bundle
import cn.valsaro.lib.scan.ScanService
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.IScanService

/**
 * Because this is a Kotlin object, a single ScanService instance is shared by every caller and by
 * the loader that passes this object into ServiceInfo.
 */
object ScanServiceWrapper : IVAppInitializer(), IScanService, IVAppUnifiedMethodInvoker {
    // ====================== 生成的代码 ======================
    val SERVICE_NAME: String = NbVApp.getServiceName(IScanService::class.java)

    // <<<<========================= 创建服务类实例 =========================>>>>>
    val service = ScanService()

    /**
     * The dependency names come straight from the wrapped service; the wrapper adds none of its
     * own.
     */
    override fun dependsOn(): List<String> {
        return service.dependsOn()
    }

    // ====================== 生命周期相关 ======================
    override fun bindApplication(application: Application) {
        // Each lifecycle hook below forwards to the service without a gate, so the service sees
        // these calls in the same order the framework makes them.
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


    // ====================== 方法代理 ======================
    override fun openQRScan(bundle: Bundle, callback: IVAppCallback) {
        // When the check returns false, the scan is never started and the callback gets a
        // VAppFailure carrying ERROR_SERVICE_SAFE_LIMIT, so the callback is the only place the
        // refusal shows up.
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "openQRScan")) {
            service.openQRScan(bundle, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * This method is synchronous, so a refusal cannot be sent through a callback. Instead it is
     * reported through NbVApp.handleException and the method returns false, which callers cannot
     * tell apart from the service itself returning false.
     */
    override fun stopScan(): Boolean {
        return if (NbVApp.checkServiceSafe(SERVICE_NAME, "stopScan")) {
            return service.stopScan()
        } else {
            NbVApp.handleException(SERVICE_NAME, "stopScan", ERROR_SERVICE_SAFE_LIMIT)
            false
        }
    }


    /**
     * The return value is true whenever methodName matches one of the two handled names, even if
     * the call then fails, and false only for unknown names; the callback is invoked in every
     * branch. For example, "stopScan" with a refused check returns true after the callback
     * receives VAppFailure(ERROR_SERVICE_SAFE_LIMIT).
     */
    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        return when (methodName) {
            "openQrScan" -> {
                try {
                    // The gate is checked against callModuleName here, not against SERVICE_NAME.
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // The success result comes from the service's own use of the callback; the
                        // wrapper adds no VAppSuccess of its own.
                        service.openQRScan(bundle, callback)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    // Any Exception thrown by the check or by the service turns into a failure
                    // with code "10007", and a null exception message falls back to a fixed text.
                    callback.invoke(
                        VAppFailure(
                            ErrorInfo(
                                "10007", e.message ?: "invoke unified method failed", e
                            )
                        )
                    )
                }
                true
            }

            "stopScan" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        val result = service.stopScan()
                        // The Boolean is wrapped in VAppSuccess, so a false returned by the
                        // service still reaches the callback as a success.
                        callback.invoke(VAppSuccess(result))
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    callback.invoke(
                        VAppFailure(
                            ErrorInfo(
                                "10007", e.message ?: "invoke unified method failed", e
                            )
                        )
                    )
                }
                true
            }

            else -> false.apply {
                // An unknown name reports ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND, and apply keeps
                // false as the return value while the callback runs.
                callback.invoke(
                    VAppFailure(
                        ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
                    )
                )
            }
        }
    }
}
