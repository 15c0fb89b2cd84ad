/*
 * A FrameLayout that centers each added child when its view type is exactly "center", copying the
 * given width and height into new centered params; any other type passes the params through
 * untouched.
 */
package cn.valsaro.device.dynamic

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class BoxFrameLayout(private val viewType: String, context: Context) : FrameLayout(context) {
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        Log.d("DynamicViewModels", "addView: viewType = $viewType")
        val isCenter = viewType == "center"
        // With null params, the centered child falls back to wrap content in both directions.
        val newLayoutParams = if (isCenter) LayoutParams(
            params?.width ?: LayoutParams.WRAP_CONTENT,
            params?.height ?: LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        ) else params
        super.addView(child, index, newLayoutParams)
    }
}
