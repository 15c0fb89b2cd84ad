package cn.valsaro.moment.manager

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.data.bean.Reason
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MomentReportTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun reportingAPostWithAListedReasonIsStoredAndReportedBack() {
        LocalBackend.insert("reason", JSONObject().put("reason_id", "2").put("reason", "Spam").put("type", "1"))
        LocalBackend.insert("reason", JSONObject().put("reason_id", "5").put("reason", "Rude").put("type", "1"))
        LocalBackend.insert("reason", JSONObject().put("reason_id", "8").put("reason", "Fake user").put("type", "3"))
        var result: Bundle? = null
        val receiver = object : MomentResultReceiver() {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) { result = resultData }
        }
        val data = MomentReportData(OperationType.REPORT, TargetType.CIRCLE, "Tom", "Buy now", "88", "20001", null)
        val intent = Intent(RuntimeEnvironment.getApplication(), MomentReportActivity::class.java)
            .putExtra("callback", receiver).putExtra(MomentDeleteActivity.ITEM_DATA, data)
        val activity = Robolectric.buildActivity(MomentReportActivity::class.java, intent).setup().get()
        val list = MomentBackend.find(activity.window.decorView, RecyclerView::class.java)!!
        MomentBackend.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals("1", LocalBackend.received.last { it.path.endsWith("/get-reason") }.params["type"])

        activity.commit(Reason("2", "Spam"), "")
        MomentBackend.waitFor { result != null }

        assertEquals("REPORT", (result!!.getSerializable("data") as MomentCallback).type)
        val stored = LocalBackend.rows("complaint").single()
        assertEquals(listOf("20001", "1", "88", "2", "Spam"),
            listOf("b_uid", "type", "source_id", "reason_id", "reason").map { stored.getString(it) })
    }

    @Test
    fun theTypedDescriptionOfAReportIsSent() {
        LocalBackend.insert("reason", JSONObject().put("reason_id", "99").put("reason", "Other").put("type", "1"))
        var result: Bundle? = null
        val receiver = object : MomentResultReceiver() {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) { result = resultData }
        }
        val data = MomentReportData(OperationType.REPORT, TargetType.CIRCLE, "Tom", "Buy now", "88", "20001", null)
        val intent = Intent(RuntimeEnvironment.getApplication(), MomentReportActivity::class.java)
            .putExtra("callback", receiver).putExtra(MomentDeleteActivity.ITEM_DATA, data)
        val activity = Robolectric.buildActivity(MomentReportActivity::class.java, intent).setup().get()

        activity.commit(Reason("99", "Other"), "Sells fake parts")
        MomentBackend.waitFor { result != null }

        assertEquals("Sells fake parts", LocalBackend.rows("complaint").single().getString("reason"))
    }
}
