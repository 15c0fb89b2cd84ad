/*
 * Drives a scooter's detail-head card: Bluetooth response frames fill in battery, remaining
 * mileage and the gear icon, a finished network request loads the vehicle image, and animation
 * resources feed the card's video. Attaching to the window registers two LiveEventBus observers
 * forever and starts loading animation resources (cache first, then network). Detaching removes
 * both observers, so attach and detach must stay paired. The init block parses a gear config from
 * the extra JSON; setGearModeImage stores the current gear in gearModeValue, and the mileage click
 * handler reads it. Child views other than the card itself are routed into the head's function
 * container.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.device.getDeviceTag
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer

import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.detail.DynamicDetailHead
import cn.valsaro.device.dynamic.network.loadImageVerifyMd5
import cn.valsaro.device.dynamic.sub.DynamicDeviceInfoActivity
import cn.valsaro.device.widget.detail.ScooterDetailHeadCardView
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 滑板车的 DetailHead 的 CardView
 */

open class DynamicScooterDetailHeadCardViewHolder(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    deviceTag: String,
    val cardView: ScooterDetailHeadCardView = ScooterDetailHeadCardView(context),
) : BtDynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(context, cardView, config, deviceServerId, deviceTag),
    LifecycleObserver, Observer<Unit> {

    /**
     * Each event on this bus makes the card resume its video, which is handled by the refresh
     * observer.
     */
    private val refreshObservable = LiveEventBus.get<Unit>("event_detail_refresh")
    private val animResourceObservable = LiveEventBus.get<AnimResource>("anim_ready")

    private val refresh = Observer<Unit> {
        cardView.resumeVideo()
    }

    /**
     * Every "anim_ready" event swaps the card's video for the new resource.
     */
    private val animResourceReady = Observer<AnimResource> {
        setAnimResource(it)
    }

    private fun setAnimResource(resource: AnimResource) {
        // If AnimResourceManager returns no video file, the card keeps whatever video it already
        // has.
        AnimResourceManager.getVideo(context, resource)?.let { cardView.setVideoFile(it) }
    }

    override fun onChanged(value: Unit) {
        cardView.resumeVideo()
    }

    /**
     * One shared params instance with weight 1 gives each added function view an equal share of
     * the container's leftover space.
     */
    private val funcContainerParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).also {
        it.weight = 1f
    }

    // 非自身的子 view 放入 DetailHead 的功能布局内
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The holder's own card goes through the normal path; every other child goes into
        // funcContainer, and is silently dropped while funcContainer is null.
        if (child == view) {
            super.addView(child, index, params)
        } else if (funcContainer != null) {
            funcContainer?.addView(child, funcContainerParams)
        }
    }

    private val detailHead = DynamicDetailHead()

    private var funcContainer: ViewGroup? = null
    /**
     * -1 means no gear is known, and mileage clicks are ignored while it stays negative.
     */
    private var gearModeValue = -1
    /**
     * Stays null when the extra string is missing or is not valid GearConfig JSON.
     */
    private var gearModeConfig: GearConfig? = null

    init {
        detailHead.deviceBean = getDeviceBean()
        detailHead.deviceImageView = cardView.binding.imgDevice
        detailHead.bleStatusButton = cardView.getBleStateButton()
        funcContainer = cardView.findViewById(R.id.funcViewContainer)

        // 车身图片也是主要的点击区域
        cardView.binding.imgDevice.setDebounceClickListener {
            // With a scale of 1.0 the image shrinks to 0.9 and returns to 1.0 over 200 ms; X ends
            // at the Y scale, so both axes finish equal.
            val x = it.scaleX
            val y = it.scaleY
            val target = y * 0.9f
            val animatorX = ObjectAnimator.ofFloat(it, "scaleX", x, target, y)
            val animatorY = ObjectAnimator.ofFloat(it, "scaleY", y, target, y)

            AnimatorSet().apply {
                duration = 200
                play(animatorX).with(animatorY)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Navigation waits for the pulse to end and only happens with an Activity
                        // context; a missing device bean still records the click but opens
                        // nothing.
                        if (context is Activity) {
                            trackInfoClick("车身", getDeviceBean())
                            val deviceBean = getDeviceBean() ?: return
                            DynamicDeviceInfoActivity.open(context, deviceBean.vehicleType, deviceBean.getDeviceTag())
                        }
                    }
                })
                start()
            }
        }

        // 电池区域 取消原包裹它的卡片的跳转效果
        cardView.binding.root.setOnClickListener(null)
        // Tapping the battery area records the click and then navigates.
        cardView.binding.viewBatteryClickMask.setDebounceClickListener {
            trackInfoClick("电池", getDeviceBean())
            navigate()
        }

        // 里程区域 根据档位配置来判断是否跳转
        config.getCommonExtra()?.extraStr?.let { str ->
            gearModeConfig = try {
                // On malformed JSON this becomes null; the mileage listener is still set but
                // returns early because there is no jump config.
                Gson().fromJson<GearConfig>(str, GearConfig::class.java)
            } catch (e: Exception) {
                null
            }

            // This listener is only installed when the config carries an extra string.
            cardView.binding.clMileage.setDebounceClickListener {
                // 没有档位信息不跳转
                if (gearModeValue < 0) return@setDebounceClickListener
                // 没有跳转配置不跳转
                val jumpConfig = gearModeConfig?.jump ?: return@setDebounceClickListener
                jump(jumpConfig)
            }
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // The frame is read once as a short, and each tag below reuses that value.
        val short = frame.getShort()
        when (frame.command?.tag) {
            // 电池电量
            "rBattery" -> {
                cardView.setBatteryPercent(short.toInt())
            }
            // 剩余里程数
            "rLeftMileage" -> {
                // A configured parser turns the raw bytes into the displayed value; if there is no
                // parser or it returns null, the raw short is shown.
                val data = frame.data
                cardView.setRemainMileage(if (data != null) {
                    (config.parser?.parse(data) ?: short).toString()
                } else {
                    short.toString()
                })
            }
            "rGearMode" -> {
                setGearModeImage(short.toInt())
            }
            "rAccState" -> {
                // 设备通信不可用时重置显示
                if ((device as? DynamicDevice)?.communicateEnable() == false) {
                    cardView.setRemainMileage("--")
                    cardView.setBatteryPercent(-1)
                    setGearModeImage(-1)
                }
            }
            else -> {}
        }
    }

    private fun setGearModeImage(value: Int) {
        // 值无变化直接返回
        if (gearModeValue == value) return

        gearModeValue = value

        // Negative values, such as the -1 sent on disconnect, clear the icon.
        if (value < 0) {
            cardView.binding.ivGear.setImageDrawable(null)
            return
        }
        // 将返回值对比配置中的档位列表中对应档位值的对应图标地址
        val icon = gearModeConfig?.let { config ->
            gearModeConfig?.list?.firstOrNull {
                it.value == value
            }?.icon
        }
        if (icon == null) {
            cardView.binding.ivGear.setImageDrawable(null)
            return
        }
        loadImage(icon, cardView.binding.ivGear, true)
    }

    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Image loading and the cache updates run on the main dispatcher.
        scope().launch(Dispatchers.Main) {
            // 车身图
            val key = if (context.isDarkMode()) { "v6_dark_img_url" } else { "v6_light_img_url"}
            val carUrl = config.response?.value(key)?.toString()
            if (!carUrl.isNullOrEmpty()) {
                loadImageVerifyMd5(carUrl, cardView.binding.imgDevice)
            }
            // 同步拿到的车身图和授权昵称至当前设备缓存
            DeviceManager.currentDeviceBean?.let { deviceBean ->
                if (deviceBean.imgUrlVehicleIndex.isNullOrEmpty() || deviceBean.imgUrlDarkVehicleIndex.isNullOrEmpty()) {
                    deviceBean.imgUrlVehicleIndex = config.response?.value("v6_light_img_url")?.toString()
                        ?: deviceBean.imgUrlVehicleIndex
                    deviceBean.imgUrlDarkVehicleIndex = config.response?.value("v6_dark_img_url")?.toString()
                        ?: deviceBean.imgUrlDarkVehicleIndex
                    DeviceManager.updateCurrentDeviceImg(deviceBean)
                }
                // 授权昵称
                if (deviceBean.authNickname.isNullOrEmpty()) {
                    // The nickname comes from the HTTP cache for this device tag and is only
                    // filled when empty.
                    deviceBean.authNickname = HttpCacheClient.getCacheValue(deviceBean.getDeviceTag(), "auth_nickname")?.toString()
                }
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        detailHead.onAttachToWindow()
        refreshObservable.observeForever(refresh)
        animResourceObservable.observeForever(animResourceReady)

        // 先读取本地缓存的资源
        // 再通过网络获取最新的资源
        scope().launch {
            // Nothing loads when there is no device bean.
            val device = getDeviceBean() ?: return@launch
            AnimResourceManager.loadCacheAnimResource(context, device, false)?.let {
                setAnimResource(it)
            }

            AnimResourceManager.loadAnimResourceNewWay(context, device)?.let {
                setAnimResource(it)
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // Removing both observers here stops forever-observers from outliving the detached view.
        detailHead.onDetachFromWindow()
        refreshObservable.removeObserver(refresh)
        animResourceObservable.removeObserver(animResourceReady)
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        // On disconnect the card resets to the same empty state as a disabled-communication
        // rAccState frame: battery -1, mileage "--", and the gear icon cleared.
        if (!connect) {
            cardView.setBatteryPercent(-1)
            cardView.setRemainMileage("--")
            setGearModeImage(-1)
        }
    }
}
