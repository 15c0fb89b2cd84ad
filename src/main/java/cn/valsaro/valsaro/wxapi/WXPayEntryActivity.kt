/*
 * Starts a WeChat payment and reports its outcome to a caller's ResultReceiver. An open overload
 * packs a bean and the receiver into the intent. From those extras, onCreate picks a normal
 * payment or a pre-entrust request and sends it through IWXAPI. The SDK's reply comes back through
 * onNewIntent and handleIntent into onResp, which stores it in resp. On the resume that follows
 * the return from WeChat, onResume sends a result code to the receiver and finishes. The first
 * resume after a fresh start is skipped, because it comes right after the request is sent.
 */
package cn.valsaro.valsaro.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.MotionEvent
import com.bytedance.applog.tracker.Tracker
import com.valsaro.pay.weixin.WxPayBean
import com.valsaro.pay.weixin.WxPreEntrustBean
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var receiver: ResultReceiver? = null
    private lateinit var wxApi: IWXAPI
    /**
     * True until the first onResume, and cleared in onCreate when restoring from saved state, so
     * the first resume after recreation reports at once.
     */
    var isFirstIn = true
    lateinit var resp: BaseResp
    /**
     * 0 marks a normal payment and 1 marks a pre-entrust request, and onResume reads this to
     * choose which result to send.
     */
    private var payType: Int = 0

    private var wxPayBean: WxPayBean? = null
    private var wxPreEntrustBean: WxPreEntrustBean? = null

    /**
     * The launch extras, which are passed back to the receiver together with a normal payment
     * result.
     */
    var bundle: Bundle? = null

    companion object {

        /**
         * 微信支付
         */
        fun open(context: Context, bean: WxPayBean, receiver: ResultReceiver) {
            val intent = Intent(context, WXPayEntryActivity::class.java)
            intent.putExtra(KEY_BEAN, bean)
            intent.putExtra("receiver_callback", receiver)
            context.startActivity(intent)
        }

        /**
         * 微信支付 免密
         */
        fun open(context: Context, bean: WxPreEntrustBean, receiver: ResultReceiver) {
            val intent = Intent(context, WXPayEntryActivity::class.java)
            intent.putExtra(KEY_BEAN, bean)
            // Only the presence of this key is checked in onCreate, and its value is never read.
            intent.putExtra(KEY_PAYMENT_TYPE, "1")
            intent.putExtra("receiver_callback", receiver)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = intent.extras
        // Only the pre-entrust overload of open adds KEY_PAYMENT_TYPE, so that key alone selects
        // this branch.
        if (bundle != null && bundle!!.containsKey(KEY_PAYMENT_TYPE)) {
            bundle?.let { b ->
                wxPreEntrustBean = b.getSerializable(KEY_BEAN) as WxPreEntrustBean?
                receiver = b.getParcelable("receiver_callback")
            }

            // A missing bean or receiver ends the activity without any callback to the caller.
            if (receiver == null || wxPreEntrustBean == null) {
                finish()
                return
            }

            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")

            // On recreation no request is sent again; payType and isFirstIn are restored so the
            // next onResume reports a result.
            if (savedInstanceState == null) {
                sendPreEntrust()
            } else {
                payType = 1
                isFirstIn = false
            }
        } else {
            bundle?.let { b ->
                wxPayBean = b.getSerializable(KEY_BEAN) as WxPayBean?
                receiver = b.getParcelable("receiver_callback")
            }

            if (receiver == null || wxPayBean == null) {
                finish()
                return
            }

            // Normal payments register with a different app id constant than the pre-entrust
            // branch.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_PAY_APP_ID")

            if (savedInstanceState == null) {
                sendPay()
            } else {
                payType = 0
                isFirstIn = false
            }
        }
    }

    private fun sendPay() {
        wxPayBean?.let { bean ->
            payType = 0
            val request = PayReq()

            request.appId = bean.appid
            request.partnerId = bean.partnerid
            request.prepayId = bean.prepayid
            request.packageValue = bean.packages
            request.nonceStr = bean.noncestr
            request.timeStamp = bean.timestamp
            request.sign = bean.sign

            wxApi.sendReq(request)
        }
    }

    private fun sendPreEntrust() {
        wxPreEntrustBean?.let { bean ->
            payType = 1
            val request = WXOpenBusinessWebview.Req()
            request.businessType = 12 // 固定填写12
            val hashMap = HashMap<String, String>()
            hashMap["pre_entrustweb_id"] = bean.preEntrustWebId
            request.queryInfo = hashMap
            wxApi.sendReq(request)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is stored so that getIntent returns it.
        setIntent(intent)
        // The SDK parses the reply from this intent and calls onResp, which sets resp before the
        // following onResume.
        wxApi.handleIntent(intent, this)
    }

    override fun onResume() {
        super.onResume()
        if (isFirstIn) {
            isFirstIn = false
        } else {
            // Pre-entrust always sends 1, whatever the reply. A normal payment sends resp.errCode
            // with the launch bundle, for example 0 if errCode is 0. With no reply at all, -2 is
            // sent with no data.
            when {
                payType == 1 -> {
                    //免密支付
                    receiver?.send(1, null)
                }
                ::resp.isInitialized && bundle != null -> {
                    //普通支付
                    receiver?.send(resp.errCode, bundle)
                }
                else -> {
                    //意外情况
                    receiver?.send(-2, null)
                }
            }

            // Finishing after every reported result ensures the receiver is told exactly once per
            // pass.
            finish()
        }
    }


    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        // The reply is kept for onResume, which checks isInitialized because resp is lateinit.
        this.resp = resp
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Tracker.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
