package cn.valsaro.moment.flow

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.R
import cn.valsaro.moment.TabDataSource
import cn.valsaro.moment.data.bean.BannerBean
import cn.valsaro.moment.data.bean.EInfoType
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.data.bean.TabConfigItem
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.data.bean.VechicleBean
import cn.valsaro.moment.data.bean.VechicleItem
import cn.valsaro.moment.search.bean.SearchAllBean
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.search.holder.Holder
import cn.valsaro.moment.widget.VideoWidget
import cn.valsaro.moment.widget.YYBigCardWidget
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun theFeedPagesThroughThePosts() = runBlocking {
        (1..25).forEach { MomentBackend.circle("$it", "post $it") }

        val first = FlowRepository.loadCircleList("latest").first()
        assertEquals((1..20).map { "$it" }, first.circleList.map { it.circleId })
        assertTrue(first.hasNextPage)
        val second = FlowRepository.loadCircleList("latest", page = 2).first()
        assertEquals((21..25).map { "$it" }, second.circleList.map { it.circleId })
        assertFalse(second.hasNextPage)
    }

    @Test
    fun theFeedLaysOutAVideoPostTheBannerTheVehicleAndAQuestion() = runBlocking {
        MomentBackend.circle("1", "ride video").put("video_arr", JSONArray().put(JSONObject().put("video_id", "v1").put("feed_id", "1")
            .put("video_url", "https://cdn.example/ride.mp4").put("video_url_app", "").put("video_time", "00:12").put("video_size", "1048576")
            .put("video_img", "").put("width", "1920").put("height", "1080")))
        val post = Post.from(FlowRepository.loadCircleList("latest").first().circleList.single())
        val banner = BannerBean(TabConfigResponse("banner", 1, "Events", "", listOf(
            TabConfigItem("Spring", "https://cdn.example/1.png", "", "", "", "", "", ""),
            TabConfigItem("Summer", "https://cdn.example/2.png", "", "", "", "", "", ""))))
        val vehicles = VechicleBean(listOf(VechicleItem("", "", "", "Brand A", "Scooter A", 12, "SN1", "7"),
            VechicleItem("", "", "", "Brand B", "Scooter B", 13, "SN2", "8")))
        val question = Gson().fromJson(JSONObject().put("id", "41").put("title", "Which tyres for snow?").put("desc", "").put("support_num", "0")
            .put("has_support", 0).put("num", "1").put("view_num", "3").put("join_user", JSONArray()).put("img_arr", JSONArray())
            .put("video_arr", JSONArray()).put("uid", "20001").put("nickname", "Rider").put("avatar", "").put("grouptitle", "")
            .put("have_vehicle", 1).put("vehicle_type", "12").put("vehicle_type_name", "").put("faq_type", 1).put("status", 0).put("award", 0)
            .put("recommend_status", 0).put("recommend_uid", "").put("inside_cid", 0).put("share_num", "0").put("comment_num", "0")
            .put("collect_num", "0").put("create_date", "2026-12-01").put("is_hide", 0).put("share_url", "").put("join_count", 1)
            .put("faq_info_type", 1).put("content", "studded ones").put("is_praise", false).put("faq_notice_uids", "")
            .put("answer_notice_uids", "").put("translateSwitch", 0).put("examine", 0).toString(), SearchQuestionBean::class.java)
        val qa = SearchAllBean(4, 1, listOf(question)).apply { eInfoType = EInfoType.QA_VEHICLE }

        // the adapter as MomentsFollowFragment sets it up for a tab of the moment home
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        activity.setContentView(list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = MomentsAdapter(arrayListOf<Info>(post, banner, vehicles, qa), "tab_latest").apply {
            inCircleFlag = true; needTranslate = true; inMomentsMainFlag = true; curTabTitle = "Latest"
        }
        val shown = (0 until 4).map { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            list.findViewHolderForAdapterPosition(position)!!.itemView.also { assertTrue(it.height > 0) }
        }

        assertTrue(MomentBackend.find(shown[0], VideoWidget::class.java)!!.height > 0)
        val pages = MomentBackend.find(shown[1], ViewPager::class.java)!!
        assertEquals(2, pages.adapter!!.count)
        val tabs = MomentBackend.find(shown[2], TabLayout::class.java)!!
        tabs.getTabAt(1)!!.view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(1, tabs.selectedTabPosition)
        val questions = shown[3].findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(questions.findViewHolderForAdapterPosition(0) is Holder.SearchQuestionAnswerHolder)
        assertEquals("Which tyres for snow?", questions.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_question).text.toString())
    }

    @Test
    fun aBigCardTakesATapWhileItWaitsToShowFewerCards() {
        val card = { title: String -> TabConfigItem(title, "https://cdn.example/$title.png", "", "", "", "", "", "") }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val grid = YYBigCardWidget(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(grid)
        grid.bind(TabConfigResponse("bigcard", 1, "Picks", "", listOf(card("A"), card("B"), card("C"))), "Latest")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        grid.scrollToPosition(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        // the feed is refreshed with one card, and the shown card is tapped before the list redraws
        grid.bind(TabConfigResponse("bigcard", 1, "Picks", "", listOf(card("A"))), "Latest")
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        assertEquals(1, grid.adapter!!.itemCount)
    }

    @Test
    fun theVehicleTabKeepsTheChoiceBetweenLatestAndPicks() {
        val tab = Tab("7", "Vehicle", "tab_vehicle", sort = "1", defaultTabIndex = "0", icon = "", editPosition = 0, subTabList = null)
        val source = TabDataSource().apply { initWithTabs(listOf(tab)) }

        // as the tab's latest/picks switch does when picks is chosen
        source.setLatest(tab, false)

        assertEquals(false, source.getLatest(tab)?.value)
    }
}
