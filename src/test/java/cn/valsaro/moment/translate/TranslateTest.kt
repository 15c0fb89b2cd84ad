package cn.valsaro.moment.translate

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.moment.MomentBackend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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
}
