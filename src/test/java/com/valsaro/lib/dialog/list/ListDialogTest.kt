package com.valsaro.lib.dialog.list

import android.widget.ListView
import android.widget.TextView
import com.valsaro.lib.dialog.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ListDialogTest {

    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    @Test
    fun theRowsAreListedCheckedAndAChosenRowIsReported() {
        var chosen = -1
        val dialog = ListDialog(activity)
            .setSingleChoiceItems(arrayOf("km", "mile"), 0) { _, which -> chosen = which }
        val list = dialog.findViewById<ListView>(R.id.listView)
        assertEquals(2, list.adapter.count)
        assertEquals("mile", list.adapter.getItem(1))
        assertEquals(0, list.checkedItemPosition)

        list.performItemClick(null, 1, 1L)

        assertEquals(1, chosen)
        assertEquals(1, list.checkedItemPosition)
    }

    @Test
    fun theButtonWithoutListenerClosesTheDialog() {
        val dialog = ListDialog(activity).setButton("Cancel")
        dialog.show()
        ShadowLooper.idleMainLooper()
        assertTrue(dialog.isShowing)

        val button = dialog.findViewById<TextView>(R.id.tvButton)
        assertEquals("Cancel", button.text.toString())
        button.performClick()

        assertFalse(dialog.isShowing)
    }
}
