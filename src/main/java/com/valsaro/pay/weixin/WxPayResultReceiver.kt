/*
 * Carries WeChat results back to a PayCallback. A send method stores the callback, may set
 * pre-entrust mode, and passes this receiver to WXPayEntryActivity.open. The result code later
 * delivered to onReceiveResult chooses which callback method runs.
 */
package com.valsaro.pay.weixin

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import cn.valsaro.valsaro.wxapi.WXPayEntryActivity
import com.valsaro.PayCallback

/**
 * 微信支付结果回调接收
 * 将payCallback接收的操作封装到此处
 */
class WxPayResultReceiver(val context: Context) : ResultReceiver(null) {

    /**
     * Set only by sendPreEntrustRequest. It changes how PAY_CANCEL is reported.
     */
    private var isWxPreEntrust = false

    /**
     * One of the send methods must set this before any result arrives, or onReceiveResult throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: PayCallback

    fun sendPayRequest(wxPayBean: WxPayBean, callback: PayCallback) {
        this.callback = callback
        WXPayEntryActivity.open(context, wxPayBean, this)
    }

    fun sendPreEntrustRequest(wxPreEntrustBean: WxPreEntrustBean, callback: PayCallback) {
        this.callback = callback
        isWxPreEntrust = true
        WXPayEntryActivity.open(context,wxPreEntrustBean, this)
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when (resultCode) {
            PAY_SUCCESS -> {
                if (resultData == null) {
                    callback.payError()
                } else {
                    // Only a WxPayBean stored under "wx_bean" leads to paySuccess with its trade
                    // number. Any other value leads to no callback at all.
                    if (resultData.getSerializable("wx_bean") is WxPayBean) {
                        val bean = resultData.getSerializable("wx_bean") as WxPayBean
                        callback.paySuccess(bean.tradeNum)
                    }
                }
            }
            // In pre-entrust mode a cancel code is reported as success with an empty trade number.
            PAY_CANCEL -> {
                if (isWxPreEntrust)
                    callback.paySuccess("")
                else
                    callback.payCanceled()
            }
            PAY_FINISH -> callback.payFinish()
            else -> callback.payError()
        }
    }

}
