/*
 * Exposes the dynamic service in two ways: typed overrides, and a dispatcher that picks a method
 * by name and reads its arguments from a Bundle. Both paths first create the backing
 * DynamicServiceImpl if it does not exist yet, then ask NbVApp.checkServiceSafe whether the call
 * is allowed. If it is, they forward to the impl with the caller's callback; if not, they report
 * ERROR_SERVICE_SAFE_LIMIT through that callback. Typed overrides check against SERVICE_NAME and
 * do not catch exceptions, while the dispatcher checks against the caller's module name and turns
 * any exception into an ErrorInfo with code "10007". The initializer hooks do no work, so the impl
 * exists only after the first service call.
 */
package cn.valsaro.nbvapp.gen

import android.os.Bundle
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.IVAppUnifiedMethodInvoker
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_SAFE_LIMIT
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.service.DynamicService
import com.valsaro.libdynamic.DynamicServiceImpl

/**
 * A single shared instance plays three roles: initializer, typed DynamicService, and name-based
 * invoker. All of them share the one lazily created `service` field.
 */
object DynamicServiceImplWrapper : IVAppInitializer(), DynamicService, IVAppUnifiedMethodInvoker {
    /**
     * Resolved once, when the object is first loaded. Every typed override passes it, together
     * with its own method name, as the identity checked by NbVApp.checkServiceSafe.
     */
    val SERVICE_NAME = NbVApp.getServiceName(DynamicService::class.java)
    /**
     * Reading this field before it is assigned throws UninitializedPropertyAccessException. That
     * is why each entry point calls ensureServiceInitialized before anything touches `service`.
     */
    private lateinit var service: DynamicServiceImpl

    /**
     * Creates the impl on first use and keeps it afterwards. A later call sees the field
     * initialized and reuses the same instance, so any state held by DynamicServiceImpl persists
     * across calls.
     */
    private fun ensureServiceInitialized() {
        if (!::service.isInitialized) {
            service = DynamicServiceImpl()
        }
    }

    /**
     * Nothing happens at startup. The impl is built on demand by ensureServiceInitialized instead,
     * so these hooks can be called in any order or skipped.
     */
    override fun initialize() {
    }

    override fun initializeOnIoThread() {
    }

    override fun initializeOnCpuThread() {
    }

    /**
     * An empty list means this initializer declares no other service that must be set up before
     * it.
     */
    override fun dependsOn(): List<String> = emptyList()

