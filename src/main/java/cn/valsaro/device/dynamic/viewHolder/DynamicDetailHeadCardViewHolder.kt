/*
 * Drives a device detail header card by filling a MotorDetailHeadCardView from Bluetooth frames,
 * from a server response and from a cached animation video. Bluetooth values arrive through
 * onResponse and onParseFloat. onRequestFinish applies network values only when the server's last
 * update time is not older than the last Bluetooth mileage reading, so a fresher Bluetooth reading
 * is not overwritten. The precise-mileage choice is kept in SharedPreferences, on the card and on
 * the device, and the server's choice wins over the device's. Event-bus observers are added on
 * attach and removed on detach, and child views other than the card go into a weighted horizontal
 * container.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.device.getDeviceTag
import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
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
import cn.valsaro.device.motor.BatteryState
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.MotorSubDetailActivity
import cn.valsaro.device.motor.viewHolder.getMileageTypeKey
import cn.valsaro.device.motor.widget.ChangeAccView
import cn.valsaro.device.widget.detail.MotorDetailHeadCardView
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.NumberUtils
import com.bytedance.applog.tracker.Tracker
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The card view is created inline and passed up as the holder's view; the class is also an
 * Observer of Unit events through onChanged.
 */
@SuppressLint("ViewConstructor")
open class DynamicDetailHeadCardViewHolder(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(
    context,
    MotorDetailHeadCardView(context), config, deviceServerId, deviceTag
), LifecycleObserver, Observer<Unit> {

    /**
     * Refers to the same object as view, cast once so later code gets typed access to the binding
     * and setters.
     */
    private val cardView: MotorDetailHeadCardView

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this block must stay above
     * the properties and init block below that already read cardView.
     */
    init {
        cardView = view as MotorDetailHeadCardView
    }

    /**
     * Both bus channels are looked up by key and observed only while the view is attached.
     */
    private val refreshObservable: Observable<Unit> = LiveEventBus.get<Unit>("event_detail_refresh")
    private val animResourceObservable: Observable<AnimResource> = LiveEventBus.get<AnimResource>("anim_ready")

    /**
     * Registered on attach; it does the same as onChanged, which resumes the card's video on a
     * refresh event.
     */
    private val refresh = Observer<Unit> {
        cardView.resumeVideo()
    }

    override fun onChanged(value: Unit) {
        cardView.resumeVideo()
    }

    /**
     * One shared params object for ordinary function children: zero width with weight 1, so they
     * split the container's width evenly.
     */
    private val funcContainerParams =
        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
        }

    private val detailHead = DynamicDetailHead()

    private var funcContainer: ViewGroup? = null

    /**
     * Hands the device bean, the device image and the BLE state button to detailHead, which later
     * receives the attach and detach callbacks.
     */
    init {
        detailHead.deviceBean = getDeviceBean()
        detailHead.deviceImageView = cardView.binding.imgDevice
        detailHead.bleStatusButton = cardView.getBleStateButton()

        funcContainer = cardView.findViewById(R.id.funcViewContainer)

        // The image is disabled for the 200 ms press animation, which shrinks it to 90% and back,
        // so repeated taps cannot stack animations or open the detail screen twice.
        cardView.binding.imgDevice.setDebounceClickListener { view ->
            view.isEnabled = false
            val scaleX = view.scaleX
            val currentScaleY = view.scaleY
            val animSX = ObjectAnimator.ofFloat(view, "scaleX", scaleX, currentScaleY * 0.9f, currentScaleY)
            val animSY = ObjectAnimator.ofFloat(view, "scaleY", currentScaleY, currentScaleY * 0.9f, currentScaleY)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 200
            animatorSet.play(animSX).with(animSY)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                // Tracking, re-enabling and navigation happen only after the animation ends; the
                // image view is passed on as the shared element for the screen transition.
                override fun onAnimationEnd(animation: Animator) {
                    trackInfoClick("车身", getDeviceBean())
                    view.isEnabled = true
                    // Stays null when the config has no "dashboard_text" extra; otherwise the
                    // extra's value is resolved through getString before being passed on.
                    val dashboard_text =
                        config.getCommonExtra()?.getExtraStringMap()?.get("dashboard_text")
                            ?.let { getString(it.toString()) }
                    MotorSubDetailActivity.open(
                        context,
                        cardView.binding.imgDevice,
                        deviceTag,
                        dashboard_text
                    )
                }
            })
            animatorSet.start()
        }

        // Clears any listener on the card root so taps there do nothing.
        cardView.binding.root.setOnClickListener(null)

        // The battery mask and the charging layout both log the same tracking label and open the
        // same navigate() target.
        cardView.binding.viewBatteryClickMask.setDebounceClickListener {
            trackInfoClick("电池", getDeviceBean())
            navigate()
        }
        cardView.binding.batteryChargingLayout.setDebounceClickListener {
            trackInfoClick("电池", getDeviceBean())
            navigate()
        }

        // Opens the help page only when a URL is stored under "precise_help_url"; with none stored
        // the tap is ignored.
        cardView.binding.ivPreciseMile.setDebounceClickListener {
            DeviceManager.sp.get("precise_help_url", null)?.let {
                NbH5UrlHelper.toWeb(it)
            }
        }

        view.setOnClickListener { Tracker.onClick(it) }
    }

    /**
     * With no video file for the resource, its directory names are logged and the directory is
     * deleted, all inside runCatching so file errors are swallowed; otherwise the video goes to
     * the card. The scale flag is applied in both cases.
     */
    private fun setAnimResource(animResource: AnimResource) {
        NBlog.i("DynamicDetailHeadCardVH", "setAnimResource: resource = $animResource")
        val videoFile = AnimResourceManager.getVideo(context, animResource)
        NBlog.i("DynamicDetailHeadCardVH", "setAnimResource: video.exit = ${videoFile?.exists()}")
        cardView.videoScaleEnable = animResource.scaleEnable
        runCatching {
            if (videoFile == null) {
                val files = animResource.dir.listFiles()
                val desc = files?.joinToString { it.name }
                NBlog.i("DynamicDetailHeadCardVH", "setAnimResource: files = $desc")
                //没有对应的资源，直接删除目录
                FileUtils.deleteDir(animResource.dir)
            }
        }
        if (videoFile != null) {
            cardView.setVideoFile(videoFile)
        }
    }

    /**
     * 附加一个子scene的子view
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The holder's own view goes to the real parent, every other child into funcContainer. A
        // ChangeAccView gets weight 2 against 1 for the rest; with two ordinary children and one
        // ChangeAccView the widths are one quarter, one quarter and one half. If funcContainer is
        // null, the child is not added.
        if (child == view) {
            super.addView(child, index, params)
        } else {
            val childParams = if (child is ChangeAccView) {
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    weight = 2f
                }
            } else {
                funcContainerParams
            }
            funcContainer?.addView(child, childParams)
        }
    }

    /**
     * Null until a server response carries the user's choice, then true when that choice is "2".
     */
    var isPreciseMileage: Boolean? = null

    /**
     * Server time in seconds of the last Bluetooth mileage parse; 0 means none has arrived yet.
     */
    var btDataUpdateTime = 0L
    /**
     * Ensures the device's precise flag is corrected to the server's choice at most once per
     * holder.
     */
    private var updated = false

    /**
     * Last precise flag known to be on the device, used to skip redundant writes.
     */
    private var btUsePrecise: Boolean? = null

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        val value = frame.getShort().toInt()
        when (frame.command?.tag) {
            "rBattery" -> cardView.setBatteryPercent(value)
            "rTimeFull" -> cardView.setChargeRemainTime(value)
            //精准模式
            "rCTLBool" -> {
                // When the server choice is known and differs from the device, the server choice
                // is written once and the branch returns without recording the device's value.
                val enable = MotorBoolMark.PRECISION_ENABLE.bool(frame.getShort())
                isPreciseMileage?.let {
                    //更新和网络不一致的精度，以app为主，更新蓝牙
                    if (it != enable && !updated) {
                        updated = true
                        setBtUsePreciseMileage(it)
                        return
                    }
                }
                btUsePrecise = enable
            }
            "rPreciseMileage" -> {
                // The raw value is in tenths; a raw 123 shows as "12.3".
                val preciseMileage = frame.getShort() * 0.1f
                cardView.setPreciseMileage(preciseMileage.toString())
            }
            "rAlarm" -> {
                // A warning is shown whenever BatteryState recognises the alarm code.
                val warning = BatteryState.convert(value.toShort()) != null
                cardView.setBatteryWarning(warning)
            }
            "rMainPower" -> {
                cardView.mainBatteryOnline = MotorBoolMark.MAIN_BAT_IN.bool(frame.getShort())
            }
            "rBool" -> {
                cardView.setCharging(MotorBoolMark.CHARGING.bool(value.toShort()))
            }
        }
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        // Marks the data as valid once connected; the network's hide flag is applied only while
        // Bluetooth is not connected.
        cardView.dataValid = true
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // Timestamps the Bluetooth mileage so older network snapshots are skipped in
        // onRequestFinish.
        btDataUpdateTime = AppRegister.getServerTimeInSeconds()
        cardView.setRemainMileage(result.toString())
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        //请求失败
        if (!config.requestSuccess) {
            return
        }

        val response = config.response
        updateImage(response)

        val scope = scope()
        scope.launch(Dispatchers.Main) {
            //是否支持选择精准里程
            val preciseMileageSupport = config.successResponseValueOf("precise_mileage_support")
            //用户是否选择使用精准里程数据
            val users_choose = config.successResponseValueOf("precise_mileage_user_choose")
            // The raw choice is saved under the mileage type key so onResume can restore it. The
            // card and device are changed only when the support flag equals "1" and the displayed
            // mode actually differs.
            users_choose?.let { choose ->
                val isPrecise = choose.toString() == "2"
                this@DynamicDetailHeadCardViewHolder.isPreciseMileage = isPrecise
                dataManager.saveToSp(getMileageTypeKey(deviceTag), choose)
                if (preciseMileageSupport == "1") {
                    val old = cardView.isUsePreciseMileage()
                    cardView.setUsePreciseMileage(isPrecise)
                    if (old != isPrecise) {
                        setBtUsePreciseMileage(isPrecise)
                    }
                }
            }

            // Without a cached last update time nothing more is applied. Example: btDataUpdateTime
            // 1690 and lastTime 1700 applies the values, while lastTime 1680 skips them. A
            // non-numeric time applies only if no Bluetooth mileage has been seen.
            val lastUpdateTime = getFromServerCache("lastupdatetime") ?: return@launch
            val lastTime = lastUpdateTime.toString().toLongOrNull()
            val next = if (lastTime != null) {
                lastTime >= btDataUpdateTime
            } else {
                btDataUpdateTime == 0L
            }
            if (!next) {
                return@launch
            }

            //仅使用成功的响应
            val response = config.response?.takeIf {
                it.success
            } ?: return@launch

            //主电池状态
            response.value("pwr")?.let {
                // An unparseable power flag counts as online, while an unparseable charging flag
                // below counts as not charging.
                val on = toBool(it.toString()) ?: true
                cardView.mainBatteryOnline = on
            }
            //剩余能量
            response.value("dump_energy")?.let {
                // Energy is truncated, so 87.6 shows as 87 percent.
                it.toString().toFloatOrNull()?.let { energy ->
                    cardView.setBatteryPercentByNet(energy.toInt())
                }
            }
            //充电状态
            response.value("charging")?.let {
                val on = toBool(it.toString()) ?: false
                cardView.setCharging(on)
            }
            //充电剩余时间
            response.value("remain_charge_time")?.let {
                // A non-numeric remaining charge time becomes 0.
                cardView.setChargeRemainTime(NumberUtils.toIntOrDefault(it.toString(), 0))
            }
            //精准里程
            response.value("precise_estimate_mileage")?.let {
                cardView.setPreciseMileage(it.toString())
            }
            //估算里程
            response.value("estimate_mileage")?.let {
                cardView.setRemainMileage(it.toString())
            }
            //是否隐藏
            response.value("is_hide_mileage")?.let { hide ->
                if (!isBleConnected) {
                    // Data is marked invalid only when the flag parses as true; a null or false
                    // result keeps it valid.
                    val hidden = toBool(hide.toString())
                    cardView.dataValid = hidden == null || !hidden
                }
            }
            //电池报警信息
            response.value("charging_protection.status")?.let { status ->
                val warning = (status.toString().toInt()) > 0
                cardView.setBatteryWarning(warning, true)
            }

        }
    }

    /**
     * 更新是否使用精准里程
     */
    fun setBtUsePreciseMileage(enable: Boolean) {
        // Without an attached device nothing happens; only a MotorDevice whose known flag differs
        // is written to.
        val device = attachDevice ?: return
        if (btUsePrecise != enable && device is MotorDevice) {
            btUsePrecise = enable
            device.setUsePreciseMileage(enable)
        }
    }


    /**
     * 网络获取图片
     */
    private fun updateImage(response: Response?) {
        val scope = scope()
        // Picks the dark or light image key by the current theme and loads a non-empty URL with an
        // MD5 check.
        scope.launch(Dispatchers.Main) {
            //图片更新
            val imageName =
                if (context.isDarkMode()) "dark_img_url" else "light_img_url"
            val url = response?.value(imageName)?.toString()
            if (url != null && url.isNotEmpty()) {
                //如果有的话：优先加载图片
                loadImageVerifyMd5(url, cardView.binding.imgDevice)
            }
            //缓存可能没有网络数据
            val bean = DeviceManager.getCurrentDeviceBean() ?: return@launch
            //更新bean的图片缓存 (兼容)
            if (bean.imgUrlVehicleIndex.isNullOrEmpty() ||
                bean.imgUrlDarkVehicleIndex.isNullOrEmpty()
            ) {
                bean.imgUrlVehicleIndex =
                    response?.value("light_img_url")?.toString()
                bean.imgUrlDarkVehicleIndex =
                    response?.value("dark_img_url")?.toString()
                DeviceManager.updateCurrentDeviceImg(bean)
            }
            //更新自定义昵称
            if (bean.ownerNickname.isNullOrEmpty()) {
                bean.ownerNickname = HttpCacheClient.getCacheValue(
                    bean.getDeviceTag(),
                    "owner_user_nickname"
                )?.toString() ?: ""
            }
            if (bean.authNickname.isNullOrEmpty()) {
                bean.authNickname = HttpCacheClient.getCacheValue(bean.getDeviceTag(), "auth_nickname")?.toString()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the display mode from the saved choice, where "2" means precise and the empty
        // default means not precise.
        dataManager.getFromSp(getMileageTypeKey(deviceTag), "")?.let {
            cardView.setUsePreciseMileage(it == "2")
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        detailHead.onAttachToWindow()
        // observeForever is not lifecycle-bound, so each observer added here must be removed in
        // onViewDetachedFromWindow.
        refreshObservable.observeForever(refresh)
        animResourceObservable.observeForever(animResourceReady)
        // Plays a cached animation, if one exists, as soon as the view is attached, without
        // waiting for the "anim_ready" event.
        scope().launch {
            val deviceBean = getDeviceBean()
            NBlog.i("DynamicDetailHeadCardVH", "onViewAttachedToWindow: deviceBean = $deviceBean")
            deviceBean ?: return@launch
            val animResource =
                AnimResourceManager.loadCacheAnimResource(context, deviceBean, false)
            NBlog.i("DynamicDetailHeadCardVH", "onViewAttachedToWindow: animResource = $animResource")
            animResource?.let {
                setAnimResource(it)
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        detailHead.onDetachFromWindow()
        refreshObservable.removeObserver(refresh)
        animResourceObservable.removeObserver(animResourceReady)
    }

    /**
     * Declared after the init blocks, but it is first used on attach, after construction has
     * finished, so it is already set by then.
     */
    private val animResourceReady = Observer<AnimResource> {
        setAnimResource(it)
    }

}
