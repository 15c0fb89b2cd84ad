/*
 * Drives the motor detail page's header card. It places child views into the card's containers and
 * fills the battery, charging, mileage, GSM and tire-pressure displays from two sources: Bluetooth
 * response frames and finished HTTP requests. It also swaps the header's animated background when
 * resources arrive over LiveEventBus. Bluetooth frames go through onResponse, which tries the
 * configured extra-value parsers first and falls back to command tags. Request results go through
 * onRequestFinish, which applies body data only when the server's last update time is not older
 * than the latest Bluetooth mileage update. Precise-mileage state is shared by both paths. Bus
 * observers and the shortcuts listener are added on attach and must be removed on detach, because
 * observeForever is not bound to a lifecycle.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.databinding.LayoutMotorHeadV3Binding
import cn.valsaro.device.dynamic.EmotionThemedBlindBoxIconView
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.config.trackButtonShow
import cn.valsaro.device.dynamic.config.trackNewClickEvent
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.detail.DynamicDetailHead
import cn.valsaro.device.dynamic.network.loadImageVerifyMd5
import cn.valsaro.device.dynamic.shortcuts.IShortcutsUpdateListener
import cn.valsaro.device.dynamic.shortcuts.ShortcutsConfigManager
import cn.valsaro.device.motor.BatteryState
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.VehicleStatusParser
import cn.valsaro.device.motor.thirdparts.TirePressureStateParser
import cn.valsaro.device.motor.viewHolder.getMileageTypeKey
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.device.util.TirePressureTrackUtil
import cn.valsaro.device.widget.detail.MotorDetailHeadV3CardView
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.Response
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.config.ViewGroupConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.getShortAt
import cn.valsaro.tools.util.FileUtils
import cn.valsaro.tools.util.NumberUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The card view is built here and handed to the base class, which exposes it as view. The holder
 * also acts as an Observer of Unit events and as a listener for shortcut configuration updates.
 */
