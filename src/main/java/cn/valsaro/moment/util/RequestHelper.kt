/*
 * Shows an exception's message as a toast on the main dispatcher, and shows nothing when the
 * context or the message is null.
 */
package cn.valsaro.moment.util

import android.content.Context

import cn.valsaro.commonlibs.util.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 给主线程设置异常提示
 */
suspend fun handleError(context: Context?, exception: Throwable) {
    withContext(Dispatchers.Main) {
        exception.message?.let { context?.let {c-> ToastUtils.showToast(c,it) } }
    }

}
