/*
 * Uses the v2 layout, icons and connecting asset in place of the base ones, and records a show
 * event each time the state becomes connected.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import cn.valsaro.commonlibs.event.trackButtonShow
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutBleImageV2Binding
import cn.valsaro.device.widget.detail.BleStatusButton.BleState

class BleStatusV2Button @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BleStatusButton(context, attrs, defStyleAttr) {
    @LayoutRes
    override fun getContentViewId(): Int {
        return R.layout.layout_ble_image_v2
    }

    override fun initView() {
        // This class binds to its own private field, so the base class's binding is never set here
        // and any base method that reads it would throw.
        mBinding = LayoutBleImageV2Binding.bind(mContextView)
    }

    override fun onStateUpdate() {
        mBinding.imageView.visibility = View.VISIBLE
        mBinding.svgaView.visibility = View.GONE
        when (state) {
            BleState.DISABLE -> mBinding.imageView.setImageResource(R.mipmap.ic_ble_disable_normal_v2)
            BleState.DISCONNECT -> mBinding.imageView.setImageResource(R.mipmap.ic_ble_disconnect_normal_v2)
            BleState.CONNECTING -> {
                mBinding.imageView.visibility = View.GONE
                mBinding.svgaView.visibility = View.VISIBLE
                // The asset file name comes from a string resource.
                parserSource(mBinding.svgaView, context.resources.getString(R.string.bt_connecting_v2))
            }
            BleState.CONNECTED -> {
                // Fires on every assignment of CONNECTED, including repeated ones.
                this.trackButtonShow("蓝牙")
                mBinding.imageView.setImageResource(R.mipmap.ic_ble_connected_v2)
            }
        }
    }

    private lateinit var mBinding: LayoutBleImageV2Binding
    /**
     * Must stay overridden, because the base version reads the base binding, which this subclass
     * never initialises.
     */
    override fun getImageView(): ImageView {
        return mBinding.imageView
    }
}
