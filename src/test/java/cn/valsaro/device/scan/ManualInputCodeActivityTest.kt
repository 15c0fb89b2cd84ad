package cn.valsaro.device.scan

import android.widget.EditText
import android.widget.TextView
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.device.R
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Adding a device by its typed code: a 17-character code opens the QR connect screen for that name. */
@RunWith(RobolectricTestRunner::class)
class ManualInputCodeActivityTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        SPManager.init(app)
        BaseApplication.appContext = app
        ARouter.init(app)
        TestProviders.registerAccount()
    }

    @Test
    fun aFullCodeConnectsByThatName() {
        val controller = Robolectric.buildActivity(ManualInputCodeActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val code = activity.findViewById<android.view.View>(R.id.etDeviceCode) as EditText // a raw BaseActivity: its findViewById is erased
        val confirm = activity.findViewById<android.view.View>(R.id.btnConfirm) as TextView

        code.setText("ABC-123")
        assertEquals("", code.text.toString()) // only letters and digits are taken
        code.setText("NB2024A1B2C3D4E5F")
        assertTrue(confirm.isEnabled)
        code.setText("NB2024A1B2C3D4E5")
        assertFalse(confirm.isEnabled)

        code.setText("NB2024A1B2C3D4E5FXYZ")
        assertEquals("NB2024A1B2C3D4E5F", code.text.toString()) // at most 17 characters
        confirm.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(QRConnectActivity::class.java.name, next.component!!.className)
        assertEquals("NB2024A1B2C3D4E5F", next.getStringExtra("name"))
    }
}
