package cn.valsaro.commonlibs.util

import cn.valsaro.commonlibs.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomResourcesTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun resources(strings: Map<String, Map<String, CharSequence>>) =
        CustomResources(app, app.resources, object : StringRepository {
            override fun getStrings() = strings
        })

    @Test
    fun repositoryTextWinsAndOtherIdsFallBackToThePlatform() {
        val name = app.resources.getResourceEntryName(R.string.save_success)
        val res = resources(mapOf("en" to mapOf(name to "Saved to album")))

        assertEquals("Saved to album", res.getString(R.string.save_success))
        assertEquals(app.getString(R.string.permission_button_deny), res.getString(R.string.permission_button_deny))
    }

    @Test
    fun getTextWithADefaultGivesTheDefaultForAnUnknownId() {
        val res = resources(emptyMap())

        assertEquals("fallback", res.getText(0x7f0fffff, "fallback").toString())
        assertEquals(app.getString(R.string.save_success), res.getText(R.string.save_success, "fallback").toString())
    }
}
