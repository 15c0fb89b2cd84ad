package cn.valsaro.moment.question

import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.MomentsProviderImpl
import cn.valsaro.moment.R
import cn.valsaro.moment.question.page.QuestionPageFragment
import org.junit.After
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
}
