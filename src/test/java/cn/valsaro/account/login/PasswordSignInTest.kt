package cn.valsaro.account.login

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PasswordSignInTest {

    /** The sign-in page as its screen hosts it, with the account type in its arguments. */
    private fun openSignInPage(): FragmentActivity {
        val activity = AccountTestEnv.open(FragmentActivity::class.java).get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, LoginByPasswordFragment().apply {
            arguments = Bundle().apply { putSerializable(LoginByPasswordFragment.EXTRA_ACCOUNT_TYPE, AccountType.Phone) }
        }).commitNow()
        return activity
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anEmptyFieldKeepsSignInOffAndAFilledFormSignsIn() {
        AccountTestEnv.setUp()
        val requests = AccountTestEnv.usePassportStandIn()
        // the passport holds this account
        LocalBackend.insert("passport_user", JSONObject().put("phone", "13700000001").put("password", "Secret123").put("region", "bj")
            .put("accessToken", "access-1").put("refreshToken", "refresh-1"), "uuid")
        val activity = openSignInPage()
        val button = activity.findViewById<TextView>(R.id.button)

        activity.findViewById<AccountInputLayout>(R.id.accountInputLayout).setContent("13700000001")
        assertFalse(button.isEnabled)
        activity.findViewById<PasswordInputLayout>(R.id.passwordInputLayout).setContent("Secret123")
        assertTrue(button.isEnabled)

        // without the privacy consent nothing is sent
        button.performClick()
        assertTrue(requests.isEmpty())

        activity.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        button.performClick()
        AccountTestEnv.awaitMain { AccountManager.isLogin }
        // the passport is asked where the account lives and checks the password; the app's server then signs its user in
        assertEquals(listOf("/v3/region", "/v3/user/login", "/user/user/login"), requests.map { it.path })
        assertEquals("13700000001", requests.first().params["account"])
        assertTrue(AccountManager.isLogin)
        assertEquals(LocalBackend.rows("user").single().getString("uid"), AccountManager.getUid())
        assertEquals("13700000001", AccountManager.getUserInfo().phone)
    }

    @Test
    fun aXiaomiSignInReachesItsStandInAndComesBackRefused() {
        AccountTestEnv.setUp()
        val activity = openSignInPage()
        activity.findViewById<CheckBox>(R.id.checkbox).isChecked = true

        activity.findViewById<View>(R.id.loginByMi).performClick()
        val refused = activity.getString(R.string.third_party_login_error)
        AccountTestEnv.awaitMain { texts(ShadowToast.getLatestToast()?.view) == listOf(refused) }

        // the Xiaomi account stand-in refuses every sign-in; the page tells so and stays signed out
        assertEquals(listOf(refused), texts(ShadowToast.getLatestToast()?.view))
        assertFalse(AccountManager.isLogin)
    }

    @After
    fun tearDown() {
        AccountApplication.getInstance().logout()
        LocalBackend.stop()
    }
}
