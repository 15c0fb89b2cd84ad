/*
 * Inflates the hardkey remote layout and exposes its D-pad and volume buttons, so callers can
 * attach handlers.
 */
package cn.valsaro.device.dynamic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cn.valsaro.device.R

class HardkeyRemoteControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val dpadView: HardKeyDPadView
    val volumeUpView: View
    val volumeDownView: View

    init {
        // Inflating with this as parent but not attaching gives proper layout params; addView then
        // attaches it.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_hardkey_remote_control, this, false)
        addView(view)
        dpadView = view.findViewById(R.id.view_hardkey_dpad)
        volumeUpView = view.findViewById(R.id.btn_hardkey_volume_up)
        volumeDownView = view.findViewById(R.id.btn_hardkey_volume_down)
    }
}
