/*
 * Starts WeChat payment and pre-entrust requests. Each request first checks that WeChat is
 * installed and new enough, then parses the JSON string with Gson into a bean and validates it. A
 * valid bean goes to a new WxPayResultReceiver, which opens the WeChat entry activity and later
 * reports the outcome to the PayCallback.
 */
package com.valsaro.pay.weixin

import android.app.Activity
import com.google.gson.Gson
import com.valsaro.PayCallback
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxPay {

    fun payRequest(context: Activity, apiData: String, payCallback: PayCallback) {
        if (!regToWx(context)) {
            payCallback.payNotSupport()
            return
        }
        // Gson returns null for empty input, so the null check below is needed. Malformed JSON
        // throws instead.
        val bean = Gson().fromJson(apiData, WxPayBean::class.java)
        if (bean != null && bean.checkParamsEmpty()) {
            WxPayResultReceiver(context).sendPayRequest(bean, payCallback)
        } else {
            payCallback.payError()
        }
    }

    fun preEntrustRequest(context: Activity, apiData: String, payCallback: PayCallback) {
        if (!regToWx(context)) {
            payCallback.payNotSupport()
            return
        }
        val bean = Gson().fromJson(apiData, WxPreEntrustBean::class.java)
        // Pre-entrust only needs a non-empty preEntrustWebId.
        if (bean != null && !bean.preEntrustWebId.isNullOrEmpty()) {
            WxPayResultReceiver(context).sendPreEntrustRequest(bean, payCallback)
        } else {
            payCallback.payError()
        }
    }

    private fun regToWx(context: Activity): Boolean {
        // Both flows register with PRE_ENTRUST_ID, and PAY_ID is not used here.
        val api = WXAPIFactory.createWXAPI(context, PRE_ENTRUST_ID, true)
        // 将应用的appId注册到微信
        api.registerApp(PRE_ENTRUST_ID)
        // 微信版本需不低于 0x22000001
        val isPay = api.wxAppSupportAPI >= 570425345
        // 判断微信已安装且版本满足要求
        return api.isWXAppInstalled && isPay
    }
}
