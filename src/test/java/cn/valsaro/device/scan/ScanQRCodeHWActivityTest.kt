package cn.valsaro.device.scan

import android.view.ViewGroup
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.device.R
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.hms.hmsscankit.RemoteView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Adding a device by QR code: a scanned code carrying a vehicle SN opens the QR connect screen for it. */
@RunWith(RobolectricTestRunner::class)
class ScanQRCodeHWActivityTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        SPManager.init(app)
        BaseApplication.appContext = app
        ARouter.init(app)
        TestProviders.registerAccount()
    }

    @Test
    fun aScannedSnConnectsByThatName() {
        val controller = Robolectric.buildActivity(ScanQRCodeHWActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val scanner = (activity.findViewById<android.view.View>(R.id.frameLayout) as ViewGroup).getChildAt(0) as RemoteView

        // a code that is no SN: the screen stays
        scanner.showCode("https://example.com/x?id=1")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)

        // the SN is taken from the code's "sn" parameter
        scanner.showCode("https://example.com/bind?SN=NB2024A1B2C3D4E5F")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(QRConnectActivity::class.java.name, next.component!!.className)
        assertEquals("NB2024A1B2C3D4E5F", next.getStringExtra("name"))
        assertTrue(activity.isFinishing)
    }
}
