/*
 * Turns server responses into a two-argument success callback and a single failure hook. onNext
 * tests the code with isSuccess. On a match it calls onSuccessTip and then onSuccess(desc, data);
 * any other code becomes a ServerException handled by onServerError, which calls onFailure and may
 * show a toast. The top-level convert walks a throwable's cause chain and turns network, timeout
 * and JSON errors into a NetworkException with a localized message.
 */
package cn.valsaro.commonlibs.nbnet

import android.content.Context

import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.network.core.ServerResponse
import cn.valsaro.lib.network.core.ServerResponseSubscriber
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException

import com.google.gson.JsonParseException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLHandshakeException

import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException

abstract class NbSubscriber<T>(val context: Context = BaseApplication.getAppContext()) : ServerResponseSubscriber<T>(context) {
    /**
     * Subclasses set this to false to suppress the server-error toast; onFailure is still called.
     */
    protected open var showErrorToast = true

    override fun isSuccess(code: String?): Boolean {
        return NbResponseCode.SUCCESS == code
    }

    override fun onNext(response: ServerResponse<T>) {
        if (isSuccess(response.code)) {
            onSuccessTip(response.tip)
            onSuccess(response.desc, response.data)
        } else {
            onServerError(ServerException(response.code, response.desc))
        }
    }

    abstract fun onSuccess(desc: String, data: T)

    /**
     * Both onServerError and onOtherError call this, and onServerError calls it before any toast.
     */
    open fun onFailure(t: Throwable?) {

    }

    override fun onSuccess(data: T?) {
    }

    override fun onOtherError(error: ApiException?) {
        onFailure(error)
    }

    override fun onServerError(error: ServerException?) {
        onFailure(error)
        val code = error?.code
        val desc = error?.message
        // No toast when NbResponseCode.onResponse returns true for this code or when the message
        // is null.
        if (showErrorToast && !NbResponseCode.onResponse(code, desc)) {
            desc?.let {
                ToastUtils.showToast(context, desc)
            }
        }
    }

    override fun onSuccessTip(tip: String?) {
    }
}

/**
 * Maps network, timeout and JSON errors to a [NetworkException]; otherwise unwraps to the converted cause.
 */
fun convert(e: Throwable, context: Context): Throwable {
    fun netError(): NetworkException {
        return NetworkException(context.getString(R.string.network_unavailable), e)
    }
    return if (e is HttpException || e is NBNetworkException
        || e is retrofit2.HttpException || e is UnknownHostException
        || e is SSLHandshakeException || e is ConnectException
    ) {
        netError()
    } else if (isJsonException(e) || isTimeoutException(e)) {
        netError()
    } else {
        // Anything not matched above recurses into its cause. A wrapper around a
        // SocketTimeoutException therefore still yields NetworkException, whose cause is the inner
        // exception. When the chain holds no network error, the innermost throwable is returned
        // rather than e.
        e.cause?.let { convert(it, context) } ?: e
    }
}

private fun isTimeoutException(throwable: Throwable): Boolean {
    return throwable is SocketTimeoutException || throwable is ConnectTimeoutException
}

private fun isJsonException(t: Throwable): Boolean {
    return t is JsonParseException || t is JSONException
}
