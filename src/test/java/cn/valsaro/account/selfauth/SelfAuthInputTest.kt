package cn.valsaro.account.selfauth

import android.widget.TextView
import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountTestEnv
import cn.valsaro.account.R
import cn.valsaro.commonres.widget.AgreeProtocolLayout
import cn.valsaro.commonres.widget.input.AbstractInputLayout
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelfAuthInputTest {

    @Test
    fun aCompleteFormIsSentToThePassportOnceAgreed() {
        AccountTestEnv.setUp()
        val requests = AccountTestEnv.usePassportStandIn()
        val activity = AccountTestEnv.open(SelfAuthInputActivity::class.java).get()
        fun input(id: Int, text: String) = activity.findViewById<AbstractInputLayout>(id).setContent(text)
        val submit = activity.findViewById<TextView>(R.id.btn_submit)

        input(R.id.old_phone_input_layout, "13800000000")
        input(R.id.name_input_layout, "Li Lei")
        input(R.id.id_number_input_layout, "110105491231002")
        input(R.id.current_phone_input_layout, "13900000000")
        assertFalse(submit.isEnabled)
        input(R.id.verify_code_input_layout, "123456")
        assertTrue(submit.isEnabled)

        activity.findViewById<AgreeProtocolLayout>(R.id.agree_protocol_layout).setChecked(true)
        submit.performClick()
        AccountTestEnv.awaitMain { requests.any { it.path == "/v3/user/selfAuth" } }
        val sent = requests.single { it.path == "/v3/user/selfAuth" }.params
        assertEquals("13800000000", sent["oldPhone"])
        assertEquals("110105491231002", sent["idCard"])
        assertEquals("123456", sent["code"])
    }

    @After
    fun tearDown() {
        AccountApplication.getInstance().logout()
        LocalBackend.stop()
    }
}
