package cn.valsaro.commonres.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.NumberPicker
import cn.valsaro.commonres.R
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BarsAndPickersTest {

    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.onTouchEvent(event)
        event.recycle()
    }

    private fun layOut(view: View, width: Int, height: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
    }

    @Test
    fun aSetDateShowsItsDayEvenWhenTheEarlierMonthWasShorter() {
        val picker = CustomDatePicker(activity)
        val dayPicker = picker.findViewById<NumberPicker>(R.id.day_picker)
        picker.setSelectedDate(2001, 2, 10)

        picker.setSelectedDate(2000, 1, 31)

        assertEquals("2000-01-31", picker.getSelectedDate())
        // Day 31 sits on value 31 whatever today's placeholder slot is.
        assertEquals(31, dayPicker.value)
    }

    @Test
    fun movingFromDay31ToAThirtyDayMonthKeepsARealDate() {
        val picker = CustomDatePicker(activity)
        val monthPicker = picker.findViewById<NumberPicker>(R.id.month_picker)
        picker.setSelectedDate(2000, 1, 31)

        // April is month index 3; the slot at today's month index is the placeholder.
        val todayMonth = Calendar.getInstance().get(Calendar.MONTH)
        val aprilValue = if (3 < todayMonth) 3 else 4
        val old = monthPicker.value
        monthPicker.value = aprilValue
        val listener = ReflectionHelpers.getField<NumberPicker.OnValueChangeListener>(monthPicker, "mOnValueChangeListener")
        listener.onValueChange(monthPicker, old, aprilValue)

        assertEquals("2000-04-30", picker.getSelectedDate())
    }

    @Test
    fun releasingPastTheRightEndSelectsTheLastSection() {
        val bar = Handlebar(activity)
        FrameLayout(activity).addView(bar)
        bar.section = 3
        layOut(bar, 300, 40)
        val picks = mutableListOf<Int>()
        bar.listener = object : Handlebar.SelectChangeListener {
            override fun onSelectChanged(position: Int) {
                picks += position
            }
        }

        touch(bar, MotionEvent.ACTION_DOWN, 150f, 20f)
        touch(bar, MotionEvent.ACTION_UP, 400f, 20f)

        assertEquals(listOf(2), picks)
    }

    @Test
    fun aSegmentBarWithASingleOptionIsSetUpAndDrawn() {
        // The segment-bar holders set a bar up this way for a config with one option.
        val bar = NbSegmentBarWithText(activity)
        bar.setMin(0)
        bar.setMax(0)
        bar.segmentNum = 1
        bar.textArray = listOf("Only")
        layOut(bar, 300, 48)

        bar.draw(Canvas(Bitmap.createBitmap(300, 48, Bitmap.Config.ARGB_8888)))

        assertEquals(0, bar.mProgress)
    }
}
