/*
 * Three NumberPicker wheels for year, month and day let the user pick a date no later than today.
 * Each wheel has one extra slot that shows a placeholder label instead of a number. The slot sits
 * at a fixed picker value derived from today's date, so every value above it is shifted by one.
 * The listeners and setSelectedDate translate between picker values and the date held in
 * currentYear, currentMonth and currentDay. Changing the year re-ranges the month and then the
 * day, changing the month re-ranges the day, and each change is reported to the optional listener.
 * All three wheels start on their placeholder slot.
 */
package cn.valsaro.commonres.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker

import cn.valsaro.commonres.R

import java.util.Calendar

class CustomDatePicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var yearPicker: NumberPicker
    private lateinit var monthPicker: NumberPicker
    private lateinit var dayPicker: NumberPicker

    /**
     * Today's date is read once, at construction. Every placeholder position and upper bound below
     * is derived from it.
     */
    private val calendar = Calendar.getInstance()
    private val currentRealYear: Int = calendar.get(Calendar.YEAR)
    private val currentRealMonth: Int = calendar.get(Calendar.MONTH)
    private val currentRealDay: Int = calendar.get(Calendar.DAY_OF_MONTH)

    /**
     * This starts 18 years back, which is also the picker value where the year placeholder slot
     * sits.
     */
    private var currentYear: Int = currentRealYear - 18
    private var currentMonth: Int = currentRealMonth
    private var currentDay: Int = currentRealDay

    private var onDateChangedListener: OnDateChangedListener? = null

    init {
        inflate(context, R.layout.custom_date_picker, this)
        initPickers()
    }

    private fun initPickers() {
        yearPicker = findViewById(R.id.year_picker)
        monthPicker = findViewById(R.id.month_picker)
        dayPicker = findViewById(R.id.day_picker)

        yearPicker.wrapSelectorWheel = false
        monthPicker.wrapSelectorWheel = false
        dayPicker.wrapSelectorWheel = false

        // The displayed list holds the years from 1910 to currentYear-1, then the placeholder,
        // then currentYear through the real year. Its size is realYear-1910+2, which matches
        // minValue 1910 to maxValue realYear+1. For example, with real year R, value R-18 shows
        // the placeholder and value R-17 shows R-18.
        val listYear = mutableListOf<String>()

        for (i in 1910 until currentYear) {
            listYear.add("$i")
        }

        val year = context.getString(R.string.year)
        listYear.add(year)
        for (i in currentYear..currentRealYear) {
            listYear.add("$i")
        }
        yearPicker.setFormatter {
            it.toString()
        }
        yearPicker.minValue = 1910
        yearPicker.maxValue = currentRealYear + 1
        yearPicker.displayedValues = listYear.toTypedArray()
        yearPicker.value = currentYear
        yearPicker.setOnValueChangedListener { _, _, newVal ->
            // Entries after the "year" placeholder are shifted by one
            currentYear = if (newVal >= currentRealYear - 18) newVal - 1 else newVal
            // The month is re-ranged before the day because updateDayPicker reads the possibly
            // clamped currentMonth.
            updateMonthPicker()
            updateDayPicker()
            notifyDateChanged()
        }

        updateMonthPicker()
        // currentMonth still equals the real month here, so this selects the month placeholder
        // slot.
        monthPicker.value = currentMonth
        monthPicker.setOnValueChangedListener { _, _, newVal ->
            currentMonth = if (newVal > currentRealMonth) newVal - 1 else newVal
            updateDayPicker()
            notifyDateChanged()
        }

        updateDayPicker()
        // currentDay equals the real day here, so value realDay-1 selects the day placeholder.
        dayPicker.value = currentDay - 1
        dayPicker.setOnValueChangedListener { _, _, newVal ->
            currentDay = if (newVal >= currentRealDay) {
                newVal
            } else {
                newVal + 1
            }
            notifyDateChanged()
        }
    }

    private fun updateMonthPicker() {
        // The values run from 0 to maxMonth. That covers 12 months plus the placeholder at
        // currentRealMonth, or in the real year only up to the slot that shows the real month.
        val maxMonth = if (currentYear == currentRealYear) (currentRealMonth + 1) else 12
        monthPicker.setFormatter {
            // For example, with real month index 4, values 0–3 show 1–4, value 4 shows the
            // placeholder, and values 5–12 show 5–12.
            if (it == currentRealMonth) {
                context.getString(R.string.month)
            } else if (it < currentRealMonth) {
                "${it + 1}"
            } else {
                "$it"
            }
        }
        // The formatter returns non-numeric text for the placeholder. If the picker's first child
        // is an EditText, its filters are cleared so that the label is shown as returned.
        val editText = monthPicker.getChildAt(0)
        if (editText is EditText) {
            editText.setFilters(arrayOf())
        }

        monthPicker.minValue = 0
        monthPicker.maxValue = maxMonth
        Log.d("TAG", "updateMonthPicker: ${monthPicker.value} $maxMonth")
        // Both branches move to the last slot, which in the real year shows the real month, so
        // currentMonth becomes that zero-based month.
        if (monthPicker.value > maxMonth) {
            monthPicker.value = maxMonth
            currentMonth = maxMonth - 1  // 跳转到最大月份
        } else if (currentYear == currentRealYear && currentMonth > currentRealMonth) {
            monthPicker.value = maxMonth
            currentMonth = maxMonth - 1
        }
    }

    private fun updateDayPicker() {
        // In the real year, from the real month on, the days stop at today. Otherwise the month's
        // actual length is used, read from a calendar set to the month's first day.
        val maxDay = Calendar.getInstance().apply {
            set(currentYear, currentMonth, 1)
        }.let {
            if (currentYear == currentRealYear && currentMonth >= currentRealMonth) {
                currentRealDay
            } else {
                it.getActualMaximum(Calendar.DAY_OF_MONTH)
            }
        }

        dayPicker.setFormatter {
            if (it == (currentRealDay - 1)) {
                context.getString(R.string.day)
            } else if (it < (currentRealDay - 1)) {
                "${it + 1}"
            } else {
                "$it"
            }
        }
        val editText = dayPicker.getChildAt(0)
        if (editText is EditText) {
            editText.setFilters(arrayOf())
        }
        dayPicker.minValue = 0
        // When the month ends before the placeholder position, there is no placeholder in range,
        // so the top value is maxDay-1 and the last slot still shows maxDay. For example, with
        // real day 31 and a 28-day month, values 0–27 show 1–28.
        dayPicker.maxValue = if (maxDay < currentRealDay - 1) maxDay - 1 else maxDay
        if (currentDay > maxDay) {
            // An overlong day is clamped, and the picker value uses the same shift as the
            // formatter.
            dayPicker.value = if (maxDay < currentRealDay) maxDay - 1 else maxDay
            currentDay = maxDay
        } else if (currentYear == currentRealYear && currentMonth == currentRealMonth && currentDay >= currentRealDay) {
            currentDay = maxDay
            dayPicker.value = maxDay
        }
    }

    /**
     * Month and day are 1-based. Both pickers are re-ranged for the new year and month, and then
     * each is mapped to its picker value by stepping over the placeholder slot.
     */
    fun setSelectedDate(year: Int, month: Int, day: Int) {
        val realYear = currentRealYear - 18
        if (year < realYear) {
            yearPicker.value = year
        } else {
            yearPicker.value = year + 1
        }
        currentYear = year
        currentMonth = month - 1
        currentDay = day
        // Re-ranging runs the clamps first, and the picker values are then set directly from the
        // possibly clamped fields. The listener is not called here.
        updateMonthPicker()
        updateDayPicker()

        if (currentMonth < currentRealMonth) {
            monthPicker.value = currentMonth
        } else {
            monthPicker.value = currentMonth + 1
        }
        if (currentDay < currentRealDay) {
            dayPicker.value = currentDay - 1
        } else {
            dayPicker.value = currentDay
        }
    }

    /**
     * The result is a zero-padded year-month-day string, with the month converted back to
     * one-based.
     */
    fun getSelectedDate(): String = String.format("%04d-%02d-%02d", currentYear, currentMonth + 1, currentDay)

    fun isDateValid(): Boolean {
        // 判断年份是否为"年"那一列
        val yearIndex = yearPicker.value - yearPicker.minValue
        val yearDisplayedValues = yearPicker.displayedValues
        // The year placeholder is detected by its displayed label, while the month and day
        // placeholders are detected by their fixed picker values.
        if (yearDisplayedValues?.getOrNull(yearIndex) == context.getString(R.string.year)) {
            return false
        }

        // 判断月份是否为"月"那一列
        val monthValue = monthPicker.value
        if (monthValue == currentRealMonth) {
            return false
        }
        // 判断日期是否为"日"那一列
        val dayValue = dayPicker.value
        if (dayValue == (currentRealDay - 1)) {
            return false
        }
        // Once no wheel is on a placeholder, the held date must lie between 1910 and today.
        if (currentYear < 1910 || currentYear > currentRealYear) {
            return false
        }
        val maxMonth = if (currentYear == currentRealYear) (currentRealMonth + 1) else 12
        if (currentMonth + 1 > maxMonth) {
            return false
        }
        val calendar = Calendar.getInstance().apply {
            set(currentYear, currentMonth, 1)
        }
        val maxDay = if (currentYear == currentRealYear && currentMonth == currentRealMonth) {
            currentRealDay
        } else {
            calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        return currentDay <= maxDay
    }

    fun setOnDateChangedListener(listener: OnDateChangedListener?) {
        this.onDateChangedListener = listener
    }

    private fun notifyDateChanged() {
        // The month is reported one-based, the same as in getSelectedDate.
        onDateChangedListener?.onDateChanged(this, currentYear, currentMonth + 1, currentDay)
        Log.d("TAG", "notifyDateChanged: $currentYear ${currentMonth + 1} $currentDay")
    }

    interface OnDateChangedListener {
        fun onDateChanged(view: CustomDatePicker, year: Int, month: Int, day: Int)
    }
}