    /**
     * Every typed override follows this shape: create the impl if needed, check the safe limit
     * under SERVICE_NAME plus the literal method name, then forward or fail. The callback receives
     * the result in both cases. An exception thrown by the impl is not caught here and reaches the
     * caller directly.
     */
    override fun conditionCheck(condition: String, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "conditionCheck")) {
            service.conditionCheck(condition, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * The key is forwarded unchanged; the lookup and the reply both happen in the impl.
     */
    override fun fetchDynamicCacheValue(key: String, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "fetchDynamicCacheValue")) {
            service.fetchDynamicCacheValue(key, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * wnumber may be null and is passed through as null. No default is substituted here.
     */
    override fun getDynamicDeviceConfig(fileName: String, vehicleType: Int, wnumber: String?, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "getDynamicDeviceConfig")) {
            service.getDynamicDeviceConfig(fileName, vehicleType, wnumber, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * The name goes straight to the impl. The safe check uses the Kotlin method name, not the
     * unified name fetchDynamicNativeImagePath.
     */
    override fun getDynamicNativeImagePath(name: String, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "getDynamicNativeImagePath")) {
            service.getDynamicNativeImagePath(name, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun getDynamicNativeString(name: String, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "getDynamicNativeString")) {
            service.getDynamicNativeString(name, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * All three arguments are forwarded as given; the impl alone interprets expectedType.
     */
    override fun parseDynamicValue(value: String, isUseCloudData: Boolean, expectedType: String, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "parseDynamicValue")) {
            service.parseDynamicValue(value, isUseCloudData, expectedType, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * The safe check key is "rBleData", while the unified dispatcher checks the same operation
     * under "readBleData". A policy therefore has to list both names to cover both paths.
     */
    override fun rBleData(cmds: Array<String>, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "rBleData")) {
            service.rBleData(cmds, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * The whole Bundle is handed over; which keys it must contain is decided by the impl.
     */
    override fun sendDynamicSwitchBleData(bundle: Bundle, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "sendDynamicSwitchBleData")) {
            service.sendDynamicSwitchBleData(bundle, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * Same Bundle pass-through as sendDynamicSwitchBleData; the unified name for this call is
     * "sendBleData".
     */
    override fun setBleData(params: Bundle, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "setBleData")) {
            service.setBleData(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * Same Bundle pass-through as setBleData, routed to the hex variant of the impl.
     */
    override fun setBleDataHex(params: Bundle, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "setBleDataHex")) {
            service.setBleDataHex(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * cmd and data are forwarded as they are; data is not copied or validated here.
     */
    override fun writeBleCmdResponse(cmd: String, data: IntArray, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "writeBleCmdResponse")) {
            service.writeBleCmdResponse(cmd, data, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * module is nullable and forwarded as null when absent; index is passed as an Int.
     */
    override fun writeBleModuleCmdResponse(module: String?, cmd: String, index: Int, data: IntArray, callback: IVAppCallback) {
        ensureServiceInitialized()
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "writeBleModuleCmdResponse")) {
            service.writeBleModuleCmdResponse(module, cmd, index, data, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }
    /**
     * The return value means "name recognized", not "call succeeded". A matched name returns true
     * even after a safe-limit refusal or a caught exception, because the callback has already been
     * given the failure. Only an unknown name returns false. The safe check here uses
     * callModuleName and the unified method name, not SERVICE_NAME.
     */
    @Suppress("UNCHECKED_CAST", "RedundantExplicitType")
    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        // Unified names differ from impl names. For example, readBleData maps to rBleData,
        // sendBleData to setBleData, fetchDynamicDeviceConfig to getDynamicDeviceConfig,
        // evaluateDynamicValue to parseDynamicValue, checkCondition to conditionCheck, and
        // sendBleModuleCommandResponse to writeBleModuleCmdResponse.
        when (methodName) {
            "sendBleModuleCommandResponse" -> {
                // The try covers creating the impl, the safe check, parameter extraction and the
                // impl call. A missing parameter or an impl exception therefore becomes a callback
                // failure instead of propagating to the caller.
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // Optional: an absent "module" key yields null, which is what
                        // writeBleModuleCmdResponse accepts.
                        val param_module = bundle.getString("module") as String?
                        val param_cmd = bundle.getString("cmd") as String? ?: throw IllegalArgumentException("Missing required param: cmd")
                        // A string value must parse as Int; without one the int extra is used
                        val param_index = (bundle.getString("index") as String?)?.let { it.toIntOrNull() ?: throw IllegalArgumentException("Invalid param: index, expected Int-compatible String but was '" + it + "'") } ?: bundle.getInt("index")
                        // "data" must be stored as an int array. An absent key, or one holding
                        // another type, reads as null and raises the missing-parameter error.
                        val param_data = bundle.getIntArray("data") as IntArray? ?: throw IllegalArgumentException("Missing required param: data")
                        // This reaches the same impl method as the typed
                        // writeBleModuleCmdResponse, but under a different safe-check identity.
                        service.writeBleModuleCmdResponse(param_module, param_cmd, param_index, param_data, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    // The failure carries code "10007" and the exception's message, for example
                    // "Missing required param: cmd". If the message is null, the fixed fallback
                    // text is used. The exception itself is attached as the cause.
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "fetchDynamicNativeImagePath" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // Reading the name through getString means the name must be stored as a
                        // String extra; any other stored type reads as null and is reported as
                        // missing.
                        val param_name = bundle.getString("name") as String? ?: throw IllegalArgumentException("Missing required param: name")
                        service.getDynamicNativeImagePath(param_name, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "sendDynamicSwitchBleData" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // Unlike the other branches, no keys are read here. The full Bundle goes
                        // to the impl, so validating its keys is the impl's job.
                        service.sendDynamicSwitchBleData(bundle, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "readBleData" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // The unchecked cast is accepted because getStringArray already returns
                        // String elements.
                        val param_cmds = bundle.getStringArray("cmds") as Array<String>? ?: throw IllegalArgumentException("Missing required param: cmds")
                        service.rBleData(param_cmds, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "fetchDynamicCacheValue" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        val param_key = bundle.getString("key") as String? ?: throw IllegalArgumentException("Missing required param: key")
                        service.fetchDynamicCacheValue(param_key, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "sendBleData" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // Same Bundle pass-through as sendDynamicSwitchBleData, routed to
                        // setBleData.
                        service.setBleData(bundle, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "fetchDynamicNativeString" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // The same name extraction as fetchDynamicNativeImagePath, routed to the
                        // string lookup instead of the image path.
                        val param_name = bundle.getString("name") as String? ?: throw IllegalArgumentException("Missing required param: name")
                        service.getDynamicNativeString(param_name, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "fetchDynamicDeviceConfig" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        val param_fileName = bundle.getString("fileName") as String? ?: throw IllegalArgumentException("Missing required param: fileName")
                        // A String extra must parse as an Int. For example, "12" gives 12, while
                        // "abc" throws and ends as a "10007" failure that quotes the text. With no
                        // String under the key, getInt is used, which returns 0 when the key is
                        // absent.
                        val param_vehicleType = (bundle.getString("vehicleType") as String?)?.let { it.toIntOrNull() ?: throw IllegalArgumentException("Invalid param: vehicleType, expected Int-compatible String but was '" + it + "'") } ?: bundle.getInt("vehicleType")
                        // Optional, like the typed parameter; null is passed when the key is
                        // missing.
                        val param_wnumber = bundle.getString("wnumber") as String?
                        service.getDynamicDeviceConfig(param_fileName, param_vehicleType, param_wnumber, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "checkCondition" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // A missing condition is reported as a "10007" failure before the impl is
                        // called.
                        val param_condition = bundle.getString("condition") as String? ?: throw IllegalArgumentException("Missing required param: condition")
                        service.conditionCheck(param_condition, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "sendBleDataHex" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // The whole Bundle is passed to the hex variant, as in sendBleData.
                        service.setBleDataHex(bundle, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "evaluateDynamicValue" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        val param_value = bundle.getString("value") as String? ?: throw IllegalArgumentException("Missing required param: value")
                        // Accepts "true" or "false" in any letter case, so "TRUE" gives true,
                        // while "yes" throws and ends as a "10007" failure. With no String under
                        // the key, getBoolean is used, which gives false when the key is absent.
                        val param_isUseCloudData = (bundle.getString("isUseCloudData") as String?)?.let { (if (it.equals("true", ignoreCase = true)) true else if (it.equals("false", ignoreCase = true)) false else null) ?: throw IllegalArgumentException("Invalid param: isUseCloudData, expected Boolean-compatible String but was '" + it + "'") } ?: bundle.getBoolean("isUseCloudData")
                        // expectedType is required on this path, so it is checked only after value
                        // and isUseCloudData have been read.
                        val param_expectedType = bundle.getString("expectedType") as String? ?: throw IllegalArgumentException("Missing required param: expectedType")
                        service.parseDynamicValue(param_value, param_isUseCloudData, param_expectedType, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
            "sendBleCommandResponse" -> {
                try {
                    ensureServiceInitialized()
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // cmd is checked before data, so when both are missing the reported
                        // message names cmd.
                        val param_cmd = bundle.getString("cmd") as String? ?: throw IllegalArgumentException("Missing required param: cmd")
                        val param_data = bundle.getIntArray("data") as IntArray? ?: throw IllegalArgumentException("Missing required param: data")
                        service.writeBleCmdResponse(param_cmd, param_data, callback)
                        return true
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                        return true
                    }
                } catch (e: Exception) {
                    callback.invoke(VAppFailure(ErrorInfo("10007", e.message ?: "invoke unified method failed", e)))
                    return true
                }
            }
        }
        // Reached only when no branch matched, because every matched branch returns from inside
        // its try or catch. The caller learns through the callback, as well as from the false
        // return value, that the name is unknown.
        callback.invoke(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
        return false
    }
}
