/*
 * Binds the dynamic column detail screen to its layout, giving the base class its scroll view,
 * refresh layout, title, header background and widget container from FragmentSpsDetailBinding. The
 * view model comes from a ViewModelProvider scoped to this fragment, so an existing
 * SpsDetailViewModel is reused rather than rebuilt. On attach it runs the car-link setup with the
 * hosting activity's intent as a cold start, logging and reporting any failure to analytics.
 * initView then picks the header image by dark mode.
 */
package cn.valsaro.device.sps

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.DeviceCommonTitleBinding
import cn.valsaro.device.databinding.FragmentSpsDetailBinding
import cn.valsaro.device.dynamic.DynamicColumnDeviceDetailFragment
import cn.valsaro.device.dynamic.DynamicPageViewModel

import com.scwang.smart.refresh.layout.SmartRefreshLayout

class SpsDeviceDetailFragment(deviceBean: DeviceBean) :
    DynamicColumnDeviceDetailFragment<FragmentSpsDetailBinding>(deviceBean) {

    override val scrollView: NestedScrollView
        get() = binding.scrollView
    override val refreshLayout: SmartRefreshLayout
        get() = binding.refreshLayout
    override val titleBinding: DeviceCommonTitleBinding
        get() = binding.title
    override val headerBgView: View
        get() = binding.headerBg

    override fun getContentViewId(): Int = R.layout.fragment_sps_detail

    override val viewContainer: ViewGroup get() {
        return binding.widgetContainer
    }

    override fun createViewModel(
        deviceBean: DeviceBean,
        configName: String
    ): DynamicPageViewModel {
        // The cast to T holds because get requests SpsDetailViewModel, the only class this factory
        // builds; aClass is ignored.
        @Suppress("UNCHECKED_CAST")
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                // activity as Context throws if the fragment has no activity when the provider
                // first creates the model.
                return SpsDetailViewModel(
                    activity as Context,
                    this@SpsDeviceDetailFragment,
                    deviceBean,
                    configName
                ) as T
            }
        }).get(SpsDetailViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // runCatching keeps any exception, including a null activity hitting activity!!, from
        // failing onAttach. A null message is reported as "unknown".
        runCatching {
            SpsCarLinkManager.initSync()
            SpsCarLinkManager.onReceiveIntent(context, activity!!.intent, true)
        }.onFailure {
            Log.d("SpsDeviceDetailFragment", "initView: ${Log.getStackTraceString(it)}")
            AnalyticsClient.track(
                "carbit_init_error", mapOf("error" to (it.message ?: "unknown"))
            )
        }
    }

    override fun initView() {
        super.initView()
        updateHeadBgImageBrand()
    }

    private fun updateHeadBgImageBrand() {
        binding.vHeadBg.setImageResource(
            if (requireContext().isDarkMode()) R.mipmap.brand_segway_detail_head_bg_dark
            else R.mipmap.brand_segway_detail_head_bg_light
        )
    }
}
