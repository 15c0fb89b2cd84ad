package cn.valsaro.react

import android.app.Activity
import android.util.Base64
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UIManager
import fr.greweb.reactnativeviewshot.ViewShot
import fr.greweb.reactnativeviewshot.ViewShotUIManagerListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ViewShotTest {

    @Test
    fun theScreenIsCapturedAtTheSizeOfTheViewAndResolvedToJs() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<android.view.View>(android.R.id.content)
        val settled = mutableListOf<Pair<String, Any?>>()
        val promise = Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, m, args ->
            settled += m.name to args?.firstOrNull(); null
        } as Promise

        // captureScreen's block (tag -1), raw pixels as base64 with their resolution in front
        ViewShot(-1, "raw", ViewShot.Formats.RAW, 1.0, null, null, null, ViewShot.Results.BASE_64, false,
            ReactApplicationContext(RuntimeEnvironment.getApplication()), activity, false, promise) { it.run() }
            .execute(null)

        val (method, value) = settled.single()
        assertEquals("resolve", method)
        val (size, pixels) = (value as String).split("|", limit = 2)
        assertEquals("${content.width}:${content.height}", size)
        assertEquals(content.width * content.height * 4, Base64.decode(pixels, Base64.NO_WRAP).size)
    }

    @Test
    fun rawPixelsAtARequestedSizeCarryThatSize() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<android.view.View>(android.R.id.content)
        val width = content.width / 2
        val height = content.height / 2
        val settled = mutableListOf<Pair<String, Any?>>()
        val promise = Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, m, args ->
            settled += m.name to args?.firstOrNull(); null
        } as Promise

        // the same capture, scaled to half the view's size
        ViewShot(-1, "raw", ViewShot.Formats.RAW, 1.0, width, height, null, ViewShot.Results.BASE_64, false,
            ReactApplicationContext(RuntimeEnvironment.getApplication()), activity, false, promise) { it.run() }
            .execute(null)

        val (method, value) = settled.single()
        assertEquals("resolve", method)
        val (size, pixels) = (value as String).split("|", limit = 2)
        assertEquals("$width:$height", size)
        assertEquals(width * height * 4, Base64.decode(pixels, Base64.NO_WRAP).size)
    }

    @Test
    fun queuedBlocksRunOnceWhenTheMountItemsAreDispatched() {
        val uiManager = Proxy.newProxyInstance(UIManager::class.java.classLoader, arrayOf(UIManager::class.java)) { _, _, _ -> null } as UIManager
        val listener = ViewShotUIManagerListener()
        val ran = mutableListOf<UIManager>()
        listener.addUIBlock { ran += it }

        listener.willDispatchViewUpdates(uiManager)
        assertEquals(0, ran.size)
        listener.didDispatchMountItems(uiManager)
        listener.didDispatchMountItems(uiManager)
        assertEquals(1, ran.size)
        assertSame(uiManager, ran[0])
    }

    @Test
    fun aBlockQueuedWhileBlocksRunRunsOnTheNextPass() {
        val uiManager = Proxy.newProxyInstance(UIManager::class.java.classLoader, arrayOf(UIManager::class.java)) { _, _, _ -> null } as UIManager
        val listener = ViewShotUIManagerListener()
        val ran = mutableListOf<String>()
        listener.addUIBlock {
            ran += "first"
            listener.addUIBlock { ran += "second" }
        }

        listener.didDispatchMountItems(uiManager)
        listener.didDispatchMountItems(uiManager)
        assertEquals(listOf("first", "second"), ran)
    }
}
