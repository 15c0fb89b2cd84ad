/*
 * Inflates the speaker detail header and hands its device image and BLE button to a
 * `DynamicDetailHead`, which is started and stopped with window attach and detach. Child views
 * other than the header itself are placed in the header's function container. When a request
 * finishes, the device image for the current light or dark theme is loaded with an MD5 check. The
 * current device's stored image URLs are then filled in from the same response.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutSpeakerHeadBinding
import cn.valsaro.device.dynamic.detail.DynamicDetailHead
import cn.valsaro.device.dynamic.network.loadImageVerifyMd5
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Description: 音箱详情头部卡片的ViewHolder
 */
class DynamicSpeakerDetailHeadCardViewController(
    parent: ViewGroup,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    deviceTag: String,
) : BtDynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(
    context = parent.context,
    view = LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_speaker_head, parent, false),
    config = config,
    deviceId = deviceServerId,
    deviceTag = deviceTag,
) {
    private val detailHead = DynamicDetailHead()
    private val bind = LayoutSpeakerHeadBinding.bind(view)

    init {
        // These fields are set at construction, before any attach callback can reach `detailHead`.
        detailHead.deviceBean = getDeviceBean()
        detailHead.deviceImageView = bind.imgDevice
        detailHead.bleStatusButton = bind.imgBle
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Only the header's own view goes to super. Every other child is appended to
        // `funcViewContainer`, and the given index is ignored.
        if (child == view) {
            super.addView(child, index, params)
        } else {
            if (params != null) {
                bind.funcViewContainer.addView(child, params)
            } else {
                // Without params, a child takes full width and wraps its height.
                bind.funcViewContainer.addView(
                    child,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                )
            }
        }
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // The dark-mode check uses the context at the time the response arrives, so only that
        // theme's image is loaded now.
        scope().launch(Dispatchers.Main) {
            val imgKey =
                if (context.isDarkMode()) "v6_dark_img_url" else "v6_light_img_url"
            // A missing key or empty value skips loading and keeps the current image.
            val imgUrl = config.response?.value(imgKey)?.toString() ?: ""
            if (imgUrl.isNotEmpty()) {
                loadImageVerifyMd5(imgUrl, 
                    bind.imgDevice
                )
            }
            // This uses `DeviceManager`'s current device bean, not the one given to `detailHead`
            // in init; when it is null, nothing is stored.
            val deviceBean = DeviceManager.getCurrentDeviceBean() ?: return@launch
            // The stored device images are only filled in when at least one of them is missing.
            // A key absent from the response keeps the stored value.
            if (!deviceBean.imgUrlVehicleIndex.isNullOrEmpty() && !deviceBean.imgUrlDarkVehicleIndex.isNullOrEmpty()) return@launch
            deviceBean.imgUrlVehicleIndex = config.response?.value("v6_light_img_url")?.toString()
                ?: deviceBean.imgUrlVehicleIndex
            deviceBean.imgUrlDarkVehicleIndex = config.response?.value("v6_dark_img_url")?.toString()
                ?: deviceBean.imgUrlDarkVehicleIndex
            // The updated bean is saved only after the early return above is passed, meaning at
            // least one URL was missing.
            DeviceManager.updateCurrentDeviceImg(deviceBean)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Super runs first, then `detailHead` is started; detach mirrors this with the same order.
        detailHead.onAttachToWindow()
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        detailHead.onDetachFromWindow()
    }
}
