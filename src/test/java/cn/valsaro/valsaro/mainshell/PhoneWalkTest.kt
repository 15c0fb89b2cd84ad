package cn.valsaro.valsaro.mainshell

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.account.AccountManager
import cn.valsaro.account.bio.BioPromptActivity
import cn.valsaro.account.data.bean.UserInfoBean
import cn.valsaro.account.utils.EncryptSPManager
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.valsaro.R
import cn.valsaro.valsaro.bottombar.BottomBarLayout
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch: each control that the walk
 * uses has a size, lies on the screen and takes the touch at its centre.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class PhoneWalkTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SPManager.getDefPreferenceCommon().clear()
        AccountManager.isLogin = false
        EncryptSPManager.putString("user_info", "")
        LocalBackend.stop()
    }

    @Test
    fun aNewUserSignsInAndOpensEachTabByTouch() {
        // no user, as in StartTest: the program's own account provider
        TestProviders.unregister("/account/provider/account")
        EncryptSPManager.putString("user_info", Gson().toJson(UserInfoBean("", null, "", "", "", "", null, null, null, null, null, null, null, null)))
        AccountManager.init(app)
        LocalBackend.start()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).create()

        touch(open(), R.id.agree)
        open() // the start page hands on to the sign-in page
        val signIn = open()
        // the region list: a row's touch picks that country and closes the list
        touch(signIn, R.id.areaCode)
        val regions = open()
        touch(regions, regions.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1))
        assertTrue(regions.isFinishing)
        type(signIn, R.id.editText, "13800000000")
        touch(signIn, R.id.checkbox)
        touch(signIn, R.id.button)
        type(open(), R.id.verificationCodeEditText, "123456")
        val main = open()
        assertTrue(main is MainActivity)
        val offer = open()
        assertTrue(offer is BioPromptActivity)
        touch(offer, R.id.tv_next_time)
        assertTrue(offer.isFinishing)

        val bar = main.findViewById<BottomBarLayout>(R.id.bottomBarLayout)
        listOf(R.id.moment, R.id.shop, R.id.service, R.id.mine, R.id.device).forEach { tab ->
            touch(main, tab)
            assertEquals(bar.indexOfChild(main.findViewById(tab)), bar.currentItem)
        }
    }

    /** Opens the activity that the program started last, as the system would, and lays it out. */
    private fun open(): Activity {
        var next: Intent? = null
        val end = System.currentTimeMillis() + 5000
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(app).nextStartedActivity
            Thread.sleep(20)
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next!!.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, next).setup().visible().get()
    }

    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id).also { onScreen(activity, it) }.text = text
    }

    /** A finger's tap at the view's centre, given to the window as the system gives it. */
    private fun touch(activity: Activity, id: Int) = touch(activity, activity.findViewById<View>(id))

    private fun touch(activity: Activity, view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val at = onScreen(activity, view)
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val root = activity.window.decorView
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue("${name(view)} does not take the touch at its centre", view.isPressed)
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun onScreen(activity: Activity, view: View): IntArray {
        val root = activity.window.decorView
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        assertTrue("${name(view)} is 0 px", view.isShown && view.width > 0 && view.height > 0)
        assertTrue("${name(view)} lies off the screen", at[0] >= 0 && at[1] >= 0 &&
            at[0] + view.width <= root.width && at[1] + view.height <= root.height)
        return at
    }

    private fun name(view: View) = if (view.id == View.NO_ID) view.javaClass.simpleName else "#${view.resources.getResourceEntryName(view.id)}"
}
