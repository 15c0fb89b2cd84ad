package cn.valsaro.moment.search

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.R
import cn.valsaro.moment.question.QuestionDetailActivity
import cn.valsaro.moment.search.bean.SearchAllBean
import cn.valsaro.moment.search.bean.SearchPostBean
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.search.bean.SearchResultBean
import cn.valsaro.moment.search.bean.SearchSubjectTitleBean
import cn.valsaro.moment.search.bean.SearchUserBean
import cn.valsaro.moment.search.fragment.SearchResultAdapter
import cn.valsaro.moment.search.fragment.SearchResultContract
import cn.valsaro.moment.search.fragment.SearchResultPresenter
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

    @Test
    fun aTapOnAListedQuestionOpensIt() {
        // a question as the server lists it
        val question = Gson().fromJson(JSONObject().put("id", "77").put("title", "Why does it beep in the rain?")
            .put("desc", "").put("content", "").put("view_num", "3").put("join_user", JSONArray()).put("img_arr", JSONArray())
            .put("video_arr", JSONArray()).put("uid", "20001").put("nickname", "Rider").put("avatar", "")
            .put("faq_type", 0).put("faq_info_type", 2).put("faq_notice_uids", "").put("answer_notice_uids", "").toString(),
            SearchQuestionBean::class.java)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = SearchResultAdapter(mutableListOf(question))
        MomentBackend.waitFor { list.findViewHolderForAdapterPosition(0) != null }

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(QuestionDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("77", opened.getStringExtra(QuestionDetailActivity.EXTRA_FAQ_ID))
        assertEquals(2, opened.getIntExtra(QuestionDetailActivity.EXTRA_FAQ_INFO_TYPE, 0))
    }

    @Test
    fun aMomentSectionBoundAgainKeepsOneDivider() {
        MomentBackend.circle("1", "Riding in the Rain")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().get()
        var found: MutableList<SearchResultBean>? = null
        val view = object : SearchResultContract.View {
            override val lifecycleScope: LifecycleCoroutineScope = activity.lifecycleScope
            override fun loadSuccessCallBack(action: Int, data: MutableList<SearchResultBean>) { found = data }
            override fun loadErrorCallBack(action: Int) { found = mutableListOf() }
        }
        SearchResultPresenter(1, "rain", view).load()
        MomentBackend.waitFor { found != null }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = SearchResultAdapter(found!!)
        list.adapter = adapter
        MomentBackend.waitFor { list.findViewHolderForAdapterPosition(0) != null }

        // a pull to refresh binds the same section row again
        adapter.notifyDataSetChanged()
        MomentBackend.waitFor { list.findViewHolderForAdapterPosition(0) != null }

        val posts = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(1, posts.itemDecorationCount)
    }
}
