package com.valsaro.logger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NBlogTest {

    @Test
    fun linesAtOrAboveTheLevelReachTheUploadFiles() {
        NBlog.appenderOpen(NBlog.LEVEL_INFO, RuntimeEnvironment.getApplication(), NBlog.LOG_NAME_PREFIX)
        NBlog.d("Test", "hidden %d", 1)
        NBlog.i("Test", "ride %s saved", "42")
        NBlog.e("Test", "upload failed")

        val files = NBlog.getUploadFiles()
        assertEquals(1, files.size)
        assertTrue(files[0].name.startsWith(NBlog.LOG_NAME_PREFIX))
        val text = files[0].readText()
        assertTrue(text.contains("ride 42 saved"))
        assertTrue(text.contains("upload failed"))
        assertTrue(!text.contains("hidden"))
        NBlog.close()
    }
}
