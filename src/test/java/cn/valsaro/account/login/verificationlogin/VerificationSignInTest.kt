package cn.valsaro.account.login.verificationlogin

import android.content.Intent
import android.widget.TextView
import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountTestEnv
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonres.widget.input.VerificationCodeEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VerificationSignInTest {

    @After
    fun tearDown() {
        AccountApplication.getInstance().logout()
        LocalBackend.stop()
    }

    @Test
    fun theSixthDigitSignsInAndRegistersANewPhone() {
        AccountTestEnv.setUp()
        val requests = AccountTestEnv.usePassportStandIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginVerificationInputActivity::class.java)
            .putExtra(LoginVerificationInputActivity.LOGIN_INFO, AccountInfoBean("86", "13800000000", AccountType.Phone))
        val activity = AccountTestEnv.open(LoginVerificationInputActivity::class.java, intent).get()
        // the resend button waits for the countdown
        assertFalse(activity.findViewById<TextView>(R.id.retrieveCode).isEnabled)

        activity.findViewById<VerificationCodeEditText>(R.id.verificationCodeEditText).setText("123456")
        AccountTestEnv.awaitMain { AccountManager.isLogin }

        val login = requests.first { it.params["code"] == "123456" }
        assertEquals("/v3/user/phoneCodeLogin", login.path)
        // a phone the passport did not hold is registered by its first sign-in
        assertEquals("13800000000", LocalBackend.rows("passport_user").single().getString("phone"))
        // and the app's server signs the new account's user in
        assertTrue(AccountManager.isLogin)
        assertEquals("13800000000", AccountManager.getUserInfo().phone)
    }
}
