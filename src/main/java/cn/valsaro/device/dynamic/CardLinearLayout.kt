/*
 * A LinearLayout that keeps its first two children itself; every later child goes into childView
 * as a full-width, wrap-height entry, and the given index and params are ignored.
 */
package cn.valsaro.device.dynamic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class CardLinearLayout(private val childView: LinearLayout, context: Context) :
    LinearLayout(context) {
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (childCount < 2) {
            super.addView(child, index, params)
        } else {
            childView.addView(child, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
