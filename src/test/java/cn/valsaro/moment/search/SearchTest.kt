package cn.valsaro.moment.search

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.search.bean.SearchAllBean
import cn.valsaro.moment.search.bean.SearchPostBean
import cn.valsaro.moment.search.bean.SearchResultBean
import cn.valsaro.moment.search.bean.SearchSubjectTitleBean
import cn.valsaro.moment.search.bean.SearchUserBean
import cn.valsaro.moment.search.fragment.SearchResultContract
import cn.valsaro.moment.search.fragment.SearchResultPresenter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun aSearchFindsThePostsUsersAndTopicsThatHoldTheWords() {
        MomentBackend.circle("1", "Riding in the Rain")
        MomentBackend.circle("2", "sunny day")
        LocalBackend.insert("user", JSONObject().put("uid", "30001").put("nickname", "RainRider").put("username", "rr")
            .put("grouptitle", ""))
        LocalBackend.insert("label", JSONObject().put("label_id", "9").put("label_name", "rain gear").put("desc", "")
            .put("bg_img", "").put("bg_img_light", "").put("bg_img_dark", ""))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var found: List<SearchResultBean>? = null
        val view = object : SearchResultContract.View {
            override val lifecycleScope: LifecycleCoroutineScope = activity.lifecycleScope
            override fun loadSuccessCallBack(action: Int, data: MutableList<SearchResultBean>) { found = data }
            override fun loadErrorCallBack(action: Int) { found = emptyList() }
        }

        SearchResultPresenter(1, "rain", view).load()
        MomentBackend.waitFor { found != null }

        val sections = found!!.map { it as SearchAllBean }
        assertEquals(listOf(3, 2, 6), sections.map { it.type })
        assertEquals("30001", (sections[0].data.single() as SearchUserBean).uid)
        assertEquals("1", (sections[1].data.single() as SearchPostBean).circle_id)
        assertEquals("9", (sections[2].data.single() as SearchSubjectTitleBean).label_id)
    }
}
