package com.valsaro.pay.weixin

import android.app.Activity
import android.os.Bundle
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.valsaro.wxapi.WXPayEntryActivity
import com.google.gson.Gson
import com.valsaro.PayCallback
import com.valsaro.pay.UniPayService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WxPayResultTest {

    private class Recorder : PayCallback {
        val calls = mutableListOf<String>()
        override fun paySuccess(tradeNum: String?) { calls += "success:$tradeNum" }
        override fun payError() { calls += "error" }
        override fun payCanceled() { calls += "canceled" }
        override fun payFinish() { calls += "finish" }
        override fun payNotSupport() { calls += "notSupport" }
    }

    @Test
    fun payScreenClosedWithoutAWeChatAnswerReachesTheCallbackAsCanceled() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callback = Recorder()
        val bean = WxPayBean("app", "partner", "prepay", "1700000000", "nonce", "Sign=WXPay", "sign", "T-1")
        WxPayResultReceiver(caller).sendPayRequest(bean, callback)

        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, intent.component!!.className)
        // the pay screen sends the request on its first resume, and reports when the user comes back
        Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).create().start().resume().pause().resume()

        assertEquals(listOf("canceled"), callback.calls)
    }

    @Test
    fun payScreenRecreatedWhileTheUserIsInWeChatReportsWhenTheUserComesBack() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callback = Recorder()
        val bean = WxPayBean("app", "partner", "prepay", "1700000000", "nonce", "Sign=WXPay", "sign", "T-1")
        WxPayResultReceiver(caller).sendPayRequest(bean, callback)

        val intent = shadowOf(caller).nextStartedActivity
        // the system recreates the pay screen while it is stopped; the new one resumes as the user comes back
        Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).create().start().resume().pause().stop().recreate()

        assertEquals(listOf("canceled"), callback.calls)
    }

    @Test
    fun uniPayWithoutWeChatInstalledAnswersNoSupport() {
        AppManager.init(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(Activity::class.java).setup()
        val results = mutableListOf<Any?>()
        val bundle = Bundle().apply {
            putString("type", "WX")
            putString("data", """{"appid":"app","partnerid":"p","prepayid":"x","timestamp":"1","noncestr":"n","package":"Sign=WXPay","sign":"s","trade_no":"T-1"}""")
        }
        UniPayService().unipay(bundle) { results += it }

        assertEquals(1, results.size)
        assertTrue(results[0] is VAppSuccess<*>)
        assertEquals("noSupport", ((results[0] as VAppSuccess<*>).data as Map<*, *>)["result"])
    }

    @Test
    fun payDataWithoutATradeNumberIsNotValid() {
        val bean = Gson().fromJson(
            """{"appid":"app","partnerid":"p","prepayid":"x","timestamp":"1","noncestr":"n","package":"Sign=WXPay","sign":"s"}""",
            WxPayBean::class.java
        )

        assertFalse(bean.checkParamsEmpty())
    }
}
