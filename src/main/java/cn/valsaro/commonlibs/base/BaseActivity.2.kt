package cn.valsaro.commonlibs.base

import android.app.Activity

fun Activity.showLoadingDialog(msg: String? = null) {
    // Other activities are ignored; the smart cast calls the member, not this extension.
    if (this is BaseActivity<*>) {
        showLoadingDialog(msg)
    }
}

fun Activity.dismissLoadingDialog() {
    if (this is BaseActivity<*>) {
        dismissLoadingDialog()
    }
}

fun Activity.isNotValid() = isFinishing || isDestroyed
