/*
 * Shows a fallback screen for a device this app does not handle. The screen offers a button that
 * either opens another app or sends the user to a web page. initView picks the header from the
 * "device" argument: a DeviceBean gets the device title view, and anything else gets a plain title
 * with a back button. newInstance stores the device in the arguments. open launches the fragment
 * through SimpleFragmentActivity and passes no device. The button label and its click action both
 * depend on one install check made while the view is built.
 */
package cn.valsaro.device

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.base.SimpleFragmentActivity
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.LayoutDeviceUnsupportBinding
import cn.valsaro.device.detail.DeviceTitleViewHolder
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.IntentUtils

import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar

class UnsupportedDeviceFragment : BaseFragment<LayoutDeviceUnsupportBinding>() {

    override fun getTitleViewId(): Int = 0

    override fun getContentViewId(): Int = R.layout.layout_device_unsupport

    override fun initImmersionBar() {
        initMainImmersionBar()
    }

    override fun appendMainImmersionBarParams(immersionBar: ImmersionBar?) {
        // Lets ImmersionBar add status-bar height as top margin to titleLayout so the header is
        // not drawn under the status bar.
        immersionBar?.titleBarMarginTop(R.id.titleLayout)
    }

    override fun getImmersionTitleView(): View = binding.titleLayout

    override fun initView() {
        SplashFrameManager.recordNode("UnsupportedDeviceFragment")
        SplashFrameManager.addAttribute("ff_page", "不支持设备页")
        SplashFrameManager.recordFirstFrame()
        // Null when the argument is absent or newInstance got null. The is-check below also
        // rejects any other Serializable type.
        val device = arguments?.getSerializable(KEY_DEVICE)
        if (device is DeviceBean) {
            val holder = DeviceTitleViewHolder(binding.title)
            holder.setDevice(device)
            holder.setRatio(0f)
        } else {
            // Hides the device header and shows the common title in its place, with its background
            // removed and a back button that finishes the host activity.
            binding.title.root.visibility = View.GONE

            binding.commonTitle.apply {
                root.visibility = View.VISIBLE
                root.background = null
                imgBack.setOnClickListener {
                    Tracker.onClick(it)
                    activity?.finish()
                }
            }
        }

        val btnExperience = binding.btnDownloadOrOpen
        val targetPkgName = if (NBAppConfig.isDomestic()) {
            "cn.valsaro.lite"
        } else {
            "com.valsaro.lite"
        }
        // Checked once per initView, so installing or removing the target app while the page is
        // open does not update the label or the click action.
        val isInstalled = AppUtils.isApkInstalled(btnExperience.context, targetPkgName)
        btnExperience.text = if (isInstalled) {
            getString(cn.valsaro.device.R.string.open_valsaro_lite)
        } else {
            getString(cn.valsaro.device.R.string.download_app_lite)
        }
        btnExperience.setOnClickListener {
            Tracker.onClick(it)
            if (isInstalled) {
                // The trailing lambda falls back to the same web page that is opened when the app
                // is not installed.
                IntentUtils.performLaunch(
                    btnExperience.context,
                    null,
                    targetPkgName
                ) {
                    openValsaRoUrl()
                }
            } else {
                openValsaRoUrl()
            }
        }
        binding.ivBg.setImageResource(
            if (context != null && requireContext().isDarkMode()) {
                R.mipmap.img_bg_app_lite_dark
            } else {
                R.mipmap.img_bg_app_lite_light
            }
        )
    }

    private fun openValsaRoUrl() {
        // The web address depends on the same isDomestic flag that picks the package name.
        val url = if (NBAppConfig.isDomestic()) {
            "https://z.app.example/url/410"
        } else {
            "https://z.app.example/url/483"
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    override fun immersionBarEnabled(): Boolean = true

    companion object {

        private const val KEY_DEVICE = "device"
        /**
         * A null device is still stored, and initView then takes the common-title branch.
         */
        fun newInstance(device: DeviceBean?): UnsupportedDeviceFragment {
            return UnsupportedDeviceFragment().apply {
                this.arguments = Bundle().also {
                    it.putSerializable(KEY_DEVICE, device)
                }
            }
        }

        fun open(context: Context) {
            SimpleFragmentActivity.openFor(context, UnsupportedDeviceFragment::class.java)
        }
    }

}
