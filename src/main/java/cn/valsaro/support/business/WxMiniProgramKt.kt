/*
 * App ids and the mini-program user name for WxMiniProgram, plus checks for the com.tencent.mm
 * package.
 */
@file:JvmName("WxMiniProgramKt")

package cn.valsaro.support.business

import android.content.Context

import cn.valsaro.support.R
import cn.valsaro.tools.util.AppUtils

const val WX_APP_ID = "YOUR_WX_APP_ID"

const val WX_IOT_APP_ID = "YOUR_WX_IOT_APP_ID"

const val programDevice: String = "YOUR_WX_PROGRAM_USER_NAME"

fun isWxInstalled(context: Context): Boolean = AppUtils.isApkInstalled(context, "com.tencent.mm")

/**
 * Throws IllegalAccessException with a localized message when WeChat is absent. Callers of
 * openBindDevice and openUnbindDevice receive this exception.
 */
fun assertWxInstalled(context: Context) {
    if (!isWxInstalled(context)) {
        throw IllegalAccessException(context.getString(R.string.platform_apk_uninstall))
    }
}
