package cn.valsaro.valsaro.mainshell

import android.os.Looper
import cn.valsaro.account.AccountManager
import cn.valsaro.me.MeMainFragment
import cn.valsaro.valsaro.R
import cn.valsaro.valsaro.bottombar.BottomBarLayout
import cn.valsaro.commonlibs.route.TestProviders
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        // the device tab casts the routed provider to the module's class: drop fakes that earlier tests registered
        TestProviders.unregister("/device/provider")
    }

    @After
    fun tearDown() {
        AccountManager.isLogin = false
    }

    @Test
    fun theBottomBarSwitchesBetweenItsTabs() {
        AccountManager.isLogin = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<BottomBarLayout>(R.id.bottomBarLayout)
        assertEquals(0, bar.currentItem)

        main.findViewById<android.view.View>(R.id.mine).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(4, bar.currentItem)
        val shown = main.supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(shown.javaClass.name, shown is MeMainFragment)
    }
}
