/*
 * Shows the cube device detail screen on top of the dynamic detail fragment. It sets up the title
 * bar, the themed background and the bottom sheet. It also moves and fades the animation view as
 * the sheet slides or the refresh header is dragged. The superclass sends the config, slide,
 * header and Bluetooth callbacks; each override calls super first and then updates this layout.
 * Connecting and disconnecting toggle the animation view's btConnect flag.
 */
package cn.valsaro.device.cube

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.balance.viewHolder.BleTipsViewController
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.detail.DeviceTitleViewHolder
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.detail.DynamicDeviceDetailFragment
import cn.valsaro.device.databinding.FragmentCubeDetailBinding
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshHeader

class CubeDeviceDetailFragment(deviceBean: DeviceBean) :
    DynamicDeviceDetailFragment<FragmentCubeDetailBinding>(deviceBean) {

    override val viewContainer: ViewGroup get() = binding.widgetContainer

    /**
     * Returns 0, so no separate title layout is given; the title is taken from the content
     * layout's binding.
     */
    override fun getTitleViewId(): Int = 0

    override fun getContentViewId(): Int = R.layout.fragment_cube_detail

    override fun initImmersionBar() {
        initMainImmersionBar()
    }

    override fun immersionBarEnabled(): Boolean = true

    override fun appendMainImmersionBarParams(immersionBar: ImmersionBar?) {
        immersionBar?.titleBar(R.id.title)
    }

    override fun getImmersionTitleView(): View? = binding.title.root

    override fun initView() {
        super.initView()
        binding.title.also {
            DeviceTitleViewHolder(it).setDevice(deviceBean)
        }
        // mutate() gives this title its own drawable state, so setting alpha to 0 leaves other
        // users of that drawable unchanged and the title starts fully transparent.
        titleBackground = binding.title.root.background?.mutate()?.also { it.alpha=0 }
        binding.title.root.background = titleBackground
        binding.root.setBackgroundResource(
            if(context?.isDarkMode() == true)  R.mipmap.coolplay_detail_bg_dark
            else R.mipmap.coolplay_detail_bg_light
        )
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)
        bottomSheet?.background =
            ColorDrawable(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.device_detail_title_color
                )
            )
    }

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        super.onConfigLoad(deviceConfig, pageConfig)
        deviceBean?.also {
            // The tips controller is created only when deviceBean is non-null, and it is tied to
            // the tips card and the widget container; this class keeps no reference to it.
            BleTipsViewController(
                requireContext(),
                it.vehicleType,
                getDeviceTag(it),
                binding.tipsCardView,
                viewContainer
            )
        }
    }


    private var titleBackground: Drawable?=null

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        super.onSlide(bottomSheet, slideOffset)
        // Fades the animation view as the sheet rises: offset 0 gives alpha 1, 0.5 gives 0.4, and
        // about 0.83 reaches 0.
        binding.animView.alpha = (1f - slideOffset * 1.2f)
    }

    override fun onHeaderMoving(
        header: RefreshHeader?,
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        maxDragHeight: Int
    ) {
        super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight)
        // Shifts the animation view down by the header's pull offset in pixels, so it follows the
        // content while the header is dragged.
        binding.animView.translationY = offset.toFloat()
    }

    override fun onConnected(device: NbBluetoothDevice) {
        super.onConnected(device)
        binding.animView.btConnect = true
    }

    override fun onDisconnected(device: NbBluetoothDevice) {
        super.onDisconnected(device)
        binding.animView.btConnect = false
    }
}
