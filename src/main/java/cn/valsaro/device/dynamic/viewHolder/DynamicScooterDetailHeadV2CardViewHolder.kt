/*
 * Drives the top card of a scooter detail screen by feeding a ScooterDetailHeadV2CardView from
 * Bluetooth response frames, network request results and event-bus messages. Frames reaching
 * onResponse update battery, remaining mileage, gear icon and charging state, but only while the
 * last parsed "communicate" flag is true. A false flag or a Bluetooth disconnect resets those
 * fields to placeholders. Children other than the holder's own view go into the func container,
 * and body shortcuts are inflated into a separate container at construction and on each
 * body-shortcut update. Event-bus observers and the shortcuts listener are registered on attach
 * and removed on detach.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.device.getDeviceTag
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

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
import cn.valsaro.device.dynamic.shortcuts.IShortcutsUpdateListener
import cn.valsaro.device.dynamic.shortcuts.ShortcutsConfigManager
import cn.valsaro.device.dynamic.sub.DynamicDeviceInfoActivity
import cn.valsaro.device.widget.detail.ScooterDetailHeadV2CardView
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.bytedance.applog.tracker.Tracker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 车辆详情界面顶部的view
 */
open class DynamicScooterDetailHeadV2CardViewHolder(
    context: Context,
    config: ViewGroupConfig<InfoViewConfig>,
    deviceServerId: Int,
    deviceTag: String,
    val cardView: ScooterDetailHeadV2CardView = ScooterDetailHeadV2CardView(context)
) : BtDynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(context, cardView, config, deviceServerId, deviceTag),
    LifecycleObserver, Observer<Unit>, IShortcutsUpdateListener {

    /**
     * Each message on this channel resumes the card video through the refresh observer, which is
     * only registered between attach and detach.
     */
    private val refreshObservable = LiveEventBus.get<Unit>("event_detail_refresh")
    /**
     * Delivers animation resources that are handed to setAnimResource while the view is attached.
     */
    private val animResourceObservable = LiveEventBus.get<AnimResource>("anim_ready")
    private val refresh: Observer<Unit> = Observer {
        cardView.resumeVideo()
    }
    private val animResourceReady: Observer<AnimResource> = Observer {
        setAnimResource(it)
    }

    /**
     * Nullable lookup; if the container is missing, addView drops every child that is not the
     * holder's own view.
     */
    private val funcContainer: ViewGroup? = cardView.findViewById(R.id.funcViewContainer)
    private val funcContainerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    private val detailHead = DynamicDetailHead()

    /**
     * Parsed from the common extra JSON. It stays null when the extra is absent or malformed, so
     * gear lookups find nothing and the gear icons stay hidden.
     */
    private var gearModeConfig: GearConfig? = null
    /**
     * A value of -1 means no gear is shown. Because setGearModeImage skips unchanged values, the
     * first reset to -1 does nothing, and gear taps only jump while this is zero or more.
     */
    private var gearModeValue = -1

    /**
     * Starts true so frames are parsed before any "communicate" flag arrives. Once a frame reports
     * false, it stays false until a later frame reports true.
     */
    private var isDeviceCommunicating: Boolean = true

    /**
     * New-way resources are fetched inside the lifecycle coroutine. Older ones are read as files
     * on the calling thread. Video and background are each applied only when found, so a missing
     * one leaves the previous content in place.
     */
    private fun setAnimResource(resource: AnimResource) {
        if (resource.newWay) {
            lifecycleOwner.lifecycleScope.launch {
                AnimResourceManager.getVideoData(resource)?.let {
                    cardView.setVideoData(it)
                }

                AnimResourceManager.getBackgroundImageData(resource)?.let {
                    cardView.setBgImageData(it)
                }
            }
        } else {
            AnimResourceManager.getVideo(context, resource)?.let {
                cardView.setVideoFile(it)
            }

            AnimResourceManager.getBackgroundImage(context, resource)?.let {
                cardView.setBgFile(it)
            }
        }
    }

    override fun onChanged(value: Unit) {
        cardView.resumeVideo()
    }

    /**
     * The detail head is wired first, and shortcut loading and extra parsing are started last,
     * after the listeners and gear config are set up.
     */
    init {
        detailHead.deviceBean = getDeviceBean()
        detailHead.deviceImageView = cardView.binding.imgDevice
        detailHead.bleStatusButton = cardView.getBleStateButton()
        cardView.binding.imgDevice.setDebounceClickListener {
            // 查找到车身中的第一个 快捷功能View
            val bodyShortcutsView = cardView.binding.bodyFuncViewContainer.getChildAt(0)
            // If a body shortcut exists, a tap on the device image is forwarded to it as a click.
            // Otherwise the info activity opens, but only when the context is an Activity and a
            // device bean exists.
            if (bodyShortcutsView != null) {
                bodyShortcutsView.performClick()
            } else { // 没有，走默认逻辑，打开车辆详情页
                (context as? Activity)?.let {
                    trackInfoClick("车身", getDeviceBean())
                    getDeviceBean()?.let { deviceBean ->
                        DynamicDeviceInfoActivity.open(it, deviceBean.vehicleType, deviceBean.getDeviceTag())
                    }
                }
            }
        }
        // Passing null still makes the root clickable on Android, so taps on bare card area are
        // consumed with no action.
        cardView.binding.root.setOnClickListener(null)
        cardView.binding.mBatteryMileage.setBatteryLayoutClick {
            Tracker.onClick(it)
            trackInfoClick("电池", getDeviceBean())
            navigate()
        }
        // 先把挡位的配置文件解出来
        config.getCommonExtra()?.extraStr?.let { extraStr ->
            gearModeConfig = try {
                // A parse failure leaves gearModeConfig null, but the gear click listeners below
                // are still installed.
                Gson().fromJson(extraStr, GearConfig::class.java)
            } catch (e: Exception) {
                null
            }
            cardView.binding.mBatteryMileage.getGearImageViews().forEach {
                it.setOnClickListener { view ->
                    Tracker.onClick(view)
                    // A jump happens only while a gear icon is showing and the config has a jump
                    // target.
                    if (gearModeValue >= 0) {
                        gearModeConfig?.jump?.let {
                            jump(it)
                        }
                    }
                }
            }
        }
        // Dividers are drawn between the func container's children only if that container is a
        // LinearLayout.
        if (config.showDivider) {
            (funcContainer as? LinearLayout)?.apply {
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                dividerDrawable = ContextCompat.getDrawable(context, R.drawable.detail_head_shortcuts_divider)
            }
        }
        loadBodyShortcutsView()
        loadCommandExtraParser()
    }

    /**
     * Only the holder's own view goes through super. Any other child is added to the func
     * container at full width and wrap height, and the container is made visible.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child == view) {
            super.addView(child, index, params)
        } else {
            funcContainer?.visibility = View.VISIBLE
            funcContainer?.addView(child, funcContainerParams)
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // When the communicate flag is false, mileage shows "--", battery is set to -1 and the
        // gear icons are hidden.
        parseExtraBool("communicate", frame)?.let {
            isDeviceCommunicating = it
            if (!isDeviceCommunicating) {
                // 设备不在通信时，续航显示为 --
                cardView.setRemainMileage("--")
                // 电池显示 -1
                cardView.setBatteryPercent(-1)
                // 挡位都不显示
                setGearModeImage(-1)
            }
        }
        // 当车身的蓝牙通信状态为true 时，才去解析其他的内容
        if (!isDeviceCommunicating) {
            // While the device is not communicating, the rest of the frame is ignored, so stale
            // values are not redrawn over the placeholders.
            return
        }
        // This short is kept as the fallback value for remaining mileage below.
        val accState = frame.getShort()
        // If one frame carries both "accState" and "battery", the battery value is applied later
        // and wins.
        parseExtraFloat("accState", frame)?.let {
            cardView.setBatteryPercent(it.toInt())
        }
        parseExtraFloat("battery", frame)?.let {
            // The float is truncated, so 87.9 is shown and cached as 87. It is cached under
            // deviceTag only when the battery extra defines a cacheKey.
            val percent = it.toInt()
            cardView.setBatteryPercent(percent)
            // 存储电池进度
            extraConfig?.getExtraValue("battery")?.cacheKey?.let { key ->
                DeviceDataManager.putValue(deviceTag, key, percent)
            }
        }
        parseExtraFloat("gearMode", frame)?.let {
            setGearModeImage(it.toInt())
        }
        parseExtraBool("charging", frame)?.let {
            cardView.setCharging(it)
        }
        parseExtraFloat("chargeRemainTime", frame)?.let {
            cardView.setChargeRemainTime(it.toInt())
        }
        // Only rLeftMileage frames change mileage. With no data, or a null parser result, the
        // accState short is shown as text and cached instead.
        if (frame.command?.tag == "rLeftMileage") {
            val data = frame.data
            // 没有数据或无法解析时，使用帧中的原始值
            val result = data?.let { config.parser?.parse(it) } ?: accState
            cardView.setRemainMileage("$result")
            // 存储剩余里程
            config.value?.cacheKey?.let { key ->
                DeviceDataManager.putValue(deviceTag, key, result)
            }
        }
    }

    /**
     * Example: with a list of [{value 2, icon A}], a value of 2 loads A into every gear view,
     * while a value of 3 or -1 clears and hides them all. A repeated value returns at once.
     */
    private fun setGearModeImage(value: Int) {
        if (gearModeValue == value) {
            return
        }
        gearModeValue = value
        if (gearModeValue < 0) {
            cardView.binding.mBatteryMileage.getGearImageViews().forEach {
                it.setImageDrawable(null)
                it.visibility = View.GONE
            }
            return
        }
        // 找寻挡位图片
        val imgUrl = gearModeConfig?.list?.find { it.value == gearModeValue }?.icon
        if (imgUrl == null) {
            cardView.binding.mBatteryMileage.getGearImageViews().forEach {
                it.setImageDrawable(null)
                it.visibility = View.GONE
            }
            return
        }
        cardView.binding.mBatteryMileage.getGearImageViews().forEach {
            loadImage(imgUrl, it, true)
        }
    }

    /**
     * The container is cleared first, so repeated calls replace the shortcut view instead of
     * appending one. It stays empty when deviceConfig, the SN or the cached body config is
     * missing. The layout type defaults to "column".
     */
    private fun loadBodyShortcutsView() {
        scope().launch(Dispatchers.Main) {
            cardView.binding.bodyFuncViewContainer.let { bodyFuncView ->
                bodyFuncView.removeAllViews()
                // 指令配置文件没有获取到时直接返回
                val ctrl = deviceConfig ?: return@launch
                // 获取 车身的 快捷功能配置
                ShortcutsConfigManager.getBodyShortcutsCached(
                    ctrl,
                    getDeviceSN() ?: return@launch
                )?.let { config ->
                    // 从 viewInflater 工厂中获取
                    viewInflater.inflate(
                        bodyFuncView, config.type ?: "column", config.jsonString, this@DynamicScooterDetailHeadV2CardViewHolder.deviceId, this@DynamicScooterDetailHeadV2CardViewHolder.deviceTag
                    )?.apply {
                        // This view is the first child that a device-image tap clicks through
                        // performClick, and disabling sound effects keeps that forwarded click
                        // silent.
                        isSoundEffectsEnabled = false
                        bodyFuncView.addView(this)
                    }
                }
            }
        }
    }

    private fun loadCommandExtraParser() {
        // Runs on the IO dispatcher because it parses JSON.
        scope().launch(Dispatchers.IO) {
            notifyDetailHeadBgMapFromExtraStr()
        }
    }

    /**
     * 从业务 extraStr 里解析头图map，通过 event_detail_head_bg_map 通知给外部
     */
    private fun notifyDetailHeadBgMapFromExtraStr() {
        val extraStr = config.getCommonExtra()?.extraStr
        // Nothing is posted when the extra is missing, blank or malformed, or when it parses to an
        // empty map.
        val detailHeadBgMap = parseDetailHeadBgMap(extraStr).takeIf {
            it.isNotEmpty()
        } ?: return
        LiveEventBus.get<Map<String, String>>("event_detail_head_bg_map").post(detailHeadBgMap)
    }

    /**
     * This is the same extra string that the constructor tries to parse as GearConfig. Here it is
     * read as a flat string map. Blank input, invalid JSON or a JSON null all yield an empty map.
     */
    private fun parseDetailHeadBgMap(extraStr: String?): Map<String, String> {
        if (extraStr.isNullOrBlank()) {
            return emptyMap()
        }

        return runCatching {
            val type = object : TypeToken<Map<String, String>>() {}.type
            Gson().fromJson<Map<String, String>>(extraStr, type).orEmpty()
        }.getOrDefault(emptyMap())
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // 主线程中处理网络结果
        scope().launch(Dispatchers.Main) {
            // 解析网络结果中的图片链接
            val theme = context.isDarkMode()
            // Dark mode picks the dark image key, and light mode picks the light key.
            val key = if (theme) "v6_dark_img_url" else "v6_light_img_url"
            val imgUrl = config.response?.value(key)?.toString()
            if (!imgUrl.isNullOrEmpty()) {
                cardView.binding.imgDevice.apply {
                    loadImageVerifyMd5(imgUrl, this)
                }
            }
            DeviceManager.getCurrentDeviceBean()?.also { bean ->
                // 判断一下当前设备的 key 值是否存在。不存在也要记录一下
                if (bean.imgUrlVehicleIndex.isNullOrEmpty() || bean.imgUrlDarkVehicleIndex.isNullOrEmpty()) {
                    bean.imgUrlVehicleIndex = config.response?.value("v6_light_img_url")?.toString()
                        ?: bean.imgUrlVehicleIndex
                    bean.imgUrlDarkVehicleIndex = config.response?.value("v6_dark_img_url")?.toString()
                        ?: bean.imgUrlDarkVehicleIndex
                    DeviceManager.updateCurrentDeviceImg(bean)
                }
                // 设备昵称，更新一下
                if (bean.authNickname.isNullOrEmpty()) {
                    // The nickname is filled from the HTTP cache only when it is empty. It may
                    // stay null if the cache has no entry.
                    bean.authNickname = HttpCacheClient.getCacheValue(bean.getDeviceTag(), "auth_nickname")?.toString()
                }
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        detailHead.onAttachToWindow()
        refreshObservable.observeForever(refresh)
        animResourceObservable.observeForever(animResourceReady)
        // The cached resource is applied first, then the new-way resource, each only if found.
        // New-way resources load in their own coroutine, so their finishing order is not fixed.
        scope().launch {
            val bean = getDeviceBean() ?: return@launch
            AnimResourceManager.loadCacheAnimResource(context, bean, false)?.let {
                setAnimResource(it)
            }
            AnimResourceManager.loadAnimResourceNewWay(context, bean)?.let {
                setAnimResource(it)
            }
        }
        ShortcutsConfigManager.addUpdateListener(this)
    }

    /**
     * Mirrors attach, so the observers and the shortcuts listener do not outlive the view's time
     * in a window.
     */
    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        detailHead.onDetachFromWindow()
        refreshObservable.removeObserver(refresh)
        animResourceObservable.removeObserver(animResourceReady)
        ShortcutsConfigManager.removeUpdateListener(this)
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        // A disconnect sets the same placeholders as a non-communicating frame, but leaves
        // isDeviceCommunicating unchanged.
        if (!connect) {
            cardView.setBatteryPercent(-1)
            cardView.setRemainMileage("--")
            setGearModeImage(-1)
        }
    }

    override fun onShortcutsBodyUpdate(sn: String) {
        // Reloads the body shortcuts for any serial number passed in.
        loadBodyShortcutsView()
    }

    override fun onShortcutsCtrlUpdate(sn: String) {
    }

    override fun onIotDataUpdate(deviceTag: String) {
    }
}
