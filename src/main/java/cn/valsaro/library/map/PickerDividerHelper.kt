/*
 * Passes the given selection divider height straight through to an HourPicker.
 */
package cn.valsaro.library.map

import cn.valsaro.device.dynamic.viewHolder.HourPicker

internal object PickerDividerHelper {

    fun setDividerHeight(picker: HourPicker, height: Int) {
        picker.setSelectionDividerHeight(height)
    }
}
