package cn.valsaro.support.upgrade

import android.content.Intent
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.tools.manager.SPManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UpgradeCheckTest {

    @After
    fun tearDown() = LocalBackend.stop()

    @Test
    fun aUsersCheckAsksTheServerAndOpensTheUpgradeScreen() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        NBAppConfig.init(app)
        LocalBackend.start()
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)

        val intent = Intent(app, UpgradeService::class.java).setAction(UpgradeService.ACTION_CHECK_UPGRADE)
            .putExtra(UpgradeService.USER_CHECK, true)
            .putExtra(UpgradeService.CHECK_LOGIN, false)
        Robolectric.buildService(UpgradeService::class.java, intent).create().startCommand(0, 1)

        var next: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            next = shadowOf(app).nextStartedActivity
            Thread.sleep(10)
        }
        val check = LocalBackend.received.single()
        assertEquals("/app-api/app-version/version-popup/notLogin/v1/version-popup", check.path)
        assertEquals("1", check.params["popupType"])
        assertEquals(UpgradeActivity::class.java.name, next!!.component!!.className)
        assertEquals(true, next!!.getBooleanExtra("EXTRA_USER_CHECK", false))
    }
}
