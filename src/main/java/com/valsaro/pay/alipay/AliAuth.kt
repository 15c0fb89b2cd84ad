/*
 * Runs Alipay account authorization through the SDK's AuthTask and reports the outcome on an
 * AuthCallback. auth first checks that the Alipay package is installed. It then calls authV2 on an
 * IO coroutine and switches to the main thread before parsing and dispatching. The top-level
 * parseAuthResult turns the result string into an AuthResultInfo, whose result_code decides among
 * success, freeze and error when the status is 9000.
 */
package com.valsaro.pay.alipay

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.alipay.sdk.app.AuthTask
import com.valsaro.AuthCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AliAuth {

    private const val PCK_ALIPAY = "com.eg.android.AlipayGphone"

    fun auth(context: Activity, auth: String, authCallback: AuthCallback) {
        val isInstalled = isApkInstalled(context, PCK_ALIPAY)
        if (!isInstalled) {
            authCallback.authNotSupport()
            return
        }

        // authV2 blocks while the Alipay flow runs, so it runs on Dispatchers.IO; the callbacks
        // are invoked on Main.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val authTask = AuthTask(context)
            val authResult = authTask.authV2(auth, true)

            withContext(Dispatchers.Main) {
                val parseAuthResult = parseAuthResult(authResult["result"] ?: "")
                val resultCode = parseAuthResult?.resultCode
                // Status 6001 means the user cancelled, and any status other than 9000 or 6001 is
                // an error.
                when (authResult["resultStatus"]) {
                    "9000" -> {
                        // With 9000, code 200 gives authSuccess and 1005 gives authFreeze. Any
                        // other code, or a null parse from an empty result, gives authError.
                        if (resultCode == "200") {
                            // resultCode equal to "200" means parseAuthResult returned non-null,
                            // so this !! holds.
                            authCallback.authSuccess(parseAuthResult!!.authCode)
                        } else if (resultCode == "1005") {
                            authCallback.authFreeze()
                        } else {
                            authCallback.authError()
                        }
                    }

                    "6001" -> {
                        authCallback.authCanceled()
                    }

                    else -> {
                        authCallback.authError()
                    }
                }
            }
        }

    }

}

/**
 * getPackageInfo throws NameNotFoundException for an absent package, which becomes false.
 */
private fun isApkInstalled(context: Context, packageName: String): Boolean {
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Parses &-joined key=value pairs. For example, "result_code=200&auth_code=abc" gives resultCode
 * 200 and authCode abc. The split stops at the first =, so values may contain =. Pieces without =
 * are skipped, a later duplicate key overwrites an earlier one, and empty input returns null.
 */
private fun parseAuthResult(resultStr: String): AuthResultInfo? {
    if (resultStr.isEmpty()) {
        return null
    }

    val resultMap = mutableMapOf<String, String>()
    resultStr.split("&").forEach {
        val item = it.split("=", limit = 2)
        if (item.size == 2) {
            resultMap[item[0]] = item[1]
        }
    }

    val resultCode = resultMap["result_code"]
    val appId = resultMap["app_id"]
    val authCode = resultMap["auth_code"]
    val scope = resultMap["scope"]
    val alipayOpenId = resultMap["alipay_open_id"]
    val userId = resultMap["user_id"]
    val targetId = resultMap["target_id"]

    return AuthResultInfo(
        resultCode = resultCode,
        appId = appId,
        authCode = authCode,
        scope = scope,
        alipayOpenId = alipayOpenId,
        userId = userId,
        targetId = targetId
    )
}
