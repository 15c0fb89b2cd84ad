/*
 * Starts Alipay payments from JSON order data parsed into AliPayBean. payRequest runs the SDK's
 * blocking payV2 on a new single-thread executor and maps its resultStatus to PayCallback events.
 * preEntrustRequest instead opens the bean's url with a VIEW intent, after checking that the
 * Alipay app is installed.
 */
package com.valsaro.pay.alipay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.valsaro.PayCallback
import java.util.concurrent.Executors

object AliPay {

    private const val PCK_ALIPAY = "com.eg.android.AlipayGphone"

    fun payRequest(context: Activity, apiData: String, payCallback: PayCallback) {
        val aliPayBean = Gson().fromJson(apiData, AliPayBean::class.java)
        // Each call creates its own executor, so PayRunnable's callbacks arrive on that background
        // thread, not the main thread.
        Executors.newSingleThreadExecutor().execute(PayRunnable(context, aliPayBean, payCallback))

    }

    fun preEntrustRequest(context: Activity, apiData: String, payCallback: PayCallback) {
        val isInstalled = isApkInstalled(context, PCK_ALIPAY)
        if (!isInstalled) {
            payCallback.payNotSupport()
            return
        }

        val aliPayBean = Gson().fromJson(apiData, AliPayBean::class.java)

        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        val url = Uri.parse(aliPayBean.orderInfo)
        intent.data = url
        // After this launch no PayCallback event is sent; on this path only the not-installed case
        // reports back.
        context.startActivity(intent)

    }

    private fun isApkInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    class PayRunnable(
        private val context: Activity,
        private val aliPayBean: AliPayBean,
        private val payCallback: PayCallback
    ) : Runnable {
        override fun run() {
            val alipay = PayTask(context)
            val result = alipay.payV2(aliPayBean.orderInfo, true)
            // 9000 reports success with trade_no taken from the request JSON, not from the SDK
            // result. 6001 is cancel, and every other status is an error.
            when (result["resultStatus"]) {
                "9000" -> {
                    payCallback.paySuccess(aliPayBean.tradeNum)
                }

                "6001" -> {
                    payCallback.payCanceled()
                }

                else -> {
                    payCallback.payError()
                }
            }
        }
    }

}
