/*
 * Builds the balance device's detail header card and routes data views into it. Its root is a
 * BalanceDetailHeadCardView whose device image and Bluetooth state button are handed to a
 * DynamicDetailHead, which is started and stopped with window attach and detach. Child views other
 * than the root go into the card's data container. Bluetooth float results stamp an update time,
 * and once a request finishes that time is compared with the server cache's last update time.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.detail.DynamicDetailHead
import cn.valsaro.device.dynamic.detail.IDynamicDetailHead
import cn.valsaro.device.dynamic.network.loadImageVerifyMd5
import cn.valsaro.device.widget.detail.BalanceDetailHeadCardView
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DynamicBalanceDetailHeadCardViewHolder(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(
    context, BalanceDetailHeadCardView(context),
    config,
    deviceServerId,
    deviceTag
) {
    private val cardView: BalanceDetailHeadCardView
    private val detailHead: IDynamicDetailHead
    private val dataContainer: ViewGroup?
    private val dataContainerParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )

    /**
     * Server time in seconds of the latest parsed Bluetooth float; it stays 0 until one arrives.
     */
    private var btDataUpdateTime: Long = 0 // 蓝牙数据更新时间

    init {
        cardView = view as BalanceDetailHeadCardView

        detailHead = DynamicDetailHead().also {
            it.deviceBean = deviceBean
            it.deviceImageView = cardView.getBinding().imgDevice
            it.bleStatusButton = cardView.getBleStateButton()
        }
        dataContainer =
            cardView.findViewById<ViewGroup>(R.id.dataViewContainer)
        // Tapping the image pulses both axes down to 90% of scaleY and ends both at scaleY over
        // 200 ms. A toast is shown afterwards only when the context is an Activity.
        cardView.getBinding().imgDevice.setOnClickListener {
            Tracker.onClick(it)
            val sx = it.scaleX
            val sy = it.scaleY
            val sf = 0.9f * sy
            val animatorX = ObjectAnimator.ofFloat(it, "scaleX", sx, sf, sy)
            val animatorY = ObjectAnimator.ofFloat(it, "scaleY", sy, sf, sy)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 200
            animatorSet.play(animatorX).with(animatorY)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (context is Activity) {
                        context.showToast("开发中")
                    }
                }
            })
            animatorSet.start()
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The holder's own root is passed to the base class. Every other child is placed in the
        // data container with one shared wrap-content params object, and is not added if that
        // container was not found.
        if (child == view) {
            super.addView(child, index, params)
        } else {
            dataContainer?.addView(child, dataContainerParams)
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        frame.getShort()
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // Records when Bluetooth data last arrived, in the server-clock seconds that
        // onRequestFinish compares against.
        btDataUpdateTime = AppRegister.getServerTimeInSeconds()
    }


    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Runs on the main dispatcher and stops early when the server cache holds no last-update
        // time.
        scope().launch(Dispatchers.Main) {
            val serverTime = getFromServerCache("lastupdatetime") ?: return@launch
            // 蓝牙数据不比服务端数据旧时不使用服务端数据
            val dataIsNew = serverTime.toString().toLongOrNull()?.let {
                it <= btDataUpdateTime
            } ?: (btDataUpdateTime != 0L)
            if (!dataIsNew) {
                getFromServerCache("dump_energy")
                val mileageInfo = getFromServerCache("estimate_mileage")
                if (mileageInfo != null) {
                    UnitManager.convertDistance(mileageInfo.toString())
                }
            }
        }
    }

    private fun updateImage() {
        scope().launch(Dispatchers.Main) {
            val key = if (context.isDarkMode()) "dark_img_url" else "light_img_url"
            val url = getFromServerCache(key)?.toString()
            if (!url.isNullOrEmpty()) {
                loadImageVerifyMd5(url, cardView.getBinding().imgDevice)
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // Ties the detail head's lifecycle to the card's window attachment.
        detailHead.onAttachToWindow()
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        detailHead.onDetachFromWindow()
    }
}
