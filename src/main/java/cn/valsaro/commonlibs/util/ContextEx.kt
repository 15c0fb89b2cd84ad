/*
 * Runs the callback only when the network is available; otherwise it shows a network-unavailable
 * toast.
 */
package cn.valsaro.commonlibs.util

import android.content.Context
import cn.valsaro.commonres.R
import cn.valsaro.tools.util.isNetworkAvailable

fun Context.ensureNetwork(callback: () -> Unit) {
    if (!isNetworkAvailable(this)) {
        ToastUtils.showToast(this, R.string.network_unavailable)
    } else {
        callback()
    }
}
