/*
 * Activity that the WeChat SDK launches to deliver callbacks. The onCreate method hands the
 * launching intent to an IWXAPI, which reports to onReq or onResp on this handler. Both of those
 * only log. The activity then finishes at once.
 */
package cn.valsaro.valsaro.wxapi

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import com.bytedance.applog.tracker.Tracker
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("WXEntryActivity", "onCreate: ")
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
        Log.d("WXEntryActivity", "onReq: $req")
    }

    override fun onResp(resp: BaseResp?) {
        Log.d("WXEntryActivity", "onResp: $resp")
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Touches are passed to the applog Tracker first, and the normal dispatch still decides
        // the return value.
        Tracker.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
