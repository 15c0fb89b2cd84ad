package com.valsaro.lib.dialog.list

import android.widget.ListView
import android.widget.TextView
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

    @Test
    fun aChosenRowIsReportedAndClosesTheDialog() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        var chosen = -1
        val dialog = ListDialog(activity)
            .setSingleChoiceItems(arrayOf("km", "mile"), 0) { _, which -> chosen = which }
            .setButton("Cancel")
        dialog.show()
        ShadowLooper.idleMainLooper()
        assertTrue(dialog.isShowing)

        val list = dialog.findViewById<ListView>(com.valsaro.lib.dialog.R.id.listView)
        assertEquals(2, list.adapter.count)
        assertEquals("Cancel", dialog.findViewById<TextView>(com.valsaro.lib.dialog.R.id.tvButton).text.toString())
        list.performItemClick(null, 1, 1L)

        assertEquals(1, chosen)
        assertFalse(dialog.isShowing)
    }
}
