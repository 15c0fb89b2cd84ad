package cn.valsaro.account.login

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import android.widget.CheckBox
import android.widget.TextView
import cn.valsaro.account.AccountApplication
import cn.valsaro.account.AccountManager
import cn.valsaro.account.AccountTestEnv
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.login.passwordlogin.LoginByPasswordFragment
import cn.valsaro.commonres.widget.input.AccountInputLayout
import cn.valsaro.commonres.widget.input.PasswordInputLayout
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordSignInTest {

    @Test
    fun anEmptyFieldKeepsSignInOffAndAFilledFormReachesThePassport() {
        AccountTestEnv.setUp()
        val requests = AccountTestEnv.usePassportStandIn()
        // the passport holds this account
        LocalBackend.insert("passport_user", JSONObject().put("phone", "13800000000").put("password", "Secret123").put("region", "bj"), "uuid")
        // the sign-in page as its screen hosts it, with the account type in its arguments
        val activity = AccountTestEnv.open(FragmentActivity::class.java).get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, LoginByPasswordFragment().apply {
            arguments = Bundle().apply { putSerializable(LoginByPasswordFragment.EXTRA_ACCOUNT_TYPE, AccountType.Phone) }
        }).commitNow()
        val button = activity.findViewById<TextView>(R.id.button)

        activity.findViewById<AccountInputLayout>(R.id.accountInputLayout).setContent("13800000000")
        assertFalse(button.isEnabled)
        activity.findViewById<PasswordInputLayout>(R.id.passwordInputLayout).setContent("Secret123")
        assertTrue(button.isEnabled)

        // without the privacy consent nothing is sent
        button.performClick()
        assertTrue(requests.isEmpty())

        activity.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        button.performClick()
        AccountTestEnv.awaitMain { requests.isNotEmpty() }
        // the passport is asked first where the account lives
        assertEquals("/v3/region", requests.first().path)
        assertEquals("13800000000", requests.first().params["account"])
    }

    @After
    fun tearDown() {
        AccountApplication.getInstance().logout()
        LocalBackend.stop()
    }
}
