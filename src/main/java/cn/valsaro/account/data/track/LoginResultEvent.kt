/*
 * Accumulates properties for one shared login_result event and sends it on success or failure. As
 * a singleton, its properties persist across logins, so a success clears any earlier fail_reason.
 * Exceptions are turned into a code and a description before the failure is sent.
 */
package cn.valsaro.account.data.track

import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException

import org.json.JSONObject

object LoginResultEvent : TrackEvent("login_result") {
    init {
        addAccount("")
    }


    fun addAccount(account: String) {
        addProperty("login_account", account)
    }

    fun addLoginMethod(method: ELoginMethod) {
        addProperty("login_method", method.code)
    }

    fun trackSuccess(isSuccess: EBooleanValue) {
        addProperty("is_success", isSuccess.value)
        if (isSuccess == EBooleanValue.True) {
            clearProperty("fail_reason")
        }
        track()
    }

    fun addInterface(loginInterface: ELoginInterface) {
        addProperty("login_interface", loginInterface.name.lowercase())
    }

    /**
     * Serializes code and desc as one JSON string, e.g. {"code":"401","desc":"..."}, then sends a
     * failed result.
     */
    fun trackFailReason(code: String, desc: String) {
        addProperty("fail_reason", JSONObject().apply {
            put("code", code)
            put("desc", desc)
        }.toString())
        trackSuccess(EBooleanValue.False)
    }

    fun trackFailure(error: Throwable?) {
        // Server and API exceptions supply their own code, other errors report "unknown", and a
        // null error sends nothing.
        when (error) {
            is ServerException -> trackFailReason(error.code, error.message ?: "")
            is ApiException -> trackFailReason(error.code, error.message ?: "")
            null -> {
            }

            else -> trackFailReason("unknown", error.message ?: "")
        }
    }
}
