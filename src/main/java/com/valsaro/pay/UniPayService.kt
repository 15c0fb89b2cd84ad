/*
 * Routes a payment request from a Bundle to the WxPay or AliPay helper and reports the outcome
 * through an IVAppCallback. unipay checks the type and data keys, needs a foreground activity from
 * AppManager, then picks a pre-entrust or normal request for the provider. Every request rejected
 * here gets a VAppFailure. Provider outcomes come back through PayCallbackAdapter, which turns
 * each PayCallback event into a VAppSuccess map with a result key, so cancellation and errors also
 * arrive as success payloads.
 */
package com.valsaro.pay

import android.os.Bundle
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ERROR_PARAM_EXCEPTION
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.IUniPayService
import com.valsaro.PayCallback
import com.valsaro.pay.alipay.AliPay
import com.valsaro.pay.weixin.WxPay

@VAppService
class UniPayService : IVAppInitializer(), IUniPayService {

    override fun unipay(bundle: Bundle, callback: IVAppCallback) {
        // Missing keys become empty strings, so the one emptiness check below covers both absent
        // and blank values.
        val type = bundle.getString("type") ?: ""
        val orderInfo = bundle.getString("data") ?: ""
        // paymentType is optional; any value other than "1", including empty, selects a normal
        // payment.
        val paymentType = bundle.getString("paymentType") ?: ""

        android.util.Log.d("UniPayService", "unipay: type=$type, paymentType=$paymentType")

        if (type.isEmpty() || orderInfo.isEmpty()) {
            android.util.Log.w("UniPayService", "unipay: param error, type or data is empty")
            callback.invoke(VAppFailure(ERROR_PARAM_EXCEPTION))
            return
        }

        // Both providers need an Activity to launch from; with none in the foreground the request
        // fails with code 10010 and never reaches a provider.
        val currentActivity = AppManager.currentActivity()
        if (currentActivity == null) {
            android.util.Log.w("UniPayService", "unipay: current activity is null")
            callback.invoke(VAppFailure(ErrorInfo("10010", "current activity is null")))
            return
        }

        // paymentType == "1" 做预约（委托/免密）支付，否则做普通支付
        if (paymentType.isNotEmpty() && paymentType == "1") {
            // type "WX" or "AL" picks the provider. For example, type="AL" with paymentType="1"
            // goes to AliPay.preEntrustRequest.
            when (type) {
                "WX" -> WxPay.preEntrustRequest(currentActivity, orderInfo, PayCallbackAdapter(callback))
                "AL" -> AliPay.preEntrustRequest(currentActivity, orderInfo, PayCallbackAdapter(callback))
                else -> {
                    android.util.Log.w("UniPayService", "unipay: unsupported payment type=$type")
                    callback.invoke(VAppFailure(ERROR_PARAM_EXCEPTION))
                }
            }
        } else {
            when (type) {
                "WX" -> WxPay.payRequest(currentActivity, orderInfo, PayCallbackAdapter(callback))
                "AL" -> AliPay.payRequest(currentActivity, orderInfo, PayCallbackAdapter(callback))
                else -> {
                    android.util.Log.w("UniPayService", "unipay: unsupported payment type=$type")
                    callback.invoke(VAppFailure(ERROR_PARAM_EXCEPTION))
                }
            }
        }
    }

    /**
     * Every event is delivered as VAppSuccess, including cancel, error and noSupport, so callers
     * must read the result value. Only paySuccess adds trace_no, which may be null.
     */
    private class PayCallbackAdapter(private val vAppCallback: IVAppCallback) : PayCallback {
        override fun payNotSupport() {
            vAppCallback.invoke(VAppSuccess(mapOf("result" to "noSupport")))
        }

        override fun paySuccess(tradeNum: String?) {
            vAppCallback.invoke(VAppSuccess(mapOf("trace_no" to tradeNum, "result" to "paySuccess")))
        }

        override fun payCanceled() {
            vAppCallback.invoke(VAppSuccess(mapOf("result" to "payCancel")))
        }

        override fun payError() {
            vAppCallback.invoke(VAppSuccess(mapOf("result" to "payError")))
        }

        override fun payFinish() {
            vAppCallback.invoke(VAppSuccess(mapOf("result" to "payFinish")))
        }
    }
}
