package cn.valsaro.me.myspace

import cn.valsaro.moment.myspace.MySpaceFragment
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MySpaceActivityTest {

    @Test
    fun theUsersSpaceOpensItsRoutedFragment() {
        ARouter.init(RuntimeEnvironment.getApplication()) // done by the application at start
        val activity = Robolectric.buildActivity(MySpaceActivity::class.java).create().get()

        val shown = activity.supportFragmentManager.also { it.executePendingTransactions() }.fragments.single()
        assertTrue(shown is MySpaceFragment)
    }
}
