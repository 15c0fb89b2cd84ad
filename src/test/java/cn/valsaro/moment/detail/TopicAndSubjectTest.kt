package cn.valsaro.moment.detail

import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.data.bean.ETopicType
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.data.bean.PostTopic
import cn.valsaro.moment.subject.SubjectListAdapter
import cn.valsaro.moment.subject.data.SubjectContent
import cn.valsaro.moment.subject.detail.SubjectDetailViewModel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopicAndSubjectTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun aTopicShowsItsDetailAndItsPosts() {
        LocalBackend.insert("label", JSONObject().put("label_id", "7").put("label_name", "Night rides")
            .put("desc", "After dark").put("num", "2").put("bg_img_light", "light.png").put("bg_img_dark", "dark.png")
            .put("share_url", ""))
        MomentBackend.circle("1", "lights on", labelId = "7")
        MomentBackend.circle("2", "off topic")
        MomentBackend.circle("3", "moon", labelId = "7")
        val model = TopicDetailViewModel()

        model.requestDetail(PostTopic(ETopicType.OTHER, "Night rides", "7"))
        MomentBackend.waitFor { model.desc.value != null }
        model.onTabSelected(0)
        MomentBackend.waitFor { model.getCircleList(0)!!.isNotEmpty() }

        assertEquals(LocalBackend.received.map { it.path }.toString(), "Night rides", model.topic.value)
        assertEquals("light.png", model.topicBg.value)
        assertEquals(listOf("1", "3"), model.getCircleList(0)!!.map { (it as Post).circleId })
    }

    @Test
    fun aSubjectOpensAndIsCollected() {
        LocalBackend.insert("topic", JSONObject().put("topicId", "12").put("name", "Winter care").put("img", "")
            .put("location", 0).put("description", "Keep the battery warm").put("is_collect", false)
            .put("share_url", "").put("contentList", JSONArray()))
        val model = SubjectDetailViewModel()

        model.requestDetail("12")
        MomentBackend.waitFor { model.favorite.value != null }
        assertEquals("Winter care", model.subject.value!!.name)

        model.onFavoriteViewClick()
        MomentBackend.waitFor { model.favorite.value == true }
        // the next visit reads it back as collected
        val again = SubjectDetailViewModel()
        again.requestDetail("12")
        MomentBackend.waitFor { again.favorite.value != null }
        assertEquals(true, again.favorite.value)
    }

    @Test
    fun aSecondPageOfSubjectContentIsAnnouncedAfterTheFirst() {
        val page = { from: Int -> (from..from + 1).map { SubjectContent("$it", "content $it", "", 1, "$it", 0, 0, 0, false, "") } }
        val adapter = SubjectListAdapter()
        val inserted = mutableListOf<Pair<Int, Int>>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart to itemCount }
        })

        adapter.addData(page(1))
        adapter.addData(page(3))

        assertEquals(listOf(0 to 2, 2 to 2), inserted)
    }
}
