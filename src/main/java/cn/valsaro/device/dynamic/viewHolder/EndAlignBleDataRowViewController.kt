/*
 * A data row that adds every child except the final one through the normal row layout. The final
 * child goes to the row's end through rowWithHangView. Children are counted against
 * config.subviews size, so they must arrive one at a time.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig

class EndAlignBleDataRowViewController(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceId: Int,
    deviceTag: String
) : BleDataRowViewController(context, config, deviceId, deviceTag) {

    /**
     * With null subviews the target is 0, which the count never matches, so every child takes the
     * normal path.
     */
    private fun isLast(): Boolean {
        return childrenIndex == (config.subviews?.size ?: 0)
    }

    private var childrenIndex = 0

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Incremented first, so counting starts at 1. With 3 subviews, the third call sees 3 == 3
        // and goes to the end.
        childrenIndex += 1
        if (!isLast()) {
            super.addView(child, index, params)
            return
        }
        child?.let {
            rowWithHangView.addItemViewAtEnd(it)
        }
        // Refreshes row visibility only after the end item is placed.
        updateDataRowVisible()
    }
}
