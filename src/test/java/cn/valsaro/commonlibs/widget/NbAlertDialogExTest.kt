package cn.valsaro.commonlibs.widget

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.valsaro.lib.dialog.NbAlertDialog
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NbAlertDialogExTest {

    @Test
    fun aRestartedCountdownEndsOnTheButtonsOwnLabel() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val dialog = NbAlertDialog.Builder(activity)
            .setMessage("Turn the vehicle off first")
            .setPositiveButton("OK", null)
            .create()
        dialog.show()
        val button = dialog.findViewById<TextView>(com.valsaro.lib.dialog.R.id.btnPos)

        dialog.countdown(activity.lifecycleScope, 3)
        assertEquals("OK (3)", button.text.toString())
        // a second countdown while the first still runs
        dialog.countdown(activity.lifecycleScope, 2)
        assertEquals("OK (2)", button.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals("OK", button.text.toString())
        assertTrue(button.isEnabled)
    }
}
