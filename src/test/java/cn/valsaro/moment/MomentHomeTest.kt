package cn.valsaro.moment

import cn.valsaro.commonlibs.base.SimpleFragmentActivity
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.flow.MomentWebFragment
import com.google.android.material.tabs.TabLayout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MomentHomeTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun theNativeMomentHomeOpensWithTheServersTabs() {
        listOf("tab_recommend" to "For you", "tab_latest" to "Latest").forEachIndexed { i, (key, title) ->
            LocalBackend.insert("tab", JSONObject().put("id", "$i").put("title", title).put("key", key).put("sort", "$i")
                .put("default_tab_index", "0").put("icon", "").put("edit_position", 0))
        }
        val intent = SimpleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, MomentsMainFragment::class.java, null)
        val controller = Robolectric.buildActivity(SimpleFragmentActivity::class.java, intent).setup()

        val tabs = controller.get().findViewById<TabLayout>(R.id.tab_layout)
        MomentBackend.waitFor { tabs.tabCount == 2 }
        assertEquals(listOf("For you", "Latest"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        controller.pause().stop().destroy()
    }

    @Test
    fun aWebTabWithoutALinkOpensWithoutCrashing() {
        LocalBackend.insert("tab", JSONObject().put("id", "0").put("title", "Events").put("key", "tab_events").put("sort", "0")
            .put("default_tab_index", "0").put("icon", "").put("edit_position", 0).put("tabType", "h5"))
        val intent = SimpleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), null, MomentsMainFragment::class.java, null)
        val controller = Robolectric.buildActivity(SimpleFragmentActivity::class.java, intent).setup()

        val pages = controller.get().supportFragmentManager.fragments.single().childFragmentManager
        MomentBackend.waitFor { pages.fragments.any { it.isResumed } }
        assertTrue(pages.fragments.single() is MomentWebFragment)
        controller.pause().stop().destroy()
    }
}
