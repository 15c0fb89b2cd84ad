/*
 * Shows the user a message for a failed account request. An ApiException goes to the shared
 * ApiErrorHandler. ServerException codes map to local strings, shown as a toast with the code
 * appended, and two rate-limit codes open a dialog instead. Any other throwable, or null, shows
 * nothing.
 */
package cn.valsaro.account.data

import android.content.Context
import cn.valsaro.account.R
import cn.valsaro.commonlibs.nbnet.ApiErrorHandler
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import com.valsaro.lib.dialog.NbAlertDialog

fun handleRequestError(context: Context, throwable: Throwable?) {
    // Builds the toast text as the message followed by the code in parentheses, and falls back to
    // the common request-error text when msg is null.
    val show = { code: String, msg: String? ->
        ToastUtils.showToast(
            context, (msg ?: context.getString(
                R.string.request_common_error
            )) + "(" + code + ")"
        )
    }
    val showCode =
        { code: String, resId: Int -> show.invoke(code, context.getString(resId)) }

    if (throwable is ApiException) {
        ApiErrorHandler.handle(context, throwable)
    } else if (throwable is ServerException) {
        // Example: code "90014" shows the account_or_password_error text followed by "(90014)"; an
        // unlisted code such as "12345" shows the server's own message, or the common error text
        // if that is null, followed by "(12345)".
        when (throwable.code) {
            "00002" -> showCode("00002", R.string.account_not_exists)
            "01101" -> showCode("01101", R.string.old_password_incorrect)
            "90008" -> showCode("90008", R.string.verification_code_expired)
            "90009" -> showCode("90009", R.string.verification_code_incorrect)
            "90010" -> {
                // No toast here; the limit dialog is shown in its place.
                showLimitDialog(context)
            }

            "90014" -> showCode("90014", R.string.account_or_password_error)
            "90017" -> showCode("90017", R.string.email_already_registered)
            "90018" -> showCode("90018", R.string.please_input_correct_email)
            "90019" -> showCode("90019", R.string.account_not_exists)
            "90020" -> showCode("90020", R.string.please_input_correct_phone)
            "90021" -> showCode("90021", R.string.phone_already_registered)
            "90022" -> showCode("90022", R.string.phone_not_exist)
            "90027" -> showCode("90027", R.string.username_already_exists)
            "90038" -> showCode("90038", R.string.verification_code_frequently)
            "90039" -> {
                showLimitDialog(context)
            }

            "90041" -> showCode("90041", R.string.password_check)
            else -> show(throwable.code, throwable.message)
        }
    }
}

/**
 * The body just forwards both arguments to handleRequestError unchanged.
 */
@Deprecated(message = "不建议使用, 用 handleRequestError 替换", ReplaceWith("handleRequestError(context, throwable)"))
fun showErrorToast(context: Context, throwable: Throwable?) {
    handleRequestError(context, throwable)
}

/**
 * Shows verify_code_limit with an i_know button whose listener does nothing itself, so pressing it
 * has no effect beyond what NbAlertDialog does on a button press.
 */
private fun showLimitDialog(context: Context) {
    NbAlertDialog.Builder(context)
        .setMessage(context.getString(R.string.verify_code_limit))
        .setPositiveButton(context.getString(R.string.i_know)) { dialog, which ->

        }.create().show()
}
