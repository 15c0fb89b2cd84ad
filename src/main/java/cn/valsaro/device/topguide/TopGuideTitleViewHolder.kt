/*
 * Drives the title bar of the device detail screen. It shows the device name, sends taps on the
 * name to an authorization list and taps on the message icon to the message center. It keeps the
 * name and the unread dot current by collecting two event flows in the root view's lifecycleScope.
 * Both collectors are launched once, from init through handleEvent, and are cancelled when the
 * root view detaches from its window.
 */
package cn.valsaro.device.topguide

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.getAuthListEnableCache
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.FragmentTopGuideDeviceDetailBinding
import cn.valsaro.device.util.EditDeviceNameEvent
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.UpdateDeviceNameEvent
import cn.valsaro.device.widget.IconImageView
import cn.valsaro.support.message.MessageEventFlow
import cn.valsaro.support.message.MessageManager
import cn.valsaro.support.message.MessageNumEvent

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TopGuideTitleViewHolder(val binding: FragmentTopGuideDeviceDetailBinding) {

    private var device: DeviceBean? = null

    val tvDeviceName: TextView = binding.tvDeviceName
    val imgMessage: IconImageView = binding.imgMessage
    val imgTirePressure: ImageView = binding.imgTirePressure

    /**
     * Holds the EventFlow collector so the detach listener can cancel it; mMsgJob does the same
     * for the MessageEventFlow collector.
     */
    private var mJob: Job? = null
    private var mMsgJob: Job? = null

    init {
        tvDeviceName.setOnClickListener {
            Tracker.onClick(it)
            // When the tracking check returns true, the tap ends here, with no navigation and no
            // analytics events.
            if ((ProviderManager.getProvider("/track/provider") as TrackProvider).checkTracking()) {
                return@setOnClickListener
            }
            val context = binding.root.context
            // The DeviceApplication auth list opens only when all three checks pass: a domestic
            // build, a non-null context and an enabled cached auth-list flag. If any check fails,
            // the DeviceManager list opens instead.
            if (NBAppConfig.isDomestic() && context != null && getAuthListEnableCache(context)) {
                DeviceApplication.toAuthList()
            } else {
                DeviceManager.toMyAuthList()
            }
            // A single tap records two separate click events, both under page id "dev".
            AnalyticsClient.trackButtonClick(
                pgId = "dev",
                btnName = "切换车辆"
            )
            AnalyticsClient.trackButtonClick(
                pgId = "dev",
                btnName = "设备切换"
            )
        }
        imgMessage.setOnClickListener {
            Tracker.onClick(it)
            AnalyticsClient.trackButtonClick(
                pgId = "dev",
                btnName = "消息"
            )
            MessageManager.toMessageCenter("dev")
        }
        // Sets the dot from the current unread count so it is right before the first
        // MessageNumEvent arrives; for example, 0 hides it and 3 shows it.
        imgMessage.showDot = MessageManager.unreadNum > 0

        // Attaching does nothing, so once the jobs are cancelled on detach, attaching the view
        // again does not restart the collectors.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                mJob?.cancel()
                mMsgJob?.cancel()
            }
        })
        handleEvent()
    }

    /**
     * Passing null sets the text to null, which leaves the name view empty. Any later name event
     * overwrites the text set here.
     */
    fun setDevice(device: DeviceBean?) {
        this.device = device
        tvDeviceName.text = device?.deviceOrBleName
    }

    private fun handleEvent() {
        mJob = binding.root.lifecycleScope.launch {
            EventFlow.collect {
                // Edit and update events both replace the shown name in the same way, and all
                // other event types are ignored.
                when (it) {
                    is EditDeviceNameEvent -> {
                        Log.i("DeviceTitleViewHolder", "改名: ${it.name} ${Thread.currentThread().name}")
                        tvDeviceName.text = it.name
                    }
                    is UpdateDeviceNameEvent -> {
                        Log.e("DeviceTitleViewHolder", "更新名称: ${it.name} ${Thread.currentThread().name}")
                        tvDeviceName.text = it.name
                    }
                }
            }
        }

        mMsgJob = binding.root.lifecycleScope.launch {
            MessageEventFlow.collect {
                when (it) {
                    is MessageNumEvent -> {
                        // The dot follows each pushed unread count, so any count above zero shows
                        // it.
                        imgMessage.showDot = it.unreadNum > 0
                    }
                }
            }
        }
    }
}
