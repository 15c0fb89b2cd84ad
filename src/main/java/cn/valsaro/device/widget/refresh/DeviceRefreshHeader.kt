/*
 * Pull-to-refresh header for SmartRefreshLayout that inflates its own layout and animates one
 * child view, header. While the user drags, the refresh layout calls onMoving, and the view's
 * alpha and scale follow the pull percent. onStateChanged shows the view when the state becomes
 * PullDownToRefresh and hides it on None or RefreshFinish. init hides it so it matches the idle
 * state before the first drag.
 */
package cn.valsaro.device.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDeviceRefreshHeaderBinding
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

class DeviceRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    private val binding: LayoutDeviceRefreshHeaderBinding

    init {
        binding = LayoutDeviceRefreshHeaderBinding.bind(
            SimpleComponent.inflate(
                context,
                R.layout.layout_device_refresh_header,
                this
            )
        )
        binding.header.visibility = View.GONE
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        var scale: Float = percent
        // Percent rises above 1 once the drag passes the header height; for example, 1.4 is
        // clamped to 1 so the view never grows past full size or opacity.
        if (percent > 1f) {
            scale = 1f
        }
        binding.header.alpha = scale
        binding.header.scaleX = scale
        binding.header.scaleY = scale
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Other states, such as Refreshing, keep the current visibility.
        when (newState) {
            RefreshState.None -> binding.header.visibility = View.GONE
            RefreshState.PullDownToRefresh -> binding.header.visibility = View.VISIBLE
            RefreshState.RefreshFinish -> binding.header.visibility = View.GONE
            else -> {}
        }
    }
}
