package cn.valsaro.commonlibs.util

import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.tools.util.isNetworkAvailable

/**
 * True when a network is connected; otherwise tells the user so with a toast and gives false.
 * Callers use it to skip a request that cannot succeed.
 */
fun checkNetwork(): Boolean {
    val context = BaseApplication.appContext
    if (isNetworkAvailable(context)) {
        return true
    }
    ToastUtils.showToast(context, R.string.network_unavailable)
    return false
}
