/*
 * Provides a NumberPicker that labels each integer in a range with its toHour() text and restyles
 * the selection divider to 1 dp, using the number_picker_divider colour. initWithRange sets the
 * bounds, then the labels, then the divider.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.Range
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import cn.valsaro.device.R
import cn.valsaro.library.bluetooth.dynamic.config.toHour
import cn.valsaro.tools.util.DisplayUtils
import com.apkfuns.logutils.LogUtils

class HourPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.numberPickerStyle
) :
    NumberPicker(context, attrs, defStyleAttr) {

    fun initWithRange(range: Range<Int>) {
        minValue = range.lower
        maxValue = range.upper
        // Builds one label per value, for example 0..23 gives 24 labels, which matches the upper -
        // lower + 1 slots between the bounds.
        displayedValues = (range.lower..range.upper).map { it.toHour() }.toTypedArray()
        changeDivider()
    }

    private fun changeDivider() {
        try {
            // The field lookup runs before the version check, so if it fails, the divider height
            // is not set on any version.
            val dividerField = NumberPicker::class.java.getDeclaredField("mSelectionDividerHeight")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                selectionDividerHeight = DisplayUtils.dp2px(1f).toInt()
            } else {
                dividerField.isAccessible = true
                dividerField.set(this, DisplayUtils.dp2px(1f).toInt())
            }
            // The colour is set through the private field on every version.
            val colorField = NumberPicker::class.java.getDeclaredField("mSelectionDivider")
            colorField.isAccessible = true
            colorField.set(this, ColorDrawable(ContextCompat.getColor(context, R.color.number_picker_divider)))

        } catch (e: Exception) {
            // Any reflection failure is logged, and the steps after it are skipped, so the picker
            // keeps its default divider.
            LogUtils.e(e)
        }
    }
}
