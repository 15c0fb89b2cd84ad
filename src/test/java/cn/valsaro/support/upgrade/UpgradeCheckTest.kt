package cn.valsaro.support.upgrade

import android.content.Intent
import android.widget.TextView
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.AppUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UpgradeCheckTest {

    @After
    fun tearDown() {
        UpgradeService.remoteUpgradeListener()
        LocalBackend.stop()
    }

    /** A user's check (signed out), as the service runs it; the main looper runs until [done]. */
    private fun check(done: () -> Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, UpgradeService::class.java).setAction(UpgradeService.ACTION_CHECK_UPGRADE)
            .putExtra(UpgradeService.USER_CHECK, true)
            .putExtra(UpgradeService.CHECK_LOGIN, false)
        Robolectric.buildService(UpgradeService::class.java, intent).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    @Test
    fun aUsersCheckFindsTheAppLatestOrOpensTheUpgradeDialogOfANewerVersion() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        NBAppConfig.init(app)
        LocalBackend.start()
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)
        val own = AppUtils.getVersionCode(app)
        fun version(code: Long) = JSONObject().put("versionCode", code.toString()).put("forceUpdate", "0")
            .put("title", "Version $code").put("updateNotes", "What is new").put("confirmButtonText", "Update").put("cancelButtonText", "Later")
        LocalBackend.insert("app_version", version(own))

        // only the app's own version is stored: the listener hears "already the latest"
        val heard = mutableListOf<Boolean>()
        UpgradeService.setUpgradeListener(object : AppUpgradeListener {
            override fun onUpgradeInfo(hasNewVersion: Boolean) {
                heard += hasNewVersion
            }
        })
        check { heard.isNotEmpty() }
        assertEquals(listOf(false), heard)
        val first = LocalBackend.received.single()
        assertEquals("/app-api/app-version/version-popup/notLogin/v1/version-popup", first.path)
        assertEquals("1", first.params["popupType"])

        // a newer version: the upgrade screen opens with its dialog
        LocalBackend.insert("app_version", version(own + 1))
        var next: Intent? = null
        check { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(UpgradeActivity::class.java.name, next!!.component!!.className)
        assertEquals(true, next!!.getBooleanExtra("EXTRA_USER_CHECK", false))
        Robolectric.buildActivity(UpgradeActivity::class.java, next).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Version ${own + 1}", dialog.findViewById<TextView>(cn.valsaro.commonlibs.R.id.tvTitle).text.toString())
        assertEquals(listOf(false), heard)
    }
}
