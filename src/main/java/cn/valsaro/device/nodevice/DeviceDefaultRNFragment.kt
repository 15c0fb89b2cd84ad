package cn.valsaro.device.nodevice

import android.os.Bundle
import cn.valsaro.device.R
import cn.valsaro.device.databinding.FragmentThemeBinding
import cn.valsaro.react.fragment.NBReactLazyFragment

/**
 * 无设备时的设备页（国内），由 RN 渲染；海外用 DeviceDefaultFragment。
 */
class DeviceDefaultRNFragment : NBReactLazyFragment<FragmentThemeBinding>() {

    companion object {
        @JvmStatic
        fun newInstance() = DeviceDefaultRNFragment()
    }

    override fun getModuleName(): String = "DeviceModule"

    override fun getRouteName(): String = "DeviceDefault"

    override fun getParams(): Bundle = Bundle()

    override fun getContentViewId(): Int = R.layout.fragment_theme

    override fun getTitleViewId(): Int = 0

    override fun getPageId(): String = "dev_null"
}
