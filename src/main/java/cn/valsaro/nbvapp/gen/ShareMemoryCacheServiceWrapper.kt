/*
 * Exposes a ShareMemoryCacheService instance to the host framework as an IShareMemoryService, and
 * puts a permission gate in front of each of its nine cache operations. The lifecycle hooks pass
 * straight through to one shared delegate instance, so that instance holds whatever state the
 * cache keeps. Callers reach the delegate by two routes. The typed methods check
 * NbVApp.checkServiceSafe against this module's own SERVICE_NAME. invokeUnifiedMethod dispatches
 * by method name, checks against the caller-supplied module name, and turns any thrown Exception
 * into a failure callback. On both routes the outcome reaches the caller only through the
 * IVAppCallback.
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
import cn.valsaro.nbvapp.api.service.IShareMemoryService
import cn.valsaro.sharememorycache.ShareMemoryCacheService

/**
 * <p>
 * 共享内存缓存（SMC）能力模块
 * </p>
 */
object ShareMemoryCacheServiceWrapper : IVAppInitializer(), IShareMemoryService, IVAppUnifiedMethodInvoker {
    /**
     * Computed once, when the object is first accessed, from the IShareMemoryService class. The
     * typed entry points below pass it as the module name in their safety checks.
     */
    val SERVICE_NAME = NbVApp.getServiceName(IShareMemoryService::class.java)
    /**
     * The single delegate behind every method here. It is created together with the object, so
     * lifecycle calls and cache calls all act on the same instance.
     */
    val service = ShareMemoryCacheService()

    /**
     * Dependencies come from the delegate itself; this wrapper adds none of its own.
     */
    override fun dependsOn(): List<String> {
        return service.dependsOn()
    }

    /**
     * Each lifecycle hook only forwards to the delegate, with no safety check and no exception
     * handling, in whatever order the host calls them.
     */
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
     * Typed entry point. The check uses SERVICE_NAME, not a caller's name, and when it fails the
     * delegate is skipped and the callback receives VAppFailure(ERROR_SERVICE_SAFE_LIMIT). Unlike
     * the unified path, an exception from the delegate is not caught here and propagates to the
     * caller.
     */
    override fun cacheClear(params: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "cacheClear")) {
            service.cacheClear(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * cacheClearAll takes no Bundle, so only the callback is forwarded to the delegate.
     */
    override fun cacheClearAll(callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "cacheClearAll")) {
            service.cacheClearAll(callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun cacheDeleteData(params: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "cacheDeleteData")) {
            service.cacheDeleteData(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * Same gate as the other typed methods. The operation name passed to the check is the literal
     * string written beside each call.
     */
    override fun cacheGet(params: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "cacheGet")) {
            service.cacheGet(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun cacheLoadData(params: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "cacheLoadData")) {
            service.cacheLoadData(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun cachePut(params: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "cachePut")) {
            service.cachePut(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun cacheRemove(params: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "cacheRemove")) {
            service.cacheRemove(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    override fun cacheSaveData(params: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "cacheSaveData")) {
            service.cacheSaveData(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * Last of the typed entry points. All nine follow one pattern: check, then forward the params
     * and callback unchanged, or report the safe-limit failure.
     */
    override fun cacheSize(params: Bundle, callback: IVAppCallback) {
        if (NbVApp.checkServiceSafe(SERVICE_NAME, "cacheSize")) {
            service.cacheSize(params, callback)
        } else {
            callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
        }
    }

    /**
     * Unified dispatcher. methodName picks the cache operation, and the safety check runs against
     * callModuleName rather than SERVICE_NAME. It returns true whenever the name matched one of
     * the nine cases, whatever the call's outcome. For an unknown name it reports
     * ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND through the callback and returns false. For example,
     * "cacheGet" with a passing check forwards the bundle to service.cacheGet and returns true,
     * while "cacheget" falls to the else branch because the match is case-sensitive.
     */
    override fun invokeUnifiedMethod(
        callModuleName: String,
        methodName: String,
        bundle: Bundle,
        callback: IVAppCallback
    ): Boolean {
        when (methodName) {
            "cacheClear" -> {
                // The try covers both the check and the delegate call, so an exception from either
                // reaches the callback as a failure instead of propagating.
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.cacheClear(bundle, callback)
                    } else {
                        callback.invoke(VAppFailure(ERROR_SERVICE_SAFE_LIMIT))
                    }
                } catch (e: Exception) {
                    // The failure carries the fixed code "10007", the exception's message (or a
                    // fallback text when the message is null), and the exception itself.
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
                // Returning true only means the name was recognized; success or failure of the
                // operation itself is reported through the callback.
                return true
            }

            "cacheClearAll" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        // No bundle is forwarded for cacheClearAll, so anything the caller put in
                        // bundle is ignored.
                        service.cacheClearAll(callback)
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
                return true
            }

            "cacheDeleteData" -> {
                // The remaining cases repeat the same pattern: check with callModuleName, forward
                // bundle and callback to the delegate method of the same name, map exceptions to
                // "10007", and return true.
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.cacheDeleteData(bundle, callback)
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
                return true
            }

            "cacheGet" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.cacheGet(bundle, callback)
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
                return true
            }

            "cacheLoadData" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.cacheLoadData(bundle, callback)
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
                return true
            }

            "cachePut" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.cachePut(bundle, callback)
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
                return true
            }

            "cacheRemove" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.cacheRemove(bundle, callback)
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
                return true
            }

            "cacheSaveData" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.cacheSaveData(bundle, callback)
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
                return true
            }

            "cacheSize" -> {
                try {
                    if (NbVApp.checkServiceSafe(callModuleName, methodName)) {
                        service.cacheSize(bundle, callback)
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
                return true
            }

            else -> {
                // Even for an unknown name the callback is invoked, so the caller gets an answer
                // alongside the false return value.
                callback.invoke(VAppFailure(ERROR_SERVICE_UNIFIED_METHOD_NO_FOUND))
            }
        }
        // Reached only from the else branch, since every matched case has already returned true.
        return false
    }
}
