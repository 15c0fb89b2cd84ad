package cn.valsaro.moment.translate

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import androidx.activity.ComponentActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.moment.databinding.LayoutTranslateBinding
import cn.valsaro.moment.question.adapter.AnswerAdapter
import cn.valsaro.moment.question.holder.QuestionHolder
import cn.valsaro.moment.search.bean.SearchQuestionBean
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TranslateTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun aPostIsTranslatedIntoTheSystemLanguage() {
        val to = LanguageManager.getInstance().systemLanguage.replace("-", "_")
        LocalBackend.insert("translation", JSONObject().put("text", "Guten Fahrt").put("from", "de")
            .put("to", to).put("target", "Good ride"))
        val model = TransViewModel("Guten Fahrt", "Kein Titel")

        model.onTranslateClick()
        MomentBackend.waitFor { model.state.value == TransState.OVER }

        assertEquals("Good ride", model.transContent.value)
        // the title has no translation: it stays as it was
        assertEquals("", model.transTitle.value)
    }

    @Test
    fun aCachedTitleOfAQuestionWithoutDescriptionStaysTheTitle() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val question = Gson().fromJson("""{"id":"7","title":"Kein Titel","desc":"","grouptitle":"",
            "create_date":"","num":"0","support_num":"0","vehicle_type_name":"","vehicle_type":"",
            "content":"","translateSwitch":1}""", SearchQuestionBean::class.java)
        val adapter = AnswerAdapter().apply { setQuestion(question) }
        // a translation made earlier: the title alone was sent, so it is the only entry
        adapter.questionTransResultMap["7"] = TransResponse("", listOf(TransResult(true, "de", "en", "Kein Titel", "No title")))
        val header = adapter.createViewHolder(RecyclerView(activity), 1) as QuestionHolder.QuestionDetailHeader
        adapter.bindViewHolder(header, 0)

        val model = DataBindingUtil.getBinding<LayoutTranslateBinding>(header.getTransContainer()!!.getChildAt(0))!!.viewModel!!
        assertEquals("No title", model.transTitle.value)
        assertEquals("", model.transContent.value)
    }
}
