/*
 * Adds a settings-search entry to the device detail screen, but only for devices that are not
 * shared and only when the setting search service reports the capability as available for the
 * given device id. The availability check runs on the IO dispatcher inside the host context's
 * lifecycle scope, so the context must be a LifecycleOwner. The entry view is inflated and added
 * only when the check returns true. Tapping it asks the same service to open the search, passing
 * the device id and tag as extras.
 */
package cn.valsaro.device.widget

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.LayoutDeviceSettingSearchBinding
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_NO_FOUND
import cn.valsaro.nbvapp.api.service.ISettingSearchService
import cn.valsaro.nbvapp.cache.NbVAppServiceWarehouse
import cn.valsaro.nbvapp.logger.NbVAppLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设备详情页搜索入口
 */
class DeviceSearchView @JvmOverloads constructor(
    context: Context,
    val deviceBean: DeviceBean,
    deviceId: Int,
    val deviceTag : String
) : FrameLayout(context) {

    private lateinit var binding: LayoutDeviceSettingSearchBinding

    init {
        // Shared devices map to null, so the whole block is skipped and this view stays empty.
        val bean = if (deviceBean.isShareDevice) null else deviceBean
        bean?.let {
            (context as LifecycleOwner).lifecycleScope.launch {
                val isAvailable = withContext(Dispatchers.IO) {
                    // A missing service yields false, which also leaves the view empty.
                    findSettingSearchService()?.isCapabilitySearchAvailable(deviceId) ?: false
                }

                if (!isAvailable) return@launch

                LayoutInflater.from(context)
                    .inflate(R.layout.layout_device_setting_search, this@DeviceSearchView, false)
                    .apply {
                        addView(this)
                        binding = LayoutDeviceSettingSearchBinding.bind(this)

                        setOnClickListener{
                            val intent = Intent()
                            intent.putExtra("deviceId", deviceId)
                            intent.putExtra("deviceTag", deviceTag)
                            // The launcher is bound to the host activity before the search is
                            // entered; here the context must be a FragmentActivity, or the cast
                            // throws.
                            NbVApp.bindLauncher(context as FragmentActivity)
                            findSettingSearchService()?.enterCapabilitySearch(intent)

                            AnalyticsClient.trackButtonClick("dev_mre", null, "搜索设置项")
                        }
                        AnalyticsClient.trackButtonShow("dev_mre", null, "搜索设置项")
                    }
            }
        }
    }

    // Looks up the registered setting search service, logging when it is missing
    private fun findSettingSearchService(): ISettingSearchService? {
        val initializer = NbVAppServiceWarehouse.findServiceByName(
            NbVApp.getServiceName(ISettingSearchService::class.java)
        )
        return if (initializer != null) {
            initializer as ISettingSearchService
        } else {
            NbVAppLogger.error(NbVApp.javaClass, ERROR_SERVICE_NO_FOUND)
            null
        }
    }
}
