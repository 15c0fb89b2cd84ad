package cn.valsaro.commonlibs.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import cn.valsaro.commonlibs.dialog.CommonDialog
import com.valsaro.lib.dialog.NbAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

class HostedFragment : Fragment()

@RunWith(RobolectricTestRunner::class)
class SimpleFragmentActivityTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        ARouter.init(app)
        TestProviders.registerAccount()
    }

    private fun open(): SimpleFragmentActivity {
        val intent = SimpleFragmentActivity.newIntent(RuntimeEnvironment.getApplication(), "Title", HostedFragment::class.java, Bundle())
        val controller = Robolectric.buildActivity(SimpleFragmentActivity::class.java, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    @Test
    fun opensWithTheFragmentNamedInItsIntent() {
        val activity = open()
        ShadowLooper.idleMainLooper()

        assertTrue(activity.supportFragmentManager.fragments.any { it is HostedFragment })

    }

    @Test
    fun theTitleFromTheIntentShowsInTheTitleBar() {
        val activity = open()

        val title = activity.findViewById<TextView>(R.id.tvTitle)
        assertEquals("Title", title.text.toString())
        assertTrue(title.isShown)
    }

    @Test
    fun alertDialogButtonsCallTheirListenerAndCloseTheDialog() {
        val activity = open()
        var clicked = -1
        val dialog = NbAlertDialog.Builder(activity)
            .setTitle("Unbind")
            .setMessage("Unbind this vehicle?")
            .setPositiveButton("OK") { _, which -> clicked = which }
            .setNegativeButton("Cancel", null)
            .create()
        dialog.show()

        assertEquals("Unbind this vehicle?", dialog.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnNeu).visibility)
        dialog.findViewById<TextView>(R.id.btnPos).performClick()

        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked)
        assertFalse(dialog.isShowing)
        assertNotNull(dialog.window)
    }

    @Test
    fun loadingDialogShowsItsMessageUntilDismissed() {
        val activity = open()
        activity.showLoadingDialog("Saving")

        assertTrue(activity.isLoading)
        assertEquals("Saving", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString())
        activity.dismissLoadingDialog()
        assertFalse(activity.isLoading)
    }

    @Test
    fun commonDialogShowsTheBuilderTextsAndReportsItsButton() {
        val activity = open()
        var clicked = 0
        val dialog = CommonDialog.Builder(activity).setTitle("Update").setMessage("A new version is ready")
            .setButtonText("Install").setClickListener { _, which -> clicked = which }.build()
        dialog.show()

        assertEquals("A new version is ready", dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.findViewById<TextView>(R.id.btnPositive).performClick()
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked)
        assertFalse(dialog.isShowing)
    }
}
