package cn.valsaro.react

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ReactBundleManagerTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        ReactApplication.application = app
    }

    private fun zip(name: String, entries: Map<String, String>): String {
        val file = File(app.cacheDir, name)
        ZipOutputStream(file.outputStream()).use { out ->
            entries.forEach { (entry, text) ->
                out.putNextEntry(ZipEntry(entry))
                out.write(text.toByteArray())
                out.closeEntry()
            }
        }
        return file.absolutePath
    }

    @Test
    fun unpacksBundleAndPicksItsVersion() {
        val zipPath = zip("Home.zip", mapOf("Home.android.bundle" to "var a = 1;", "version" to "12"))

        assertTrue(runBlocking { ReactBundleManager.unzipBundle("Home", zipPath) })

        assertTrue(File(ReactBundleManager.getBundleFilePath("Home")).exists())
        assertFalse(File(zipPath).exists())
        assertEquals(12, ReactBundleManager.getCurrentBundleVersion("Home"))
        assertEquals(0, ReactBundleManager.checkBundleExistsAndValid("Home"))
        assertTrue(ReactBundleManager.bundleMethodTime["Home"]!!.containsKey("unzipBundle success"))
    }

    @Test
    fun packageWithoutBundleKeepsTheOldOne() {
        runBlocking {
            ReactBundleManager.unzipBundle("Shop", zip("Shop.zip", mapOf("Shop.android.bundle" to "x", "version" to "3")))
        }
        val broken = zip("Shop.zip", mapOf("readme.txt" to "no bundle"))

        assertFalse(runBlocking { ReactBundleManager.unzipBundle("Shop", broken) })

        assertEquals(3, ReactBundleManager.getCurrentBundleVersion("Shop"))
        assertEquals(0, ReactBundleManager.checkBundleExistsAndValid("Shop"))
        // no bundle on disk: the unpack error code
        assertEquals(8, ReactBundleManager.checkBundleExistsAndValid("Mall"))
        assertTrue(ReactBundleManager.isThirdModule("Shop"))
        assertFalse(ReactBundleManager.isThirdModule("Mall"))
    }
}
