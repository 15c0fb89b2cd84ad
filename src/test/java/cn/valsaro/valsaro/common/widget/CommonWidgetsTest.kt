package cn.valsaro.valsaro.common.widget

import android.view.MotionEvent
import android.widget.FrameLayout
import cn.valsaro.valsaro.common.widget.joystick.NbJoyStick
import cn.valsaro.valsaro.common.widget.joystick.NbJoyStickMI
import cn.valsaro.valsaro.common.widget.misearchview.CircleView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CommonWidgetsTest {

    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    @Test
    fun releasingTheKnobDraggedRightReportsTheAngleOfTheRight() {
        val stick = NbJoyStickMI(activity).apply { layout(0, 0, 400, 400) }
        var upAngle = Float.NaN
        stick.setOnStickTouchListener(object : NbJoyStickMI.MiStickTouchListener {
            override fun onStickMove(degree: Float, ratio: Float) {}
            override fun onDoubleTap2(e: MotionEvent) {}
            override fun onStickUp(degree: Float, ratio: Float) {
                upAngle = degree
            }
        })
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 260f, MotionEvent.ACTION_UP to 260f)) {
            stick.onTouchEvent(MotionEvent.obtain(0L, 10L, action, x, 200f, 0))
        }

        assertEquals(0f, upAngle, 0f)
    }

    @Test
    fun releasingThePressedStickReportsTheAngleOfThePress() {
        val stick = NbJoyStick(activity).apply { layout(0, 0, 400, 400) }
        var upAngle = Float.NaN
        stick.setOnStickTouchListener(object : NbJoyStick.StickTouchListener {
            override fun onStickDown(degree: Float, length: Float) {}
            override fun onStickMove(degree: Float, length: Float) {}
            override fun onStickUp(degree: Float, length: Float) {
                upAngle = degree
            }
        })
        stick.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 260f, 200f, 0))
        stick.onTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_UP, 260f, 200f, 0))

        assertEquals(0f, upAngle, 0f)
    }

    @Test
    fun aLargerCircleSetAfterLayoutGetsALargerView() {
        val circle = CircleView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(circle) })
        ShadowLooper.idleMainLooper()

        circle.setCircleSize(200f)
        ShadowLooper.idleMainLooper()

        assertEquals(403, circle.width)
    }
}
