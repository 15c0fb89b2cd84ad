package cn.valsaro.device.dynamic.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutStartNavigateBinding
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlinx.coroutines.launch

class NavigationViewController(parent: ViewGroup, config: CommonViewConfig, val deviceServerId: Int, deviceTag: String) :
    BtDynamicViewHolderImpl<CommonViewConfig>(
        parent.context,
        LayoutInflater.from(parent.context).inflate(R.layout.layout_start_navigate, parent, false),
        config,
        deviceServerId,
        deviceTag
    ) {

    val binding = LayoutStartNavigateBinding.bind(view)
    private var supportChangeNaviType = false       //是否支持切换导航方式
    private var supportScreenCast = false       //是否支持屏幕投屏
    var alwaysVisible = true

    init {
        if (attachDevice?.isRetrofitDevice == true) {
            alwaysVisible = false
        }

        loadImage(binding.ivIcon)

        binding.start.text = title

        binding.root.setOnClickListener {
            checkNavigationPermission(context as FragmentActivity) {
                startNavi()
            }
            // Tracked on every click, whether or not the permission check passes.
            view.trackButtonClick("开始导航")
        }
    }

    private fun startNavi() {
        scope().launch {
            // Without a device bean nothing is opened.
            getDeviceBean()?.let { device ->
                toNaviLocation(
                    context as FragmentActivity,
                    device,
                    supportChangeNaviType,
                    supportScreenCast
                )

            }
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        // Posting queues the change on the view's thread, so calls apply in order and the last one
        // wins.
        view.post {
            // Domestic builds keep the entry shown even when hidden is requested; retrofit devices
            // clear alwaysVisible and follow the requested visibility.
            if (alwaysVisible && NBAppConfig.isDomestic()) {
                view.visibility = View.VISIBLE
                return@post
            }
            view.isVisible = visible
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Only a frame that carries the flag updates it; otherwise the previous value is kept.
        parseExtraBool("support_screen_cast", frame)?.let {
            supportScreenCast = it
        }
    }
}
