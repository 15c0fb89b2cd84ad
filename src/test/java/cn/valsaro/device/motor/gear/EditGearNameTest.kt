package cn.valsaro.device.motor.gear

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.widget.EditText
import android.widget.TextView
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.device.R
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Naming a gear: the edited name goes back to the caller; characters outside the allowed set are refused. */
@RunWith(RobolectricTestRunner::class)
class EditGearNameTest {

    @Test
    fun editedGearNameIsReturned() {
        val results = mutableListOf<Pair<Int, Bundle?>>()
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                results += resultCode to resultData
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), EditGearNameActivity::class.java)
            .putExtra("name", "Sport").putExtra("title", "Gear name").putExtra("receiver", receiver)
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        ARouter.init(app)
        TestProviders.registerAccount()
        val controller = Robolectric.buildActivity(EditGearNameActivity::class.java, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val name = activity.findViewById<EditText>(R.id.edtName)
        assertEquals("Sport", name.text.toString())

        // a space is not allowed, so the whole input is refused
        name.setText("Rain 2")
        assertEquals("", name.text.toString())
        name.setText("Rain2")
        activity.findViewById<TextView>(cn.valsaro.commonres.R.id.tvTitleRight).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, results.size)
        assertEquals(android.app.Activity.RESULT_OK, results[0].first)
        assertEquals("Rain2", results[0].second!!.getString("name"))
        assertTrue(activity.isFinishing)
    }
}
