package cn.valsaro.tools.keyboard

import android.app.Activity
import android.graphics.Rect
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyboardObserverTest {

    @Test
    fun reportsTheHeightHiddenBelowTheVisibleFrameAndTheHide() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val observer = KeyboardObserver(activity, object : KeyboardListener {
            override fun onVisible(height: Int) {
                events += "visible $height"
            }

            override fun onHide() {
                events += "hide"
            }
        })
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry.createUnsafe(this)
        }
        observer.onCreate(owner)

        val decor = activity.window.decorView
        val frame = Rect()
        decor.getWindowVisibleDisplayFrame(frame)
        val content = activity.findViewById<android.view.View>(android.R.id.content)

        decor.layout(0, 0, frame.width(), frame.bottom + 600)
        content.viewTreeObserver.dispatchOnGlobalLayout()
        decor.layout(0, 0, frame.width(), frame.bottom)
        content.viewTreeObserver.dispatchOnGlobalLayout()
        content.viewTreeObserver.dispatchOnGlobalLayout()

        assertEquals(listOf("visible 600", "hide"), events)
    }
}
