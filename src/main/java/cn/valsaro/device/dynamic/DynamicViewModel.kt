/*
 * Contract for a dynamic view builder identified by id. The default generateView ignores the
 * config and returns a TextView showing the not-supported-view-type string.
 */
package cn.valsaro.device.dynamic

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valsaro.device.R

interface DynamicViewModel {
    val id: String

    fun generateView(
        parent: ViewGroup,
        viewType: String?,
        viewConfigJson: String,
        deviceId: Int,
        deviceTag: String
    ): View? {
        return TextView(parent.context).apply { text = parent.context.getString(R.string.not_support_view_type) }
    }
}
