package cn.valsaro.moment.question

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.moment.R
import cn.valsaro.moment.question.input.QuestionInputFragment
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AskQuestionTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BaseApplication.appContext = app
        SPManager.init(app)
        ARouter.init(app)
        TestProviders.registerAccount(uid = "10086", isLogin = true)
        NBAppConfig.init(app)
        LocalBackend.start()
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)
        NbHttpClient.getInstance().setToken("token-10086")
    }

    @After
    fun tearDown() = LocalBackend.stop()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aQuestionWithATooShortTitleIsRefused() {
        val intent = Intent(app, QuestionInputActivity::class.java)
            .putExtra(QuestionInputActivity.EXTRA_INPUT_TYPE, QuestionInputActivity.TYPE_INPUT_ASK)
        val activity = Robolectric.buildActivity(QuestionInputActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        activity.findViewById<EditText>(R.id.et_title).setText("Why?")
        val publish = activity.findViewById<TextView>(R.id.tv_publish)
        assertTrue(publish.isSelected)
        publish.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(
            listOf(activity.getString(R.string.moment_question_title_min_tip)),
            texts(ShadowToast.getLatestToast().view!!)
        )
        assertTrue(LocalBackend.received.none { it.path.contains("add-faq") || it.path.contains("upload") })
    }

    @Test
    fun aTypedTitleIsStillOfferedAsADraftAfterItsOnlyPictureIsRemoved() {
        val intent = Intent(app, QuestionInputActivity::class.java)
            .putExtra(QuestionInputActivity.EXTRA_INPUT_TYPE, QuestionInputActivity.TYPE_INPUT_ASK)
        val activity = Robolectric.buildActivity(QuestionInputActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as QuestionInputFragment

        activity.findViewById<EditText>(R.id.et_title).setText("How far does it go?")
        // a picture picked from the album, then removed again
        fragment.onActivityResult(1, Activity.RESULT_OK, Intent().putExtra("extra_files", arrayOf("file:///sdcard/a.jpg")))
        (activity.findViewById<RecyclerView>(R.id.hrv_picture_video).adapter as QuestionInputFragment.QuestionMediaAdapter)
            .removePicture(listOf(0))
        activity.findViewById<View>(R.id.imgBack).performClick()
        ShadowLooper.idleMainLooper()

        // the draft prompt keeps the screen open instead of dropping the typed title
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anAnswerIsSentForItsQuestion() {
        val intent = Intent(app, QuestionInputActivity::class.java)
            .putExtra(QuestionInputActivity.EXTRA_INPUT_TYPE, QuestionInputActivity.TYPE_INPUT_ANSWER)
            .putExtra(QuestionInputActivity.EXTRA_QA_ID, "77")
            .putExtra(QuestionInputActivity.EXTRA_QA_INFO_TYPE, 1)
            .putExtra(QuestionInputActivity.EXTRA_QA_ASK_TITLE, "Which charger fits?")
        val activity = Robolectric.buildActivity(QuestionInputActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        activity.findViewById<EditText>(R.id.et_content).setText("The 42 V one")
        activity.findViewById<TextView>(R.id.tv_publish).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (LocalBackend.rows("answer").isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        val answer = LocalBackend.rows("answer").single()
        assertEquals("77", answer.getString("faq_id"))
        assertEquals("The 42 V one", answer.getString("content"))
    }
}
