package cn.valsaro.commonlibs.route

import cn.valsaro.me.MeProviderImpl
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RouteTablesTest {

    @Test
    fun providersAreFoundThroughTheRouteTablesThatInitLoads() {
        ARouter.init(RuntimeEnvironment.getApplication())

        val me = ProviderManager.getProvider<MeProvider>("/me/provider")
        assertTrue(me is MeProviderImpl)
        assertSame(me, ProviderManager.getProvider<MeProvider>("/me/provider"))
        assertTrue(checkPath("/support/provider"))
        assertFalse(checkPath("/nowhere/page"))
    }
}
