package cn.valsaro.tools.manager

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SPManagerTest {

    @Test
    fun logoutClearsOnlyTheFilesMarkedForIt() {
        SPManager.init(RuntimeEnvironment.getApplication())
        SPManager.getDefPreference().putImmediately("token", "abc")
        SPManager.getDefPreferenceCommon().putImmediately("launches", 3)
        assertEquals("abc", SPManager.getDefPreference().get("token", ""))

        SPManager.clearForLogout()

        assertFalse(SPManager.getDefPreference().containsKey("token"))
        assertTrue(SPManager.getDefPreferenceCommon().containsKey("launches"))
        assertEquals("3", SPManager.getDefPreferenceCommon().get("launches", 0).toString())
    }
}
