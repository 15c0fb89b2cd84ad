package cn.valsaro.account

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignOutTest {

    @Test
    fun signOutClearsTheSessionAndSendsTheUserToTheStart() {
        AccountTestEnv.setUp()
        val calls = mutableListOf<String>()
        AccountApplication.getInstance().setOnLoginListener(object : AccountApplication.OnLoginListener {
            override fun onLogin() {
                calls.add("login")
            }

            override fun onLogout() {
                calls.add("logout")
            }
        })
        AccountApplication.getInstance().onLogin()

        // Without stored user info the account store signs the user out itself.
        val user = AccountManager.getUserInfo()

        assertEquals("", user.uid)
        assertFalse(AccountManager.isLogin)
        assertNull(AccountManager.passportLoginResult)
        assertEquals(listOf("login", "logout"), calls)
    }
}
