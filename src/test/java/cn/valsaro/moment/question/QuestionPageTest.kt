package cn.valsaro.moment.question

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.MomentsProviderImpl
import cn.valsaro.moment.R
import cn.valsaro.moment.question.adapter.CommentAdapter
import cn.valsaro.moment.question.bean.QuestionAnswerCommentBean
import cn.valsaro.moment.question.page.QuestionPageFragment
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.NoNetReloadEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuestionPageTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun theQuestionPageOpensAndAsksForItsCategories() {
        val app = RuntimeEnvironment.getApplication()
        MomentsProviderImpl().openQuestionPage(app)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(QuestionPageActivity::class.java, intent).setup().get()
        MomentBackend.waitFor { LocalBackend.received.any { it.path.endsWith("faq/main/get-category") } }

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.cl_container) is QuestionPageFragment)
        assertTrue(LocalBackend.received.any { it.path.endsWith("faq/main/get-category") })
    }

    @Test
    fun aReloadEventKeepsTheQuestionPageAlreadyShown() {
        val app = RuntimeEnvironment.getApplication()
        MomentsProviderImpl().openQuestionPage(app)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(QuestionPageActivity::class.java, intent).setup().get()
        val shown = activity.supportFragmentManager.findFragmentById(R.id.cl_container)

        CoroutineScope(Dispatchers.Main).launch { EventFlow.emit(NoNetReloadEvent()) }
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(shown, activity.supportFragmentManager.findFragmentById(R.id.cl_container))
    }

    @Test
    fun expandingFoldedCommentsAnnouncesEveryCommentItBringsBack() {
        val comments = (1..5).map {
            QuestionAnswerCommentBean("$it", "20001", "comment $it", "1", "2026-12-01", "", "Rider", "", 0, "", "", "", "", "", 0, 0)
        }
        val adapter = CommentAdapter(comments, true)
        val inserted = mutableListOf<Pair<Int, Int>>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart to itemCount }
        })

        adapter.collapse()
        adapter.expand()

        assertEquals(listOf(2 to 3), inserted)
        assertEquals(5, adapter.itemCount)
    }
}
