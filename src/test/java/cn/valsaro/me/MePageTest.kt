package cn.valsaro.me

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.TestProviders
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MePageTest {

    @Test
    fun theMePageHandsTheUsersProfileToItsModule() {
        TestProviders.register(
            "/account/provider/account",
            TestProviders.fake(
                AccountProvider::class.java,
                mapOf("getSex" to "2", "getBirthday" to "1990-01-02", "isUsernameModifiable" to true)
            )
        )
        val page = MeMainFragment()

        val params = page.getParams()!!

        assertEquals("MineModule", page.getModuleName())
        assertEquals("2", params.getString("sex"))
        assertEquals("1990-01-02", params.getString("birthday"))
        assertEquals(true, params.getBoolean("canEditUserName"))
        // without a context there is no cache to measure
        assertEquals("0", params.getString("cacheSize"))
    }
}
