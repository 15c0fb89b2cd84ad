package cn.valsaro.valsaro.common.widget

import android.widget.FrameLayout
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
    fun aLargerCircleSetAfterLayoutGetsALargerView() {
        val circle = CircleView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(circle) })
        ShadowLooper.idleMainLooper()

        circle.setCircleSize(200f)
        ShadowLooper.idleMainLooper()

        assertEquals(403, circle.width)
    }
}
