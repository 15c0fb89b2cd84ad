package cn.valsaro.support.questionnaire

import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.support.R
import cn.valsaro.tools.manager.SPManager
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class QuestionnaireCardViewTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        TestProviders.registerAccount(uid = "10086", isLogin = true)
        NBAppConfig.init(app)
        LocalBackend.start()
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)
        NbHttpClient.getInstance().setToken("token-10086")
    }

    @After
    fun tearDown() {
        TestProviders.unregister("/account/provider/account")
        NbHttpClient.getInstance().setToken("")
        LocalBackend.stop()
    }

    @Test
    fun answeringAChoiceReportsItAndOffersFeedback() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val card = QuestionnaireCardView(activity)
        activity.setContentView(card)
        var answered = 0
        card.questionNum = "Q-7-1-1-1"
        card.title = "How was the ride?"
        card.feedbackTitle = "Tell us more"
        card.setAnswerCallback { answered++ }
        val options = listOf(QuesOptionItem("a", "Good", 1), QuesOptionItem("b", "Bad", 2))
        card.setType(QuestionnaireCardView.TYPE_SINGLE, options)

        val list = card.findViewById<RecyclerView>(R.id.rv_options)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val end = System.currentTimeMillis() + 10_000
        while (LocalBackend.received.none { it.path.endsWith("/sub-oss-questionnaire") } && System.currentTimeMillis() < end) Thread.sleep(20)
        ShadowLooper.idleMainLooper()

        assertEquals(1, answered)
        // the answer reaches the server with the question and the chosen option
        val sent = LocalBackend.received.single { it.path.endsWith("/sub-oss-questionnaire") }.params
        assertEquals("Q-7-1-1-1", sent["questionNum"])
        assertTrue(sent.getValue("answerOptions[]").contains("\"Bad\""))
        assertTrue(options[1].optionSelected)
        val feedback = card.findViewById<TextView>(R.id.tv_feedback)
        assertEquals(View.VISIBLE, feedback.visibility)
        assertEquals("Tell us more", feedback.text.toString())
    }
}
