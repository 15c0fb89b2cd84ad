/*
 * Extends the dynamic detail page view model to keep a scooter brand value after each finished
 * request. A successful response with an integer "brand_type" is stored under "brand" in
 * DeviceDataManager and published, but only while no brand is known. Responses from the device
 * static-data endpoint may then replace it with their integer "brand" value.
 */
package cn.valsaro.device.scooter

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.asLiveData
import cn.valsaro.device.dynamic.detail.DynamicDetailPageViewModel
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig

import kotlinx.coroutines.launch

class ScooterDetailViewModel(context: Context, lifecycleOwner: LifecycleOwner, device: DeviceBean, configName: String) :
        DynamicDetailPageViewModel(context, lifecycleOwner, device, configName) {

    /**
     * -1 marks that no brand is known yet, which lets the first integer brand_type through.
     */
    private val _brandType = MutableLiveData(-1)
    val brandType: LiveData<Int> = _brandType.asLiveData()

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        // The base class handles the request first; the brand steps only add to that handling.
        super.onRequestFinish(deviceTag, deviceConfig, config)

        viewModelScope.launch {
            val response = config.response ?: return@launch
            if (!response.success) return@launch

            // 获取 车辆类别
            val brandValue = response.value("brand_type")
            if (brandValue is Int && _brandType.value == -1) {
                DeviceDataManager.putValue(deviceTag, "brand", brandValue)
                _brandType.postValue(brandValue)
            }

            // Only static-data responses go on to the model step below.
            if (!config.url.contains("app-api/device/v2/device-static-data")) return@launch

            // 获取整车机型号
            val modelValue = response.value("brand")
            // Unlike brand_type, this value is written even when a brand is already set, so it
            // replaces the stored "brand" entry.
            if (modelValue is Int) {
                DeviceDataManager.putValue(deviceTag, "brand", modelValue)
                _brandType.postValue(modelValue)
            }
        }
    }
}
