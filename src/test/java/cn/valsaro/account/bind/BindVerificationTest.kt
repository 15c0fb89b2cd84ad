package cn.valsaro.account.bind

import android.content.Intent
import android.widget.TextView
import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountTestEnv
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonres.widget.input.VerificationCodeEditText
import cn.valsaro.thirdparty.core.PlatformType
import cn.valsaro.thirdparty.core.PlatformUserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindVerificationTest {

    private val phone = AccountInfoBean("86", "13800000000", AccountType.Phone)

    @After
    fun tearDown() {
        AccountApplication.getInstance().logout()
        LocalBackend.stop()
    }

    private fun enterCode(intent: Intent): BindVerificationInputActivity {
        val activity = AccountTestEnv.open(BindVerificationInputActivity::class.java, intent).get()
        activity.findViewById<VerificationCodeEditText>(R.id.verificationCodeEditText).setText("654321")
        return activity
    }

    @Test
    fun registrationWithTheCodeBindsThePlatformUserAndSignsIn() {
        val app = AccountTestEnv.setUp()
        val requests = AccountTestEnv.usePassportStandIn()
        val wechatUser = PlatformUserInfo(null, "wx", PlatformUserInfo.Gender.Default, PlatformType.Wechat, "wx-token", "open-1", "union-1")
            .apply { region = "bj" }

        enterCode(BindVerificationInputActivity.getRegisterAndBindIntent(app, phone, wechatUser))
        AccountTestEnv.awaitMain { LocalBackend.rows("passport_user").isNotEmpty() }

        val register = requests.first { it.params["code"] == "654321" }
        assertEquals("open-1", register.params["openid"])
        assertEquals("13800000000", LocalBackend.rows("passport_user").single().getString("phone"))
    }

    @Test
    fun bindingAPhoneSendsItWithItsCode() {
        val app = AccountTestEnv.setUp()
        val requests = AccountTestEnv.usePassportStandIn()

        enterCode(BindVerificationInputActivity.getModifyBindIntent(app, phone, false))
        AccountTestEnv.awaitMain { requests.any { it.params["code"] == "654321" } }

        val bind = requests.first { it.params["code"] == "654321" }
        assertEquals("/v3/user/phone", bind.path)
        assertEquals("13800000000", bind.params["phone"])
    }

    @Test
    fun anEmailWithNoAreaCodeOpensWithTheEmailTips() {
        val app = AccountTestEnv.setUp()
        AccountTestEnv.usePassportStandIn()
        val email = AccountInfoBean(null, "rider@example.com", AccountType.Email)

        val activity = AccountTestEnv.open(
            BindVerificationInputActivity::class.java,
            BindVerificationInputActivity.getModifyBindIntent(app, email, false)
        ).get()

        assertEquals(
            app.getString(R.string.input_verification_code_email_tips),
            activity.findViewById<TextView>(R.id.tips).text.toString()
        )
    }
}
