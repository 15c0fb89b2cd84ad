/*
 * Turns a failed request into a toast. Only ApiException is handled, and any other throwable
 * produces no message. Known library error codes map to a string resource, while other codes show
 * the exception's own message, and every toast appends the code in parentheses.
 */
package cn.valsaro.commonlibs.nbnet

import android.content.Context
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ExceptionHandler

object ApiErrorHandler {

    fun handle(context: Context, exception: Throwable) {
        // A null msg falls back to the common error text, so code "500" with no message shows that
        // text followed by "(500)".
        val showBy: (String, String?) -> Unit = { code, msg ->
            val errorMsg = msg ?: context.getString(R.string.request_common_error)
            ToastUtils.showToast(context, "$errorMsg($code)")
        }

        val showByResId: (code: String, msgId: Int) -> Unit = { code, msgId ->
            showBy(code, context.getString(msgId))
        }

        when (exception) {
            is ApiException -> {
                when (exception.code.toInt()) {
                    ExceptionHandler.ERROR.UNKNOWN.code -> showByResId(exception.code, R.string.request_common_error)
                    ExceptionHandler.ERROR.PARSE_ERROR.code -> showByResId(exception.code, R.string.request_common_error)
                    // Only the network error code gets its own text; the other four listed codes
                    // share the common error text.
                    ExceptionHandler.ERROR.NETWORK_ERROR.code -> showByResId(exception.code, R.string.network_unavailable)
                    ExceptionHandler.ERROR.NETWORK_TIMEOUT.code -> showByResId(exception.code, R.string.request_common_error)
                    ExceptionHandler.ERROR.SSL_ERROR.code -> showByResId(exception.code, R.string.request_common_error)
                    else -> showBy(exception.code, exception.message)
                }
            }
        }
    }
}
