package cn.valsaro.support.upgrade

import android.content.ComponentName
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.services.FileDownloadService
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UpgradeDownloadTest {

    @After
    fun tearDown() {
        FileDownloader.getImpl().unBindService()
        LocalBackend.stop()
    }

    @Test
    fun aConfirmedUpgradeDownloadsThePackageAndOpensTheInstaller() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        ARouter.init(app)
        NBAppConfig.init(app)
        LocalBackend.start()
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)
        FileDownloader.setupOnApplicationOnCreate(app).commit()
        // The download service the program binds (FileDownloader's own process service), served here.
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent())
        )
        // A package of some megabytes, as an app's is: its download outlasts the main thread's turns (when it ended before
        // the main thread took the "pending" callback, that callback saw it completed already and the install ran twice).
        val apk = ByteArray(4 * 1024 * 1024) { it.toByte() }
        LocalBackend.files["/files/app-7.apk"] = apk
        LocalBackend.insert("upgrade", JSONObject().put("id", "7").put("appType", 1).put("downloadMethod", "3")
            .put("downloadUrl", LocalBackend.url + "files/app-7.apk"))

        UpgradeActivity.open(app, UpgradeDataBean("7", null, "620000000", "0", "New", "Upgrade", "Later", "Notes"), true, false)
        Robolectric.buildActivity(UpgradeActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()

        var install: Intent? = null
        val end = System.currentTimeMillis() + 15_000
        while (install == null && System.currentTimeMillis() < end) {
            // FileDownloader posts its callbacks to the main thread with a short delay; the main thread takes its
            // turns about every millisecond, as a phone's does.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            install = shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }
            Thread.sleep(1)
        }
        assertEquals("7", LocalBackend.received.first { it.path.endsWith("/popup-info") }.params["id"])
        assertEquals(true, LocalBackend.received.any { it.path == "/files/app-7.apk" })
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The installer gets the package as the program copied it into Downloads.
        assertEquals(MediaStore.AUTHORITY, install.data!!.authority)
        assertTrue(apk.contentEquals(app.contentResolver.openInputStream(install.data!!)!!.readBytes()))
    }
}
