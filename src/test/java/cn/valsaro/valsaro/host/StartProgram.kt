package cn.valsaro.valsaro.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (README): the host's part of starting the program under Robolectric, and no
 * more. Robolectric creates the manifest's application; this launches the manifest's launcher
 * activity, then each activity the program starts in turn, until the program starts no other;
 * it prints the visible screen's view tree with its texts and saves a screenshot to
 * target(-dir)/start-screen.png (or -Dstart.png=FILE). The backend stand-in runs meanwhile.
 * -Dstart.tap=idName,... taps those views in turn where the program waits for the user;
 * -Dstart.type=idName:text,... types each text into its view there first, once the screen shows it.
 * Not a test: surefire runs it only when named, `-Dtest=StartProgram`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    companion object {
        /** The stand-in answers from the application's own start on, which comes before the test's. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LocalBackend.start()
        }
    }

    @Test
    fun start() {
        try {
            val app = RuntimeEnvironment.getApplication()
            println("application: ${app.javaClass.name}")
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("the manifest names no launcher activity")
            var controller: ActivityController<out Activity> = launch(launch)
            val opened = mutableListOf(controller)
            val seen = mutableListOf(controller.get().javaClass.name)
            while (seen.size < 20) {
                idle()
                val next = shadowOf(app).nextStartedActivity
                    ?: shadowOf(controller.get()).nextStartedActivity
                    ?: if (type(controller.get()) || tap(controller.get())) continue else null
                if (next == null) {
                    // the visible activity closed without starting another: the one under it shows again
                    if (!controller.get().isFinishing) break
                    controller = opened.lastOrNull { !it.get().isFinishing } ?: break
                    println("back: ${controller.get().javaClass.name}")
                    seen += controller.get().javaClass.name
                    continue
                }
                if (next.component == null) {
                    println("started outside the app: $next")
                    continue
                }
                controller = launch(next)
                opened += controller
                seen += controller.get().javaClass.name
            }
            idle()
            val activity = controller.get()
            println("screens: " + seen.joinToString(" -> "))
            println("visible: ${activity.javaClass.name}" + if (activity.isFinishing) " (finishing)" else "")
            val root = activity.window.decorView
            print(root, "")
            save(root)
        } finally {
            LocalBackend.stop()
        }
    }

    private val taps = System.getProperty("start.tap")?.split(',')?.filter { it.isNotBlank() }?.toMutableList() ?: mutableListOf()

    /** The user's part when asked for (-Dstart.tap=idName,...): taps the next named view once the screen shows it. */
    private fun tap(activity: Activity): Boolean {
        val name = taps.firstOrNull() ?: return false
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
        val view = activity.findViewById<View>(id) ?: return false
        taps.removeAt(0)
        println("tap: #$name")
        // a check box has no click listener: its tap counts too
        view.performClick()
        return true
    }

    private val types = System.getProperty("start.type")?.split(',')?.filter { it.isNotBlank() }?.toMutableList() ?: mutableListOf()

    /** The user's typing when asked for (-Dstart.type=idName:text,...): the next text, once its view is on the screen. */
    private fun type(activity: Activity): Boolean {
        val (name, text) = types.firstOrNull()?.split(':', limit = 2)?.takeIf { it.size == 2 } ?: return false
        val view = activity.findViewById<TextView>(activity.resources.getIdentifier(name, "id", activity.packageName)) ?: return false
        types.removeAt(0)
        println("type: #$name \"$text\"")
        view.text = text
        return true
    }

    private fun launch(intent: Intent): ActivityController<out Activity> {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        println("launch: ${cls.name}")
        // An activity that finishes while it starts (the splash, the share relay) gets no window,
        // as on a device: its splash-screen keep-on-screen condition would hold every frame.
        val controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume()
        return if (controller.get().isFinishing) controller else controller.visible()
    }

    /**
     * Lets the program's posted work and timers (splash delays) run, a few seconds of its time,
     * while its requests are answered on their own threads.
     */
    private fun idle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(300)
        }
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }

    private fun save(root: View) {
        val w = root.width.takeIf { it > 0 } ?: 1080
        val h = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.png") ?: "${System.getProperty("build.dir") ?: "target"}/start-screen.png")
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
