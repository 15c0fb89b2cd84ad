package cn.valsaro.tools.manager

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import org.robolectric.RuntimeEnvironment
import cn.valsaro.commonres.isDarkMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DarkModeManagerTest {

    @Test
    fun theChosenModeIsAppliedAndKeptForTheNextStart() {
        val context = RuntimeEnvironment.getApplication()
        DarkModeManager.initMode(context)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())

        DarkModeManager.setMode("dark")
        assertTrue(context.isDarkMode())

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        DarkModeManager.initMode(context)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        DarkModeManager.setMode("light")
        assertFalse(context.isDarkMode())
    }
}
