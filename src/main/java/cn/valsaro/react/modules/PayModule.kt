/*
 * Forwards payment and authorization requests from JavaScript to the WxPay, AliPay and AliAuth
 * wrappers, and reports each outcome to the caller's Callback as a map with a "result" string. pay
 * reads type, data and paymentType from a JSON string and picks one of four requests. auth reads
 * authInfo and starts AliAuth. SinglePayCallback and AuthCallback turn the SDK events into those
 * result strings. Both entry points need a current activity and answer with an error at once when
 * there is none.
 */
package cn.valsaro.react.modules

import android.util.Log
import cn.valsaro.commonlibs.app.AppManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.valsaro.PayCallback
import com.valsaro.pay.alipay.AliAuth
import com.valsaro.pay.alipay.AliPay
import com.valsaro.pay.weixin.WxPay
import org.json.JSONObject

private const val TAG = "PayModule"

/**
 * 描 述：签约调用
 */
class PayModule(override var reactContext: ReactApplicationContext) : NBNativeModule {

    /**
     * Nothing is held here, so release has no work.
     */
    override fun release() {

    }

    //支付
    fun pay(params: String, callback: Callback) {
        // Each field is parsed from the JSON separately. Malformed JSON throws out of pay without
        // invoking the callback, while missing keys read as empty strings through optString.
        Log.d(TAG, "pay: $params")
        //支付的类型  微信：WX  阿里巴巴：AL
        val payType = JSONObject(params).optString("type")
        //支付的参数
        val payData = JSONObject(params).optString("data")
        //支付方式 1：一次性拉起免密，其它：自动扣款
        val paymentType = JSONObject(params).optString("paymentType")

        // With no foreground activity the caller gets payError with an empty trade_no, and no SDK
        // request is started.
        val activity = AppManager.currentActivity()
        if (activity == null) {
            val map = Arguments.createMap()
            map.putString("result", "payError")
            map.putString("trade_no", "")
            callback.invoke(map)
            return
        }
        // paymentType "1" selects preEntrustRequest and any other value, including empty, selects
        // payRequest. A payType other than "WX" or "AL" matches no branch, so nothing is started
        // and the callback is not used.
        if (paymentType.isNotEmpty() && paymentType == "1") {
            //一次性拉起免密支付
            if (payType == "WX") {
                //微信 数据
                WxPay.preEntrustRequest(activity, payData, SinglePayCallback(callback))
            } else if (payType == "AL") {
                //支付宝数据
                AliPay.preEntrustRequest(activity, payData, SinglePayCallback(callback))
            }
        } else {
            //自动扣款
            if (payType == "WX") {
                WxPay.payRequest(activity, payData, SinglePayCallback(callback))
            } else if (payType == "AL") {
                AliPay.payRequest(activity, payData, SinglePayCallback(callback))
            }
        }
    }

    //授权
    fun auth(params: String, callback: Callback) {
        val authData = JSONObject(params).optString("authInfo")
        val activity = AppManager.currentActivity()
        // A missing key also gives an empty authInfo, so both cases answer "error" before AliAuth
        // is reached.
        if (activity == null || authData.isEmpty()) {
            val map = Arguments.createMap()
            map.putString("result", "error")
            callback.invoke(map)
            return
        }
        AliAuth.auth(activity, authData, AuthCallback(callback))
    }

    /**
     * Writes each SDK event into the single map created for this request and invokes the callback
     * with it. The tradeNum passed to paySuccess is not forwarded.
     */
    class SinglePayCallback(private val callback: Callback) : PayCallback {
        var map: WritableMap = Arguments.createMap()

        override fun payNotSupport() {
            map.putString("result", "noSupport")
            callback.invoke(map)
        }

        override fun paySuccess(tradeNum: String?) {
            map.putString("result", "paySuccess")
            callback.invoke(map)
        }

        override fun payCanceled() {
            map.putString("result", "payCancel")
            callback.invoke(map)
        }

        override fun payError() {
            map.putString("result", "payError")
            callback.invoke(map)
        }

        override fun payFinish() {
            map.putString("result", "payFinish")
            callback.invoke(map)
        }
    }

    //授权回调
    class AuthCallback(private val callback: Callback) : com.valsaro.AuthCallback {
        var map: WritableMap = Arguments.createMap()

        override fun authNotSupport() {
            map.putString("result", "noSupport")
            callback.invoke(map)
        }

        /**
         * authCode is put into the map as given and may be null.
         */
        override fun authSuccess(authCode: String?) {
            map.putString("result", "success")
            map.putString("authCode", authCode)
            callback.invoke(map)
        }

        override fun authFreeze() {
            map.putString("result", "freeze")
            callback.invoke(map)
        }

        override fun authCanceled() {
            map.putString("result", "canceled")
            callback.invoke(map)
        }

        override fun authError() {
            map.putString("result", "error")
            callback.invoke(map)
        }
    }
}
