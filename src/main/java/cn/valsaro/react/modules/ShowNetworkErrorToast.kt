/*
 * Shows the network error toast on the current activity, if there is one.
 */
package cn.valsaro.react.modules

import android.widget.Toast
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.react.R

/**
 * 原生层弹出暴露给RN的网络错误提示
 */
fun showNetworkErrorToast(): Toast? {
    // With no current activity, no toast is shown and null is returned.
    AppManager.currentActivity()?.let {
        return ToastUtils.showToast(it, R.string.network_error_tip)
    }
    return null
}
