package cn.valsaro.moment.manager

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.moment.data.bean.Reason
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MomentDeleteTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BaseApplication.appContext = app
        SPManager.init(app)
        ARouter.init(app)
        TestProviders.registerAccount(uid = "10086", isLogin = true)
        NBAppConfig.init(app)
        LocalBackend.start()
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)
        NbHttpClient.getInstance().setToken("token-10086")
    }

    @After
    fun tearDown() = LocalBackend.stop()

    private fun open(data: MomentReportData, receiver: MomentResultReceiver): MomentDeleteActivity {
        val intent = Intent(app, MomentDeleteActivity::class.java)
            .putExtra("callback", receiver)
            .putExtra(MomentDeleteActivity.ITEM_DATA, data)
        return Robolectric.buildActivity(MomentDeleteActivity::class.java, intent).setup().get()
    }

    private fun clickDialogButton(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun deletingAQuestionWithAReasonReachesTheServerAndReportsBack() {
        var result: Bundle? = null
        val receiver = object : MomentResultReceiver() {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                result = resultData
            }
        }
        val data = MomentReportData(OperationType.DELETE, TargetType.QUESTION, "Tom", "How far?", "42", "7", "1")
        val activity = open(data, receiver)

        activity.commit(Reason("3", "Off topic"), "")
        clickDialogButton(com.valsaro.lib.dialog.R.id.btnPos)
        waitFor { result != null }

        assertEquals("DELETE", (result!!.getSerializable("data") as MomentCallback).type)
        val sent = LocalBackend.received.last { it.path.endsWith("/faq/main/del-faq") }
        assertEquals("42", sent.params["faq_id"])
        assertEquals("1", sent.params["faq_info_type"])
        assertEquals("3", sent.params["reason_id"])
        // with an empty text box the reason's label is sent
        assertEquals("Off topic", sent.params["reason"])
    }

    @Test
    fun cancellingTheConfirmationSendsNothing() {
        var result: Bundle? = null
        val receiver = object : MomentResultReceiver() {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                result = resultData
            }
        }
        val data = MomentReportData(OperationType.DELETE, TargetType.QUESTION, "Tom", "How far?", "42", "7", "1")
        val activity = open(data, receiver)

        activity.commit(Reason("3", "Off topic"), "my words")
        clickDialogButton(com.valsaro.lib.dialog.R.id.btnNeg)
        ShadowLooper.idleMainLooper()

        assertNull(result)
        assertEquals(0, LocalBackend.received.count { it.path.endsWith("/faq/main/del-faq") })
    }
}
