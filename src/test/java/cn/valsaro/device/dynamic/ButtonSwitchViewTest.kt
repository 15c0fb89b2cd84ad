package cn.valsaro.device.dynamic

import android.view.View
import cn.valsaro.device.dynamic.viewHolder.ButtonSwitchView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ButtonSwitchViewTest {

    @Test
    fun switchShowsOnlyTheButtonOfItsState() {
        val view = ButtonSwitchView(RuntimeEnvironment.getApplication())
        view.openedTitle = "on"
        view.closedTitle = "off"

        view.onSwitch(true)
        assertEquals(View.VISIBLE, view.binding.buttonOpened.visibility)
        assertEquals(View.GONE, view.binding.buttonClosed.visibility)
        assertEquals("on", view.binding.buttonOpened.text.toString())

        view.onSwitch(false)
        assertEquals(View.GONE, view.binding.buttonOpened.visibility)
        assertEquals(View.VISIBLE, view.binding.buttonClosed.visibility)
        assertEquals("off", view.binding.buttonClosed.text.toString())
    }
}