open class DynamicMotorDetailHeadV3CardViewHolder(
        context: Context, config: ViewGroupConfig<InfoViewConfig>,
        deviceServerId: Int, deviceTag: String
) : BtDynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(
        context, MotorDetailHeadV3CardView(context), config, deviceServerId, deviceTag
), LifecycleObserver, Observer<Unit>, IShortcutsUpdateListener {
    /**
     * The cast always holds, because view is the MotorDetailHeadV3CardView passed to the base
     * constructor above.
     */
    var cardView = view as MotorDetailHeadV3CardView
    /**
     * These bus channels are shared by key across the app. Each paired observer below is
     * registered in onViewAttachedToWindow and removed in onViewDetachedFromWindow.
     */
    private val refreshObservable: Observable<Unit> = LiveEventBus.get("event_detail_refresh")
    private val animResourceObservable: Observable<AnimResource> = LiveEventBus.get("anim_ready")
    private val resetAnimResourceable: Observable<String> = LiveEventBus.get("event_rest_theme_app_resource")
    /**
     * The string payload is ignored. Any reset event clears the stored resource, the background
     * image and the video.
     */
    private val resetAnimResource = Observer<String> {
        setAnimResource(null)
    }
    /**
     * This has the same effect as onChanged: a detail refresh event restarts playback of the
     * header video.
     */
    private val refresh = Observer<Unit> {
        cardView.resumeVideo()
    }
    private val animResourceReady = Observer<AnimResource> {
        setAnimResource(it)
    }

    private val viewSizeChangeObservable:Observable<Boolean> = LiveEventBus.get("event_new_resource_size_load")
    /**
     * The boolean payload is passed straight to the card, which adjusts its size for a newly
     * loaded resource.
     */
    private var viewSizeChangeObserver = Observer<Boolean>{
        cardView.changeViewSizeWhenNewResourceLoaded(it)
    }

    private val topGuideAlphaChangedObservable:Observable<Float> = LiveEventBus.get("event_top_guide_offset_changed")
    /**
     * The top guide offset is used directly as the alpha of the BLE and GSM icons (see
     * updateTopGuideOffset).
     */
    private val topGuideAlphaChanged = Observer<Float> {
        updateTopGuideOffset(it)
    }

    private val segwayBgObservable:Observable<Int> = LiveEventBus.get("event_segway_bg_update")
    /**
     * The integer payload is forwarded unchanged to the card as the visibility of the bottom part
     * of the head background.
     */
    private val segwayBgUpdate = Observer<Int> {
        cardView.setHeadBgBottomVisibility(it)
    }
    /**
     * One LayoutParams instance (full width, wrapped height) is reused for every child routed into
     * funcContainer by addView.
     */
    private val funcContainerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

    /**
     * This is the last applied background resource. setAnimResource compares its directory path to
     * skip reapplying the same resource.
     */
    private var resource: AnimResource? = null

    /**
     * The helper gets the device bean, the device image view and the BLE state button. Its attach
     * and detach hooks are forwarded from this holder's window callbacks.
     */
    private val detailHead: DynamicDetailHead = DynamicDetailHead().apply {
        deviceBean = this@DynamicMotorDetailHeadV3CardViewHolder.getDeviceBean()
        deviceImageView = (cardView.binding as LayoutMotorHeadV3Binding).imgDevice
        bleStatusButton = cardView.getBleStateButton()
    }

    /**
     * Both containers are nullable lookups. If a container is missing from the layout, any child
     * routed to it by addView is not added anywhere.
     */
    private var funcContainer: ViewGroup? = cardView.findViewById(R.id.funcViewContainer)
    private var flEmotionThemedBlindBox: FrameLayout? = cardView.findViewById(R.id.flEmotionThemedBlindBox)

    /**
     * The value stays -1 until a vehicle-status response is parsed, and also falls back to -1 when
     * parsing yields null.
     */
    private var currentGsmState: Int = -1
    /**
     * The value is tri-state: null means not reported yet, which makes a GSM click do nothing.
     * Only true lets updateGsmState show the parsed state.
     */
    private var currentServiceAvailable: Boolean? = null
    /**
     * This parser is fed by both Bluetooth frames and request results. Its flags and values are
     * read by the tire click listener and by updateTirePressure.
     */
    private val tirePressureStateParser: TirePressureStateParser = TirePressureStateParser()
    /**
     * Children are routed by identity and tag. The card itself goes to the base class, and the
     * tagged blind-box icon goes into its frame. Everything else goes into funcContainer with the
     * shared params, so the given index and params are ignored for those children.
     */
    override fun addView(
            child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        Log.d(
                "DynamicMotorDetailHeadV3",
                "addView() called with: child = $child, index = $index, params = $params"
        )
        if (child == view) {
            Log.d(
                    "DynamicMotorDetailHeadV3",
                    "addView()  super.addView called with: child = $child, index = $index, params = $params"
            )
            super.addView(child, index, params)
        } else if (child is EmotionThemedBlindBoxIconView && child.tag == "EmotionThemedBlindBoxIconView") {
            flEmotionThemedBlindBox?.addView(child)
            Log.d(
                    "DynamicMotorDetailHeadV3",
                    "addView()  flEmotionThemedBlindBox.addView called with: child = $child, index = $index, params = $params"
            )
        } else {
            funcContainer?.addView(child, funcContainerParams)
            Log.d(
                    "DynamicMotorDetailHeadV3",
                    "addView()  funcContainer.addView called with: child = $child, index = $index, params = $params"
            )
        }
    }

    /**
     * Click handlers and show-tracking are set up first. The divider is then configured, and the
     * extra-value map, body shortcuts, nine-patch background and tire-pressure parser are loaded.
     */
    init {
        // 设定点击事件
        cardView.binding.imgDevice.setDebounceClickListener {
            trackNewClickEvent(
                    mutableMapOf<String, String>().apply {
                        put("obj_id", "设备首图")
                        put("tit_nm", "车身")
                    }
            )
            // Tapping the device image triggers a click on the first body shortcut view. Nothing
            // happens if loadBodyShortcutsView has not added one.
            cardView.binding.bodyFuncViewContainer.getChildAt(0)?.performClick()
        }
        cardView.binding.root.setOnClickListener(null)
        // 打点
        with(cardView.binding.mBatteryMileage) {
            // Show-tracking for the battery block fires only if it is already visible when the
            // holder is constructed.
            if (visibility == View.VISIBLE) {
                this@DynamicMotorDetailHeadV3CardViewHolder.trackButtonShow(
                        mutableMapOf<String, String>().apply {
                            put("obj_id", "设备首图")
                            put("btn_nm", "剩余电量")
                        }
                )
            }
            this.setBatteryLayoutClick {
                this@DynamicMotorDetailHeadV3CardViewHolder.navigate()
            }
            this.setPreciseMileClick {
                // The help page opens only when a URL is stored under this preference key.
                // Otherwise the click does nothing.
                DeviceManager.sp.get("precise_help_url", null)?.let {
                    NbH5UrlHelper.toWeb(it)
                }
            }
        }
        cardView.binding.ivGsmState.setDebounceClickListener {
            trackNewClickEvent(mapOf("btn_nm" to "GSM"))
            onGsmStateClick()
        }
        view.setOnClickListener {
        }
        // isFront selects the front or rear flags. Pressure low or high is checked before
        // temperature, so a tire with both problems is tracked with the pressure label. With no
        // abnormal flag, the label is null and tracking is skipped.
        cardView.setTirePressureClickListener { isFront ->
            val trackName = when (isFront) {
                true -> when {
                    tirePressureStateParser.frontPressureLow || tirePressureStateParser.frontPressureHigh -> "前胎压异常"
                    tirePressureStateParser.frontTemperatureHigh -> "前胎温异常"
                    else -> null
                }
                false -> when {
                    tirePressureStateParser.rearPressureLow || tirePressureStateParser.rearPressureHigh -> "后胎压异常"
                    tirePressureStateParser.rearTemperatureHigh -> "后胎温异常"
                    else -> null
                }
            }
            trackName?.let { this.trackNewClickEvent(mapOf("btn_nm" to it)) }
            trackName?.let { trackInfoClick(it, getDeviceBean()) }
            // The jump happens on every tire click, whether or not an abnormal label was found.
            jump(tirePressureStateParser.jumpConfig)
        }
        // Dividers apply only when the config asks for them and funcContainer is actually a
        // LinearLayout.
        if (config.showDivider) {
            (funcContainer as? LinearLayout)?.apply {
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                dividerDrawable = ContextCompat.getDrawable(
                        context,
                        R.drawable.detail_head_shortcuts_divider
                )
            }
        }
        loadCommandExtraParser()
        loadBodyShortcutsView()
        loadNinePatchBackground()
        // The parser is initialised on the main dispatcher. Its callback re-renders the tire texts
        // each time the parser reports new state.
        scope().launch(Dispatchers.Main) {
            tirePressureStateParser.init(getDeviceBean()) { updateTirePressure() }
        }
    }

    /**
     * A null resource clears both media. A resource whose directory path equals the current one is
     * ignored. Otherwise it is stored and applied: new-way resources in a coroutine, old-way ones
     * by reading a video file and a background image file from the resource.
     */
    private fun setAnimResource(resource: AnimResource?) {
        if (resource == null) {
            this.resource = null
            cardView.setBgImageData(null)
            cardView.setVideoData(null)
        } else {
            if (this.resource?.dir?.path == resource.dir.path) {
                NBlog.i("DynamicDetailHeadCardV2", "setAnimResource: same resource,")
            } else {
                this.resource = resource
                NBlog.i("DynamicDetailHeadCardV2", "setAnimResource: resource = $resource")
                if (resource.newWay) {
                    scope().launch {
                        setAnimResourceBody(resource)
                    }
                } else {
                    val video = AnimResourceManager.getVideo(context, resource)
                    val bgImage = AnimResourceManager.getBackgroundImage(context, resource)
                    NBlog.i("DynamicDetailHeadCardV2", "setAnimResource: video.exit = ${video?.exists()}, bgImage.exit = ${bgImage?.exists()}")
                    // If either file is null or missing on disk, the whole resource directory is
                    // deleted. Any deletion error is swallowed by runCatching.
                    runCatching {
                        if (video == null || !video.exists() || bgImage == null || !bgImage.exists()) {
                            FileUtils.deleteAll(resource.dir)
                        }
                    }
                    // Scaling is set before the video file so the card uses the resource's setting
                    // when it starts playback.
                    cardView.videoScaleEnable = resource.scaleEnable
                    video?.let { cardView.setVideoFile(it) }
                    bgImage?.let { cardView.setBgFile(it) }
                }
            }
        }

    }

    /**
     * The command extra map and the background map are both read on the IO dispatcher. The latter
     * is then posted on the bus from that thread.
     */
    private fun loadCommandExtraParser() {
        scope().launch(Dispatchers.IO) {
            extraValuesMap = config.getCommonExtra()?.valuesMap
            notifyDetailHeadBgMapFromExtraStr()
        }
    }

    /**
     * 从额外配置中解析并通知详情页背景映射
     */
    private fun notifyDetailHeadBgMapFromExtraStr() {
        val extraStr = config.getCommonExtra()?.extraStr
        val bgMap = parseDetailHeadBgMap(extraStr)
        // An empty map is never posted, so subscribers only receive a non-empty background
        // mapping.
        if (bgMap.isNotEmpty()) {
            LiveEventBus.get<Map<String, String>>("event_detail_head_bg_map")
                    .post(bgMap)
        }
    }

    /**
     * 解析详情页背景映射字符串为 Map
     * @param extraStr 配置字符串（JSON 格式）
     * @return 解析后的映射表，为空或解析失败时返回空表
     */
    private fun parseDetailHeadBgMap(extraStr: String?): Map<String, String> {
        // For example, the JSON object {"a":"b"} yields a one-entry map. A blank string returns
        // early. A JSON literal null makes Gson return null, which becomes an empty map. Malformed
        // JSON throws inside runCatching and also gives an empty map.
        if (extraStr.isNullOrBlank()) {
            return emptyMap()
        }

        return runCatching {
            val mapType = object : TypeToken<Map<String, String>>() {}.type
            Gson().fromJson<Map<String, String>>(extraStr, mapType) ?: emptyMap()
        }.getOrElse {
            emptyMap()
        }
    }

    private fun loadBodyShortcutsView() {
        // The container is cleared before the null checks, so a missing device config, SN or
        // cached shortcut config leaves the body shortcut area empty rather than stale.
        scope().launch(Dispatchers.Main) {
            val container = cardView.binding.bodyFuncViewContainer
            container.removeAllViews()
            val config = deviceConfig ?: return@launch
            val sn = getDeviceSN() ?: return@launch
            val shortcutsConfig = ShortcutsConfigManager.getBodyShortcutsCached(config, sn)
                    ?: return@launch
            // When the cached shortcut config has no type, it is inflated as a "column" layout.
            val type = shortcutsConfig.type ?: "column"
            val view = viewInflater.inflate(
                    container,
                    type,
                    shortcutsConfig.jsonString,
                    deviceId,
                    deviceTag
            ) ?: return@launch
            // Sound effects are turned off so the forwarded performClick from the device image
            // does not play a click sound.
            view.isSoundEffectsEnabled = false
            container.addView(view)
            // Show-tracking runs only after a view was inflated and added. Its button name uses
            // the shortcut title resolved in the "zh" locale.
            trackButtonShow(
                    mapOf(
                            "btn_nm" to "车身-${
                                DynamicConfigManager.instance.getString(deviceId, shortcutsConfig.title, "zh")
                            }"
                    )
            )
        }
    }


    /**
     * The load runs in the lifecycle scope of the view tree that holds funcContainer. If no
     * lifecycle owner is found in that tree, the call does nothing.
     */
    override fun loadNinePatchBackground() {
        funcContainer?.let {
            it.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                loadNinePatchBackgroundBody(it)
            }
        }
    }

    /**
     * This Observer<Unit> implementation behaves the same as the refresh observer: it resumes the
     * header video.
     */
    override fun onChanged(value: Unit) {
        cardView.resumeVideo()
    }

    /**
     * Every frame reaches the base class and the tire parser first. If any configured extra value
     * matched, the tag switch is skipped. Otherwise the frame's short is read once as a generic
     * payload. For rPreciseMileage, the raw short is scaled by 0.1, so 253 shows as roughly 25.3.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        tirePressureStateParser.onResponse(device, frame)
        if (handleResponseByExtraValues(device, frame)) {
            return
        }
        val battery = frame.getShort()
        when (frame.command?.tag) {
            "rTimeFull" -> cardView.setChargeRemainTime(battery.toInt())
            "rBattery" -> cardView.setBatteryPercent(battery.toInt())
            "rCTLBool" -> handlePrecisionResponse(frame)
            "rAlarm" -> cardView.setBatteryWarning(BatteryState.convert(battery) != null)
            "rPreciseMileage" -> {
                val mileage = frame.getShort() * 0.1f
                cardView.setPreciseMileage(mileage.toString())
            }

            "rBool" -> cardView.setCharging(MotorBoolMark.CHARGING.bool(battery))
            "rInfSet" -> cardView.setStopMode(MotorBoolMark.STOP_MODE_ENABLE.bool(battery))
            "rMainPower" -> cardView.mainBatteryOnline = (
                    MotorBoolMark.MAIN_BAT_IN.bool(
                            frame.getShort()
                    )
            )
        }
    }

    /**
     * Every extra key is tried, with no early exit, so one frame can update several displays. The
     * result is true if at least one key parsed. For batteryWarning, the float is truncated to an
     * int and then to a short, and the warning shows when BatteryState.convert returns non-null.
     */
    private fun handleResponseByExtraValues(device: NbBluetoothDevice, frame: NbFrame): Boolean {
        var ret = false

        val battery = parseExtraFloat("battery", frame)
        if (battery != null) {
            cardView.setBatteryPercent(battery.toInt())
            ret = true
        }

        parseExtraBool("charging", frame)?.let {
            cardView.setCharging(it)
            ret = true
        }

        parseExtraFloat("chargeRemainTime", frame)?.let {
            cardView.setChargeRemainTime(it.toInt())
            ret = true
        }

        parseExtraFloat("preciseMileage", frame)?.let {
            cardView.setPreciseMileage(it.toString())
            ret = true
        }

        parseExtraFloat("batteryWarning", frame)?.let {
            cardView.setBatteryWarning(BatteryState.convert(it.toInt().toShort()) != null)
            ret = true
        }

        parseExtraBool("mainBattery", frame)?.let {
            cardView.mainBatteryOnline = it
            ret = true
        }

        parseExtraBool("preciseMileageSwitch", frame)?.let {
            // The parsed switch value only gates the call. handlePrecisionResponse reads the
            // precision bit from the frame itself.
            handlePrecisionResponse(frame)
            ret = true
        }

        parseExtraBool("stopMode", frame)?.also {
            cardView.setStopMode(it)
            ret = true
        }

        parseExtraBool("batteryPreHeating", frame)?.let {
            cardView.setBatteryHeat(it)
            ret = true
        }

        return ret
    }



    /// ---------------------------- 精准里程相关 ----------------- Start
    private var mileageTypeUpdated = false
    /**
     * isPreciseMileage holds the user's choice from the server (set in onRequestFinish).
     * btUsePrecise holds the last setting known on the device side.
     */
    private var isPreciseMileage: Boolean? = null
    private var btUsePrecise: Boolean? = null

    /**
     * Suppose the server choice is precise (true) and the device bit reads false. The first such
     * frame pushes true to the device and returns without recording the device value.
     * mileageTypeUpdated blocks further pushes, so a later frame that still reads false simply
     * sets btUsePrecise to false.
     */
    private fun handlePrecisionResponse(frame: NbFrame) {
        val currentS = this.isPreciseMileage
        val serverS = MotorBoolMark.PRECISION_ENABLE.bool(frame.getShort())
        if (currentS != null && currentS != serverS && !mileageTypeUpdated) {
            mileageTypeUpdated = true
            setBtUsePreciseMileage(currentS)
            return
        }
        btUsePrecise = serverS
    }


    /**
     * Nothing is sent without an attached device or when the known device value already equals
     * use. Only a MotorDevice receives the command, and only then is btUsePrecise updated.
     */
    private fun setBtUsePreciseMileage(use: Boolean) {
        val device = attachDevice ?: return
        if (btUsePrecise != use) {
            if (device is MotorDevice) {
                btUsePrecise = use
                device.setUsePreciseMileage(use)
            }
        }
    }

    /// ---------------------------- 精准里程相关 ---------------  End

    /// ------------------------------ 上报更新车身信息相关  ----------------- Start

    private var btDataUpdateTime: Long = 0

    /**
     * On disconnect, battery and mileage are blanked, but only if the service has been reported
     * unavailable.
     */
    override fun onConnectionStateChanged(state: ConnectionState) {
        super.onConnectionStateChanged(state)
        if (state == ConnectionState.DISCONNECTED) {
            resetBatteryMileageIfNeeded()
        }
    }

    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        // A successful connection marks the card data valid again. This can undo the invalid state
        // set by the is_hide_mileage handling in onRequestFinish.
        cardView.dataValid = true
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // The server time of the latest Bluetooth mileage value is recorded here. onRequestFinish
        // compares it with the server's lastupdatetime to decide whether cached network data is
        // newer.
        btDataUpdateTime = AppRegister.getServerTimeInSeconds()
        // The unit-adapted result is not used. The card receives result as text.
        cardView.setRemainMileage(result.toString())
    }

    /**
     * Failed requests are ignored entirely. For successful ones, the image is updated, and then a
     * main-thread coroutine handles GSM, tire pressure and precise-mileage settings before the
     * freshness-gated body data.
     */
    override fun onRequestFinish(deviceTag: String,deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag,deviceConfig, config)
        if (!config.requestSuccess) {
            return
        }

        updateImage(config.response)
        scope().launch(Dispatchers.Main) {
            // 处理GSM状态
            parseGsmState(config)
            tirePressureStateParser.onRequestFinish(deviceTag, deviceConfig, config)

            // 处理精准里程服务
            val psValue = config.successResponseValueOf("precise_mileage_support")
            val mpValue = config.successResponseValueOf("precise_mileage_user_choose")
            if (mpValue != null) {
                val servicePrecise = mpValue.toString() == "2"
                isPreciseMileage = servicePrecise
                dataManager.saveToSp(getMileageTypeKey(deviceTag), mpValue)
                if (psValue == "1") {
                    val currentPrecise = cardView.isUsePreciseMileage()
                    cardView.setUsePreciseMileage(servicePrecise)
                    if (currentPrecise != servicePrecise) {
                        setBtUsePreciseMileage(servicePrecise)
                    }
                }
            }

            // 处理其他车身数据
            // 只在蓝牙数据时间小于网络数据更新时间进行车身数据更新
            val lastUpdateTime = getFromServerCache("lastupdatetime")
            // The body update is skipped when there is no server time. Otherwise, with server time
            // 500 and Bluetooth time 600, the update is skipped, while with server 700 it is
            // applied. If the server time is not a number, the update is applied only while no
            // Bluetooth value has been recorded (time 0).
            when {
                lastUpdateTime == null -> return@launch
                lastUpdateTime.toString().toLongOrNull()
                    ?.let { it < btDataUpdateTime } ?: (btDataUpdateTime != 0L) -> {
                    return@launch
                }
            }

            val response = config.response ?: return@launch
            if (!response.success) {
                return@launch
            }

            // 主电池状态更新
            response.value("pwr")?.let {
                // A pwr value that toBool cannot read is treated as the main battery being online.
                cardView.mainBatteryOnline = (toBool(it.toString()) ?: true) }

            // 剩余电量
            response.value("dump_energy")?.let { it.toString().toFloatOrNull()?.let { energy -> cardView.setBatteryPercentByNet(energy.toInt()) } }

            // 充电状态
            response.value("charging")?.let { cacheValue ->
                cardView.setCharging(toBool(cacheValue.toString()) ?: false)
            }
            // 充电剩余时间
            response.value("remain_charge_time")?.apply {
                // A remaining charge time that is not an integer is shown as 0.
                cardView.setChargeRemainTime(
                        NumberUtils.toIntOrDefault(toString(), 0)
                )
            }

            // 精准续航
            response.value("precise_estimate_mileage")?.apply {
                cardView.setPreciseMileage(toString())
            }

            // 续航里程
            response.value("estimate_mileage")?.apply {
                cardView.setRemainMileage(toString())
            }

            // 隐藏里程时数据置为无效
            response.value("is_hide_mileage")?.apply {
                // The hide flag only affects the card while Bluetooth is disconnected. A null or
                // false flag keeps the data valid, and true marks it invalid.
                if (!isBleConnected) {
                    val hideMileage = toBool(toString())
                    cardView.dataValid = hideMileage == null || hideMileage == false
                }
            }

            // 充电保护
            response.value("charging_protection.status")?.apply {
                // Any positive integer status turns the battery warning on, and 0 turns it off.
                // The second argument is true on this network path.
                val status = Integer.parseInt(toString()) > 0
                cardView.setBatteryWarning(status, true)
            }
        }
    }

    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        super.onDeviceDataUpdate(deviceTag, key, data)
        // Only this holder's device tag and this service-availability key are handled. A
        // non-Boolean payload resets availability to null.
        if (this.deviceTag == deviceTag && key == "\$is_service_available") {
            currentServiceAvailable = data as? Boolean
            updateGsmState()
            resetBatteryMileageIfNeeded()
        }
    }

    /**
     * Unsupported devices get two empty labels. For each tire, a pressure problem shows the
     * pressure through decimal(2, …) with the pressure unit. Otherwise a high temperature shows
     * through decimal(1, …) with the temperature unit. Otherwise the label is empty, and a missing
     * number shows as "--".
     */
    private fun updateTirePressure() {
        if (!tirePressureStateParser.isSupport) {
            cardView.setTirePressureState("", "")
        } else {
            val frontPressure = tirePressureStateParser.frontPressure
            val frontTemperature = tirePressureStateParser.frontTemperature
            val frontPressureState = when {
                tirePressureStateParser.frontPressureHigh || tirePressureStateParser.frontPressureLow -> "${
                    frontPressure?.let { decimal(2, it).toString() } ?: "--"
                } ${context.getString(R.string.tp_pressure_unit)}"
                tirePressureStateParser.frontTemperatureHigh -> "${
                    frontTemperature?.let { decimal(1, it).toString() } ?: "--"
                } ${context.getString(R.string.tp_temperature_unit)}"
                else -> ""
            }

            val rearPressure = tirePressureStateParser.rearPressure
            val rearTemperature = tirePressureStateParser.rearTemperature
            val rearPressureState = when {
                tirePressureStateParser.rearPressureHigh || tirePressureStateParser.rearPressureLow -> "${
                    rearPressure?.let { decimal(2, it).toString() } ?: "--"
                } ${context.getString(R.string.tp_pressure_unit)}"
                tirePressureStateParser.rearTemperatureHigh -> "${
                    rearTemperature?.let { decimal(1, it).toString() } ?: "--"
                } ${context.getString(R.string.tp_temperature_unit)}"
                else -> ""
            }
            // Show-tracking is sent on every re-render of a supported device, before the card is
            // updated.
            TirePressureTrackUtil.trackTirePressureShow(tirePressureStateParser)
            cardView.setTirePressureState(frontPressureState, rearPressureState)
        }
    }

    private var extraValuesMap: Map<String, ValueCommandConfig>? = null

    private fun resetBatteryMileageIfNeeded() {
        // The values are blanked only when availability is explicitly false (null is not enough)
        // and the current device is not connected. -1 and "--" are the placeholders used here.
        if (currentServiceAvailable == false && !DeviceManager.isCurrentDeviceConnect()) {
            (cardView.binding as LayoutMotorHeadV3Binding).mBatteryMileage.apply {
                setBatteryPercent(-1)
                setRemainMileage("--")
            }
        }
    }

    // 更新车辆首图及车主、授权昵称
    private fun updateImage(response: Response?) {
        // Inside the coroutine, context refers to this holder, so context.context is the holder's
        // Android Context and context.cardView is its card.
        val context = this
        scope().launch(Dispatchers.Main) {
            // The image URL key depends on whether the app is currently in dark mode.
            val key = context.context.run {
                if (this.isDarkMode()) {
                    "dark_img_url"
                } else {
                    "light_img_url"
                }
            }
            var url: String? = response?.value(key)?.toString()
            // The image is loaded, with its MD5 checked, and show-tracking is sent only when the
            // URL is non-empty.
            if (url != null && url.isNotEmpty()) {
                loadImageVerifyMd5(url, context.cardView.binding.imgDevice)

                this@DynamicMotorDetailHeadV3CardViewHolder.trackButtonShow(
                        mutableMapOf<String, String>().apply {
                            put("obj_id", "设备首图")
                            put("tit_nm", "车身")
                        }
                )
            }
            val bean = DeviceManager.getCurrentDeviceBean() ?: return@launch
            // If either index image URL is missing on the current bean, both are overwritten from
            // the response, possibly with null, and saved through updateCurrentDeviceImg.
            if (bean.imgUrlVehicleIndex.isNullOrEmpty() || bean.imgUrlDarkVehicleIndex.isNullOrEmpty()) {
                url = response?.value("light_img_url")?.toString()
                bean.imgUrlVehicleIndex = url
                url = response?.value("dark_img_url")?.toString()
                bean.imgUrlDarkVehicleIndex = url
                DeviceManager.updateCurrentDeviceImg(bean)
            }

            var value: Any?
            if (bean.ownerNickname.isNullOrEmpty()) {
                value = HttpCacheClient.getCacheValue(getDeviceTag(bean), "owner_user_nickname")
                bean.ownerNickname = value?.toString()
            }
            if (bean.authNickname.isNullOrEmpty()) {
                value = HttpCacheClient.getCacheValue(getDeviceTag(bean), "auth_nickname")
                bean.authNickname = value?.toString()
            }
        }
    }

    // 获取gsm的数值并更新
    private suspend fun parseGsmState(config: RequestConfig) {
        // Only the vehicle-status request is handled. A null parse result stores -1 before the
        // icon refresh.
        if ("/vehicle/vehicle/vehicle-status" == config.url && config.requestSuccess) {
            val response = config.response
            currentGsmState = VehicleStatusParser.parseGsmState(response) ?: -1
            updateGsmState()
        }
    }

    // gsm状态更新
    private fun updateGsmState() {
        // The parsed GSM state is shown only while the service is available. In every other case
        // the icon gets 0.
        if (currentServiceAvailable != null && currentServiceAvailable == true) {
            cardView.setGsmState(currentGsmState)
        } else {
            cardView.setGsmState(0)
        }
    }

    /**
     * A null availability does nothing. False shows either the VIP renewal dialog or a generic
     * expiry dialog. True shows the weak-signal dialog only when the GSM state is 0, and nothing
     * for other states.
     */
    private fun onGsmStateClick() {
        if (currentServiceAvailable != null) {
            if (currentServiceAvailable == false) {
                val canVipContinue = getDeviceBean()
                        ?.let { TopGuideConfigRepository.isEnableVip66(it.wnumber) } ?: false
                // The VIP renewal dialog appears only outside overseas builds when the top-guide
                // config allows it for this device's wnumber. Otherwise the generic renewal prompt
                // is used.
                if (!NBAppConfig.isOverseas() && canVipContinue) {
                    AnalyticsClient.track("show", mapOf("pg_id" to "dev", "obj_id" to "弹窗", "tit_nm" to "66VIP已过期", "vip_typ" to "非会员"))
                    EventTrackDialogBuilder(context)
                            .setTitle(R.string.vip_service_expired)
                            .setExtra(mapOf("vip_typ" to "非会员"))
                            .setMessage(R.string.please_renewal_66vip_service)
                            .setPositiveButton(R.string.go_renewal_service) { _, _ ->
                                lifecycleOwner.lifecycleScope.launch {
                                    // Choosing to renew emits the member tab event in the
                                    // lifecycle owner's scope.
                                    emitMemberTabEvent()
                                }
                            }
                            .setNegativeButton(R.string.window_know, null)
                            .setAutoDismiss(true)
                            .create().show()
                } else {
                    // 弹服务到期提示
                    NbAlertDialog.Builder(context)
                            .setTitle(R.string.gsm_weak_alert_title)
                            .setMessage(R.string.please_renewal_service)
                            .setPositiveButton(R.string.confirm, null)
                            .setAutoDismiss(true)
                            .create().show()
                }
            } else {
                if (currentGsmState == 0) {
                    NbAlertDialog.Builder(context)
                            .setTitle(R.string.gsm_weak_alert_title)
                            .setMessage(R.string.gsm_weak_alert_content)
                            .setPositiveButton(R.string.confirm, null)
                            .setAutoDismiss(true)
                            .create().show()
                }
            }
        }
    }

    /// ----------------------- 上报更新车身信息相关  -----------  end

    override fun onResume() {
        // The saved mileage type restores the precise flag. The default "" is not "2", so with
        // nothing saved the card uses standard mileage.
        super.onResume()
        val key = getMileageTypeKey(deviceTag)
        val mileageType: String? = dataManager.getFromSp(key, "")
        if (mileageType != null) {
            cardView.setUsePreciseMileage(mileageType == "2")
        }
    }

    /**
     * Observers are added here and must stay paired with the removals on detach. The cached
     * old-way resource is applied first and the new-way one second. If their directories differ,
     * the new-way resource replaces the old one.
     */
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        detailHead.onAttachToWindow()
        viewSizeChangeObservable.observeForever(viewSizeChangeObserver)
        refreshObservable.observeForever(refresh)
        animResourceObservable.observeForever(animResourceReady)
        resetAnimResourceable.observeForever(resetAnimResource)
        topGuideAlphaChangedObservable.observeForever(topGuideAlphaChanged)
        segwayBgObservable.observeForever(segwayBgUpdate)
        scope().launch {
            val bean = getDeviceBean() ?: let {
                NBlog.i("DynamicDetailHeadCardV2", "onViewAttachedToWindow: deviceBean = null")
                return@launch
            }
            NBlog.i("DynamicDetailHeadCardV2", "onViewAttachedToWindow: deviceBean = $bean")

            val resource = AnimResourceManager.loadCacheAnimResource(context, bean, false)
            NBlog.i("DynamicDetailHeadCardV2", "onViewAttachedToWindow: animResource = $resource")
            resource?.apply { setAnimResource(this) }
            val newWayResource = AnimResourceManager.loadAnimResourceCacheNewWay(context, bean)
            newWayResource?.apply{ setAnimResource(newWayResource) }
        }
        ShortcutsConfigManager.addUpdateListener(this)
    }

    /**
     * This mirrors the attach registrations, so no bus observer or shortcut listener outlives the
     * attached view. The tire parser's state is also reset.
     */
    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        detailHead.onDetachFromWindow()
        viewSizeChangeObservable.removeObserver(viewSizeChangeObserver)
        refreshObservable.removeObserver(refresh)
        animResourceObservable.removeObserver(animResourceReady)
        resetAnimResourceable.removeObserver(resetAnimResource)
        topGuideAlphaChangedObservable.removeObserver(topGuideAlphaChanged)
        segwayBgObservable.removeObserver(segwayBgUpdate)
        ShortcutsConfigManager.removeUpdateListener(this)
        tirePressureStateParser.reset()
    }

    /**
     * Any body shortcut update rebuilds the body shortcut view, whatever the SN.
     */
    override fun onShortcutsBodyUpdate(sn: String) {
        loadBodyShortcutsView()
    }

    override fun onShortcutsCtrlUpdate(sn: String) {
        // no-op
    }

    /**
     * Cloud data is used only while Bluetooth is disconnected. For each extra tag with a
     * configured command, the cloud read cache is parsed and passed to its action. If stopMode was
     * not updated this way, the raw rInfSet cache is used instead, and a frame without data turns
     * stop mode off.
     */
    override fun onIotDataUpdate(deviceTag: String) {
        if (isBleConnected) return
        var stopModeUpdate = false
        mapOf(
                "stopMode" to { bool: Boolean ->
                    cardView.setStopMode(bool)
                },
                "batteryPreHeating" to { bool: Boolean ->
                    cardView.setBatteryHeat(bool)
                },
        ).forEach { (cmdTag, action) ->
            val command = extraConfig?.getExtraValue(cmdTag)?.command
            if (!command.isNullOrEmpty()) {
                val data = isCloudDeviceSupport(command)?.getReadCommandCache(command)
                if (data != null) {
                    parseExtraBool(cmdTag, data)?.let {
                        NBlog.i("DynamicMotorDetailHeadV3", "onIotDataUpdate 更新${cmdTag}-${it}")
                        if (cmdTag == "stopMode") {
                            stopModeUpdate = true
                        }
                        action(it)
                    }
                }
            }
        }
        if (!stopModeUpdate) {
            CloudDeviceManager.cloudDevice
                    ?.getReadCommandCache("rInfSet")?.let { frame ->
                        cardView.setStopMode(frame.data
                                ?.let { MotorBoolMark.STOP_MODE_ENABLE.bool(it.getShortAt(0)) } ?: false)
                    }
        }
    }


    /**
     * 顶导区域偏移变化时同步蓝牙与GSM图标的透明度
     */
    private fun updateTopGuideOffset(progress: Float) {
        // Both icons use the same alpha value, so they fade together as the top guide moves.
        cardView.binding.imgBle.alpha = progress
        cardView.binding.ivGsmState.alpha = progress
    }

}
