/*
 * Adapts BluetoothService, but creates the service lazily: each entry point calls
 * ensureServiceInitialized before using it. The lifecycle hooks are empty and no dependencies are
 * declared. On refusal, the direct methods behave differently: getBleConnectStatus returns an
 * empty string, clearCommands only reports the error, and setBleListener sends the refusal to its
 * callback. invokeUnifiedMethod maps three Bundle-based names onto the same operations and checks
 * safety against the caller's module name. It returns true for each recognised name, whether the
 * call succeeded or failed.
 */
package cn.valsaro.nbvapp.gen

import android.os.Bundle

import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.emptySuccess
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.IBluetoothService

import com.valsaro.libble.BluetoothService

object BluetoothServiceWrapper : IVAppInitializer(), IBluetoothService, IVAppUnifiedMethodInvoker {
    val SERVICE_NAME = NbVApp.getServiceName(IBluetoothService::class.java)
    /**
     * Unset until the first call. Reading it before ensureServiceInitialized would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: BluetoothService

    private fun ensureServiceInitialized() {
        // Once set, later calls see isInitialized as true and keep the existing instance.
        if (!this::service.isInitialized) {
            service = BluetoothService()
        }
    }

    /**
     * No dependencies and empty init hooks, so nothing is built at startup; the first real call
     * creates the service.
     */
    override fun dependsOn(): List<String> = emptyList()

    override fun initialize() {
    }

    override fun initializeOnCpuThread() {
    }

    override fun initializeOnIoThread() {
    }

    override fun clearCommands() {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "clearCommands")) {
            service.clearCommands()
        } else {
            NbVApp.handleException(SERVICE_NAME, "clearCommands", ERROR_SERVICE_SAFE_LIMIT)
        }
    }

    override fun getBleConnectStatus(): String {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "getBleConnectStatus")) {
            return service.getBleConnectStatus()
        } else {
            NbVApp.handleException(SERVICE_NAME, "getBleConnectStatus", ERROR_SERVICE_SAFE_LIMIT)
            // A refused call yields an empty string rather than null.
            return ""
        }
    }

    override fun setBleListener(enable: Boolean, callback: IVAppCallback): Unit {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "setBleListener")) {
            service.setBleListener(enable, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        when (methodName) {
            "fetchBleConnectionStatus" -> {
                return try {
                    // Initialization sits inside try, so an exception from the constructor also
                    // becomes a "10007" failure.
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // Reads the same status as getBleConnectStatus and sends it as the success
                        // payload.
                        val result = service.getBleConnectStatus()
                        callback.invoke(VAppSuccess(result))
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                    true
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    true
                }
            }
            "toggleBleListener" -> {
                return try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // "enable" may arrive as a String ("true"/"false", any case) or as a Boolean
                        val enableString = bundle.getString("enable")
                        // Example: "TRUE" gives true, while "no" throws and ends as a "10007"
                        // failure carrying that message. A Boolean stored under the key makes
                        // Bundle.getString return null, so getBoolean reads it instead. A missing
                        // key also reaches getBoolean, which gives false.
                        val enable = if (enableString != null) {
                            when {
                                enableString.equals("true", ignoreCase = true) -> true
                                enableString.equals("false", ignoreCase = true) -> false
                                else -> null
                            } ?: throw IllegalArgumentException("Invalid param: enable, expected Boolean-compatible String but was '$enableString'")
                        } else {
                            bundle.getBoolean("enable")
                        }
                        // The caller's callback goes to the listener, so later results come from
                        // the service rather than from this branch.
                        service.setBleListener(enable, callback)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                    true
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    true
                }
            }
            "clearBleCommands" -> {
                return try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.clearCommands()
                        // clearCommands returns nothing, so an empty success acknowledges it.
                        callback.invoke(emptySuccess)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                    true
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    true
                }
            }
            else -> {
                // Only an unrecognised name leads to a false return.
                callback.invoke(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
                return false
            }
        }
    }
}
