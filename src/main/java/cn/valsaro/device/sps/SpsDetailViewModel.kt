/*
 * Detail-page view model for this device type that extends the dynamic page model by one step.
 * After the parent handles a finished request, it launches a coroutine that passes the response to
 * SpsDevice.applyNetData for the bound device.
 */
package cn.valsaro.device.sps

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.detail.DynamicDetailPageViewModel
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig

import kotlinx.coroutines.launch

class SpsDetailViewModel(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    device: DeviceBean,
    configName: String
) : DynamicDetailPageViewModel(context, lifecycleOwner, device, configName) {

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // super runs first, so the parent's handling is done before this starts. Being in
        // viewModelScope, the work is cancelled when the view model is cleared.
        viewModelScope.launch {
            SpsDevice.applyNetData(device, config.response)
        }
    }
}
