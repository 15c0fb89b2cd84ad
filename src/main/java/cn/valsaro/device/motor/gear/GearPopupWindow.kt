/*
 * Wrap-content popup whose inflated layout supplies a container that callers fill through addView;
 * it takes focus and is set to close on an outside touch.
 */
package cn.valsaro.device.motor.gear

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import cn.valsaro.commonres.R

class GearPopupWindow(context: Context) : PopupWindow(context) {

    private val mView: View = LayoutInflater.from(context).inflate(R.layout.pop_window_layout, null)

    private val mLLContainer: LinearLayout

    init {
        contentView = mView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        update()
        setBackgroundDrawable(ColorDrawable())//点击空白处消失
        mLLContainer = mView.findViewById(R.id.ll_container)
    }

    fun addView(view: View) {
        mLLContainer.addView(view)
        // Refreshes the popup after each added child so that an already shown window can reflect
        // the new content.
        update()
    }

}
