/*
 * Default behavior for detail pages: builds the page view model through a factory, and when a
 * connect config arrives with cached data commands, adds a hidden tagged container and fills it
 * through addCacheView.
 */
package cn.valsaro.device.dynamic.detail

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.DynamicPage
import cn.valsaro.device.dynamic.DynamicPageViewModel
import cn.valsaro.library.bluetooth.dynamic.config.VerifyConfig

interface DynamicDetailPage: DynamicPage {


    /**
     * The provider reuses an existing instance for the same owner, so later calls keep the first
     * device and config name; the factory ignores the requested class.
     */
    override fun createViewModel(deviceBean:DeviceBean,configName:String): DynamicPageViewModel {

        return ViewModelProvider(viewModelStoreOwner,object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                val context = viewContainer.context
                return DynamicDetailPageViewModel(context, lifecycleOwner, deviceBean,configName) as T
            }
        })[DynamicDetailPageViewModel::class.java]
    }

    /**
     * Each call adds another container; if there is no command list or no cache container, nothing
     * is added.
     */
    fun onConnectConfigLoad(config: VerifyConfig) {
        val dataCommandList = config.cacheDataCommandList ?: return
        cacheViewContainer?.let { container->
            Log.d("DynamicDetail","addCacheView: ")
            val connectCacheViewGroup = FrameLayout(container.context)
            connectCacheViewGroup.visibility =View.GONE
            connectCacheViewGroup.tag = "connectCacheView"
            container.addView(connectCacheViewGroup)
            addCacheView(connectCacheViewGroup, attachDevice.vehicleType,getDeviceTag(attachDevice),dataCommandList)
        }
        Log.d("DynamicDetail","onConnectConfigLoad: ")
    }
}
