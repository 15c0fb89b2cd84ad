package cn.valsaro.commonres.widget

import android.view.View
import android.widget.CompoundButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingItemsTest {

    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    @Test
    fun aSwitchRowShowsItsSwitchAndHidesContentAndArrow() {
        val item = SettingItem(activity)
        item.setSettingType(2)
        assertEquals(View.VISIBLE, item.getSwitchView().visibility)
        assertEquals(View.GONE, item.getTvContentView().visibility)
        assertEquals(View.GONE, item.getIvGo().visibility)

        item.setSettingType(1)
        assertEquals(View.GONE, item.getSwitchView().visibility)
        assertEquals(View.VISIBLE, item.getIvGo().visibility)

        item.setLink(null, null)
        assertEquals(View.GONE, item.getTvLink().visibility)
        item.setLink("Learn more", null)
        assertEquals("Learn more", item.getTvLink().text.toString())
    }

    @Test
    fun theBoundSwitchStateIsShownWithoutCallingTheListener() {
        val item = SubSettingItem(activity)
        item.setSettingType(SubSettingType.SWITCH)
        assertEquals(View.VISIBLE, item.switchView.visibility)
        val changes = mutableListOf<Boolean>()
        item.switchView.setOnCheckedChangeListener { _: CompoundButton, checked: Boolean -> changes += checked }

        BindingAdapters.setSettingSwitchOn(item, true)
        assertTrue(item.switchView.isChecked)
        assertTrue(changes.isEmpty())

        item.switchView.isChecked = false
        assertFalse(item.switchView.isChecked)
        assertEquals(listOf(false), changes)
    }
}
