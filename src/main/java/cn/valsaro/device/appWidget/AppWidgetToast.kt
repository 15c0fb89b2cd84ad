package cn.valsaro.device.appWidget

import android.content.Context
import androidx.annotation.StringRes
import cn.valsaro.commonlibs.util.ToastUtils

/**
 * 小组件与设备页的提示，用 app 统一的 toast 样式
 */
fun Context.showToast(@StringRes resId: Int) {
    ToastUtils.showToast(this, resId)
}

@JvmName("showToastOf")
fun showToast(context: Context, @StringRes resId: Int) {
    context.showToast(resId)
}

fun Context.showToast(message: String) {
    ToastUtils.showToast(this, message)
}
