/*
 * Binds the shared device title bar. It shows the device name, and a tap opens the authorization
 * list or the message center. It keeps the name and the unread-message dot current through two
 * coroutines, started from the constructor, that collect the name-change and message-count flows
 * in the root view's lifecycle scope. setDevice fills in the name, and setRatio fades the title
 * background.
 */
package cn.valsaro.device.detail

import android.util.Log
import android.view.View
import android.widget.ImageView
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.getAuthListEnableCache
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.DeviceCommonTitleBinding
import cn.valsaro.device.util.EditDeviceNameEvent
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.UpdateDeviceNameEvent
import cn.valsaro.support.message.MessageEventFlow
import cn.valsaro.support.message.MessageManager
import cn.valsaro.support.message.MessageNumEvent
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * describe 设备详情 title ViewHolder
 */
class DeviceTitleViewHolder(val binding: DeviceCommonTitleBinding) {
    val tvDeviceName = binding.tvDeviceName
    val imgMessage = binding.imgMessage
    val imgTirePressure: ImageView = binding.imgTirePressure
    /**
     * mutate() keeps the alpha changes from setRatio on this title's own drawable; this assumes
     * the root view has a background.
     */
    val background = binding.root.background.mutate()
    private var device: DeviceBean? = null

    init {
        tvDeviceName.setOnClickListener {
            Tracker.onClick(it)
            // While the tracking provider reports active tracking, the tap stops here and no
            // analytics event is sent.
            if((ProviderManager.getProvider("/track/provider") as TrackProvider).checkTracking()) {
                return@setOnClickListener
            }
            // Domestic builds with the cached auth-list flag on use the application's auth list;
            // every other case, including a null context, goes to the device manager's list.
            if( NBAppConfig.isDomestic  && binding.root.context?.let { getAuthListEnableCache(it) } == true) {
                DeviceApplication.toAuthList()
            } else {
                DeviceManager.toMyAuthList()
            }
            AnalyticsClient.trackButtonClick("dev", btnName = "切换车辆")
        }
        imgMessage.setOnClickListener {
            Tracker.onClick(it)
            MessageManager.toMessageCenter("dev")
        }
        // Sets the dot from the current unread count before the message flow sends any update.
        imgMessage.showDot = MessageManager.unreadNum > 0
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener{

            override fun onViewAttachedToWindow(v: View) {

            }

            override fun onViewDetachedFromWindow(v: View) {
                mJob?.cancel()
                mMsgJob?.cancel()
            }

        })
        handleEvent()
    }

    private var mJob: Job? = null

    private var mMsgJob: Job? = null

    fun setDevice(device: DeviceBean?) {
        this@DeviceTitleViewHolder.device = device
        tvDeviceName.text = device?.deviceOrBleName
    }

    fun setRatio(ratio: Float) {
        // Maps a ratio from 0 to 1 onto an alpha from 0 to 255; for example, 0.5 gives 127,
        // because toInt truncates 127.5.
        background.alpha = (255f * ratio).toInt()
    }

    private fun handleEvent() {
        mJob = binding.root.lifecycleScope.launch {
            // Both name events set the label the same way; other event types in this flow are
            // ignored.
            EventFlow.collect {
                when (it) {
                    is EditDeviceNameEvent -> {
                        Log.i(
                            "DeviceTitleViewHolder",
                            "改名: ${it.name} ${Thread.currentThread().name}"
                        )
                        tvDeviceName.text = it.name
                    }
                    is UpdateDeviceNameEvent -> {
                        Log.e(
                            "DeviceTitleViewHolder",
                            "更新名称: ${it.name} ${Thread.currentThread().name}"
                        )
                        tvDeviceName.text = it.name
                    }
                }
            }
        }
        mMsgJob = binding.root.lifecycleScope.launch {
            MessageEventFlow.collect { event ->
                when (event) {
                    is MessageNumEvent -> imgMessage.showDot = event.unreadNum > 0
                }
            }
        }
    }

}
