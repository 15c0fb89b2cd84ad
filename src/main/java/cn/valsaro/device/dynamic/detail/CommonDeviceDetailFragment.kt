/*
 * Device detail screen for generic devices, built on DynamicDeviceDetailFragment with its own view
 * binding. It turns the immersive bar on and makes the title view its title bar. It picks the
 * status and navigation icon colors from dark mode and supplies the widget container as the view
 * container. After the base view setup, it fills the title from the device.
 */
package cn.valsaro.device.dynamic.detail

import android.view.ViewGroup

import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.FragmentCommonDeviceDetailBinding
import cn.valsaro.device.detail.DeviceTitleViewHolder

import com.gyf.immersionbar.ImmersionBar

/**
 * 通用设备页面
 */
class CommonDeviceDetailFragment(deviceBean: DeviceBean) :
    DynamicDeviceDetailFragment<FragmentCommonDeviceDetailBinding>(deviceBean) {
    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun getContentViewId(): Int = R.layout.fragment_common_device_detail

    override fun initImmersionBar() {
        initMainImmersionBar()
    }

    override fun appendMainImmersionBarParams(immersionBar: ImmersionBar?) {
        immersionBar?.titleBar(R.id.title)
        // Dark icons are used only outside dark mode, so the icons stay light on a dark
        // background.
        immersionBar?.statusBarDarkFont(!requireActivity().isDarkMode(), 0.2f)
        immersionBar?.navigationBarDarkIcon(!requireActivity().isDarkMode(), 0.2f)
    }

    override fun getTitleViewId(): Int {
        // 0 means no title view id; the title is given through getImmersionTitleView instead.
        return 0
    }

    override fun getImmersionTitleView(): ViewGroup? {
        return binding.title.root
    }

    override val viewContainer: ViewGroup get() {
        return binding.widgetContainer
    }

    override fun initView() {
        // The base setup runs first; the title is filled only after that.
        super.initView()
        val titleViewHolder = DeviceTitleViewHolder(binding.title)
        titleViewHolder.setDevice(deviceBean)
    }
}
