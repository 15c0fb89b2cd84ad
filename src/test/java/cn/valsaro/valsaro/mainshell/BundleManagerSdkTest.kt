package cn.valsaro.valsaro.mainshell

import android.content.Intent
import android.os.Looper
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.react.NBReactActivity
import cn.valsaro.react.R
import cn.valsaro.react.ReactBundleManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The shop page's React Native bundle through the bundle SDK (on by default) from the server's package. */
@RunWith(RobolectricTestRunner::class)
class BundleManagerSdkTest {

    @After
    fun tearDown() = LocalBackend.stop()

    /** Opens the shop's React Native page and lets the program run until [done]. */
    private fun openShop(done: (NBReactActivity) -> Boolean): NBReactActivity {
        LocalBackend.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), NBReactActivity::class.java).putExtra("module_name", "Shop")
        val page = Robolectric.buildActivity(NBReactActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 20_000
        while (!done(page) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return page
    }

    @Test
    fun theShopPageGetsItsBundleFromTheServersPackage() {
        val key = "0123456789abcdef"
        val iv = "abcdef9876543210"
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use {
                it.putNextEntry(ZipEntry("Shop.android.bundle"))
                it.write("var shop = 1;".toByteArray())
            }
        }.toByteArray()
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        LocalBackend.files["/rn/Shop.zip"] = cipher.doFinal(zip)
        LocalBackend.insert("rn_module", JSONObject().put("model_name", "Shop").put("version", 7)
            .put("android_url", LocalBackend.url + "rn/Shop.zip").put("key", key).put("iv", iv))

        openShop { "Shop" in ReactBundleManager.moduleNameSet }

        assertTrue("Shop" in ReactBundleManager.moduleNameSet)
        assertEquals("var shop = 1;", File(ReactBundleManager.getBundleFilePath("Shop")).readText())
        assertEquals(7, ReactBundleManager.getCurrentBundleVersion("Shop"))
    }

    @Test
    fun aFailedAnswerShowsItsErrorCodeOnThePage() {
        // the server holds no package of the shop module: a failed answer, the SDK's ServerError (3)
        val page = openShop { it.findViewById<EmptyView>(R.id.empty_view).state == EmptyView.ERROR }

        assertTrue(page.findViewById<EmptyView>(R.id.empty_view).errorText!!.endsWith("(3)"))
    }
}
