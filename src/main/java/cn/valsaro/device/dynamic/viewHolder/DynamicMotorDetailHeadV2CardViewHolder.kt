/*
 * Binds a MotorDetailHeadV2CardView and fills its battery, charging, mileage, stop-mode,
 * tire-pressure, GSM and vehicle-image areas from two sources: Bluetooth frames through
 * onResponse, and server or cloud data through onRequestFinish and onIotDataUpdate. Each Bluetooth
 * frame is matched against extra-config keys first, and the command-tag switch runs only when none
 * of those keys match. Server battery and mileage values are applied only when their
 * lastupdatetime is not older than the last Bluetooth mileage update. Attaching to the window
 * registers event-bus observers, the shortcuts listener and cached animation loading; detaching
 * removes them and resets the tire-pressure parser.
 */
package cn.valsaro.device.dynamic.viewHolder

import cn.valsaro.library.bluetooth.dynamic.utils.toBool
import cn.valsaro.device.getDeviceTag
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
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.analyse.trackInfoClick
import cn.valsaro.device.dynamic.EmotionThemedBlindBoxIconView
import cn.valsaro.device.dynamic.config.trackButtonShow
import cn.valsaro.device.dynamic.config.trackNewClickEvent
import cn.valsaro.device.dynamic.detail.AnimResource
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.detail.DynamicDetailHead
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.network.loadImageVerifyMd5
import cn.valsaro.device.dynamic.shortcuts.IShortcutsUpdateListener
import cn.valsaro.device.dynamic.shortcuts.ShortcutsConfigManager
import cn.valsaro.device.motor.BatteryState
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.VehicleStatusParser
import cn.valsaro.device.motor.thirdparts.TirePressureStateParser
import cn.valsaro.device.motor.viewHolder.getMileageTypeKey
import cn.valsaro.device.util.TirePressureTrackUtil
import cn.valsaro.device.widget.detail.MotorDetailHeadV2CardView
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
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
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds the card view itself and passes it to the base holder. Child views handed to addView are
 * sent into the card's own containers instead of the root.
 */
open class DynamicMotorDetailHeadV2CardViewHolder(context:Context,config: ViewGroupConfig<InfoViewConfig>,deviceServerId:Int,deviceTag:String):BtDynamicViewHolderImpl<ViewGroupConfig<InfoViewConfig>>(context,MotorDetailHeadV2CardView(context),config,deviceServerId,deviceTag),LifecycleObserver, Observer<Unit>,IShortcutsUpdateListener{

    /**
     * Set once in init by casting the base holder's view, so every observer and callback below can
     * use it.
     */
    internal lateinit var cardView: MotorDetailHeadV2CardView
    /**
     * While the card is attached, each post to this event resumes the card video.
     */
    private val refreshObservable= LiveEventBus.get<Unit>("event_detail_refresh")
    /**
     * Receives animation resources when they become ready; each one is applied with the same path
     * used for cached resources.
     */
    private val animResourceObservable = LiveEventBus.get<AnimResource>("anim_ready")

    private val refresh = Observer<Unit>{
        cardView.resumeVideo()
    }

    private val animResourceReady = Observer<AnimResource> {
        setAnimResource(it)
    }

    /**
     * Shared by every child placed in funcContainer: full width, height wrapped to content.
     */
    private val funcContainerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)

    /**
     * Stays null until the $is_service_available data update arrives. While it is null, GSM clicks
     * do nothing and the GSM icon shows state 0.
     */
    private var currentServiceAvailable: Boolean? = null
    private val detailHead = DynamicDetailHead()

    /**
     * Holds -1 until a vehicle-status response is parsed, and goes back to -1 when parsing yields
     * null.
     */
    private var currentGsmState = -1
    private val tirePressureStateParser = TirePressureStateParser()

    /**
     * Lets handlePrecisionResponse push the earlier precision choice back to the device at most
     * once per holder.
     */
    private var mileageTypeUpdated = false
    /**
     * The last server precise-mileage choice: true when precise_mileage_user_choose is "2".
     */
    private var isPreciseMileage: Boolean? = null

    private var funcContainer: ViewGroup? = null
    private var flEmotionThemedBlindBox: FrameLayout? = null

    /**
     * Wires the image, BLE button and containers into detailHead and sets up click tracking. It
     * then starts the async loads for extra config, body shortcuts, background and tire pressure.
     */
    init {
        cardView = view as MotorDetailHeadV2CardView
        detailHead.deviceBean = getDeviceBean()
        detailHead.deviceImageView = cardView.binding.imgDevice
        detailHead.bleStatusButton = cardView.getBleStateButton()
        funcContainer = cardView.findViewById(R.id.funcViewContainer)
        flEmotionThemedBlindBox = cardView.findViewById(R.id.flEmotionThemedBlindBox)
        // Tapping the vehicle image forwards the tap to the first body shortcut view, if one is
        // loaded.
        cardView.binding.imgDevice.setDebounceClickListener {
            trackNewClickEvent(buildMap {
                put("obj_id", "设备首图")
                put("tit_nm", "车身")
            })
            cardView.binding.bodyFuncViewContainer.getChildAt(0)?.performClick()
        }
        cardView.binding.root.setOnClickListener(null)
        // Visibility is checked only once, at construction, so this show event fires only if the
        // battery area is already visible then.
        if (cardView.binding.mBatteryMileage.visibility == View.VISIBLE){
            trackButtonShow(buildMap {
                put("obj_id", "设备首图")
                put("btn_nm", "剩余电量")
            })
        }
        cardView.binding.mBatteryMileage.setBatteryLayoutClick {
            navigateToBattery()
        }
        cardView.binding.mBatteryMileage.setPreciseMileClick {
            // Reads the help page URL from saved preferences; when no URL is saved, the tap does
            // nothing.
            val url = DeviceManager.sp.get("precise_help_url", null)
            if (url != null) {
                NbH5UrlHelper.toWeb(url)
            }
        }
        cardView.binding.ivGsmState.setDebounceClickListener {
            trackNewClickEvent(buildMap { put("btn_nm", "GSM") })
            onGsmStateClick()
        }
        view.setOnClickListener {  }
        // Tracking fires only when the tapped tire is abnormal, and a pressure fault wins over a
        // temperature fault. The jump to the parser's config happens on every tap.
        cardView.setTirePressureClickListener { isFront ->
            val trackName = if (isFront) {
                when {
                    tirePressureStateParser.frontPressureLow || tirePressureStateParser.frontPressureHigh -> "前胎压异常"
                    tirePressureStateParser.frontTemperatureHigh -> "前胎温异常"
                    else -> null
                }
            } else {
                when {
                    tirePressureStateParser.rearPressureLow || tirePressureStateParser.rearPressureHigh -> "后胎压异常"
                    tirePressureStateParser.rearTemperatureHigh -> "后胎温异常"
                    else -> null
                }
            }
            if (trackName != null) {
                trackNewClickEvent(buildMap { put("btn_nm", trackName) })
                trackInfoClick(trackName, getDeviceBean())
            }
            jump(tirePressureStateParser.jumpConfig)
        }
        // Dividers go only between shortcut children, and only when funcContainer is a
        // LinearLayout.
        if (config.showDivider) {
            (funcContainer as? LinearLayout)?.apply {
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                dividerDrawable = context.let { ContextCompat.getDrawable(it, R.drawable.detail_head_shortcuts_divider) }
            }
        }
        loadCommandExtraParser()
        loadBodyShortcutsView()
        loadNinePatchBackground()
        // Initialises the tire-pressure parser on the main thread with updateTirePressure as its
        // callback, so the card redraws tire state whenever the parser invokes it.
        scope().launch(Dispatchers.Main){
            tirePressureStateParser.init(getDeviceBean()) {
                updateTirePressure()
            }
        }
    }

    /**
     * Restores the mileage type saved by onRequestFinish. "2" selects precise mileage, and any
     * other saved value selects standard mileage.
     */
    override fun onResume() {
        super.onResume()
        dataManager.getFromSp(getMileageTypeKey(deviceTag), "")?.let { value ->
            cardView.setUsePreciseMileage(value == "2")
        }
    }

    /**
     * Must stay paired with onViewDetachedFromWindow, which removes every observer and listener
     * added here.
     */
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        detailHead.onAttachToWindow()
        refreshObservable.observeForever(refresh)
        animResourceObservable.observeForever(animResourceReady)
        // Applies a cached animation resource if one exists; stops if there is no device bean yet.
        scope().launch {
            val deviceBean = getDeviceBean()
            NBlog.i("DynamicDetailHeadCardV2","onViewAttachedToWindow: deviceBean = " + deviceBean)
            deviceBean?: return@launch
            val animResource = AnimResourceManager.loadCacheAnimResource(context, deviceBean,false)
            NBlog.i("DynamicDetailHeadCardV2","onViewAttachedToWindow: animResource = " + animResource)
            animResource?.let {
                setAnimResource(it)
            }
        }
        ShortcutsConfigManager.addUpdateListener(this)
    }

    /**
     * Resetting the tire-pressure parser here means it restarts from empty state after a
     * re-attach.
     */
    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        detailHead.onDetachFromWindow()
        refreshObservable.removeObserver(refresh)
        animResourceObservable.removeObserver(animResourceReady)
        ShortcutsConfigManager.removeUpdateListener(this)
        tirePressureStateParser.reset()
    }

    private var btUsePrecise:Boolean? = null
    /**
     * Marks card data valid on connect. The is_hide_mileage flag can change validity only while
     * BLE is disconnected.
     */
    override fun onDeviceConnectedSuccess(device: DynamicDevice) {
        super.onDeviceConnectedSuccess(device)
        cardView.dataValid = true
    }

    private var btDataUpdateTime : Long = 0
    /**
     * Stores the server time, in seconds, of the latest Bluetooth mileage value. onRequestFinish
     * uses it to drop server data that is older.
     */
    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        btDataUpdateTime = AppRegister.getServerTimeInSeconds()
        cardView.setRemainMileage(result.toString())
    }

    private var extraValuesMap: Map<String, ValueCommandConfig>? = null
    /**
     * Runs on IO: it caches the extra value commands, then posts any background map found in the
     * extra string.
     */
    private fun loadCommandExtraParser(){
        scope().launch(Dispatchers.IO) {
            extraValuesMap = config.getCommonExtra()?.valuesMap
            notifyDetailHeadBgMapFromExtraStr()
        }
    }

    private fun notifyDetailHeadBgMapFromExtraStr() {
        val map = parseDetailHeadBgMap(config.getCommonExtra()?.extraStr)
        if (map.isNotEmpty()) {
            LiveEventBus.get<Map<String, String>>("event_detail_head_bg_map").post(map)
        }
    }

    /**
     * Blank input, malformed JSON and a JSON null all give an empty map, which means nothing is
     * posted. For example, {"a":"b"} gives one entry, and that map is posted.
     */
    private fun parseDetailHeadBgMap(extraStr: String?): Map<String, String> {
        if (extraStr.isNullOrBlank()) return emptyMap()
        return runCatching {
            Gson().fromJson<Map<String, String>>(
                extraStr,
                object : TypeToken<Map<String, String>>() {}.type
            ) ?: emptyMap()
        }.getOrElse { emptyMap() }
    }

    /**
     * The tire parser sees every frame first. If any extra-config key matches, the tag switch
     * below is skipped entirely.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        tirePressureStateParser.onResponse(device, frame)
        if (handleResponseByExtraValues(device, frame)) return
        val value = frame.getShort()
        // rPreciseMileage is scaled by 0.1, so a raw 1234 shows as "123.4". rAlarm counts as a
        // warning whenever BatteryState.convert returns non-null. Unknown tags are ignored.
        when(frame.command?.tag){
            "rBattery"-> cardView.setBatteryPercent(value.toInt())
            "rMainPower"-> cardView.mainBatteryOnline = (MotorBoolMark.MAIN_BAT_IN.bool(frame.getShort()))
            "rAlarm"->{
                val boolean = BatteryState.convert(value) != null
                cardView.setBatteryWarning(boolean)
            }
            "rBool"-> cardView.setCharging(MotorBoolMark.CHARGING.bool(value))
            "rTimeFull"-> cardView.setChargeRemainTime(value.toInt())
            "rPreciseMileage"-> cardView.setPreciseMileage((frame.getShort() * 0.1F).toString())
            "rCTLBool"-> handlePrecisionResponse(frame)
            "rInfSet" -> cardView.setStopMode(MotorBoolMark.STOP_MODE_ENABLE.bool(value))
            else->{}
        }
    }

    /**
     * Each key is tried on its own, so one frame can update several fields. Returns true if any
     * key produced a value.
     */
    private fun handleResponseByExtraValues(device: NbBluetoothDevice,frame: NbFrame):Boolean{
        var responseByTag = false
        parseExtraFloat("battery",frame)?.let {
            s->cardView.setBatteryPercent(s.toInt())
            responseByTag = true
        }
        parseExtraBool("charging",frame)?.let { s->
            cardView.setCharging(s)
            responseByTag = true
        }
        parseExtraFloat("chargeRemainTime",frame)?.let { s->
            cardView.setChargeRemainTime(s.toInt())
            responseByTag = true
        }
        parseExtraFloat("preciseMileage",frame)?.let { s->
            cardView.setPreciseMileage(s.toString())
            responseByTag = true
        }
        parseExtraFloat("batteryWarning",frame)?.let { s->
            val hasWarning = BatteryState.convert(s.toInt()
                .toShort()) != null
            cardView.setBatteryWarning(hasWarning)
            responseByTag = true
        }
        parseExtraBool("mainBattery",frame)?.let {
            cardView.mainBatteryOnline = it
            responseByTag = true
        }
        parseExtraBool("preciseMileageSwitch",frame)?.let {
            // The parsed bool is not used; handlePrecisionResponse reads the short from the frame
            // again.
            handlePrecisionResponse(frame)
            responseByTag = true
        }
        parseExtraBool("stopMode",frame)?.let {
            cardView.setStopMode(it)
            responseByTag = true
        }

        parseExtraBool("batteryPreHeating",frame)?.let {
            cardView.setBatteryHeat(it)
            responseByTag = true
        }

        return responseByTag
    }

    /**
     * Example: the server chose precise (prev=true) and the device reports false. Here the first
     * mismatch sends true back to the device, once only. In every other case, including prev being
     * null, the reported value is just recorded.
     */
    private fun handlePrecisionResponse(frame: NbFrame){
        val prev = isPreciseMileage
        val newPre = MotorBoolMark.PRECISION_ENABLE.bool(frame.getShort())
        if (prev!=null && prev!=newPre && !mileageTypeUpdated){
            mileageTypeUpdated = true
            setBtUsePreciseMileage(prev)
        }
        else { btUsePrecise = newPre }
    }
    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Failed requests change nothing. The image update runs first, then everything else on the
        // main thread.
        if (!config.requestSuccess) return
        updateImage(config.response)
        scope().launch(Dispatchers.Main) {
            parseGsmState(config)
            tirePressureStateParser.onRequestFinish(deviceTag, deviceConfig, config)
            // 精确续航
            val support = config.successResponseValueOf("precise_mileage_support")
            val userChoose = config.successResponseValueOf("precise_mileage_user_choose")
            // The choice is always saved to preferences. The card and device change only when
            // support is the string "1", and the device is told only if the card's previous mode
            // differs.
            if (userChoose != null) {
                val use2 = userChoose.toString() == "2"
                isPreciseMileage = use2
                dataManager.saveToSp(getMileageTypeKey(deviceTag), userChoose)
                if (support == "1") {
                    val origin = cardView.isUsePreciseMileage()
                    origin.let {
                        cardView.setUsePreciseMileage(use2)
                    }
                    if (origin != use2) {
                        setBtUsePreciseMileage(use2)
                    }
                }
            }
            // Freshness gate. With time 1000 and a Bluetooth update at 1005, the server data is
            // skipped. An unparseable time is accepted only if no Bluetooth mileage has arrived
            // yet.
            val lastupdatetime =
                getFromServerCache("lastupdatetime")?: return@launch
            val time = lastupdatetime.toString().toLongOrNull()
            val updateValid =
                if (time != null) {
                    time >= btDataUpdateTime
                } else{
                    btDataUpdateTime == 0L
                }
            if (!updateValid) return@launch
            config.response?:return@launch
            if(!config.response!!.success) return@launch
            config.response!!.value("pwr")?.let {
                // An unparseable pwr value counts as online. An unparseable charging value counts
                // as not charging.
                cardView.mainBatteryOnline = it.toString().toBool() ?: true
            }
            config.response!!.value("dump_energy")?.let {
                it.toString().toFloatOrNull()?.let { energy ->
                    cardView.setBatteryPercentByNet(energy.toInt())
                }
            }
            config.response!!.value("charging")?.let {
                cardView.setCharging(it.toString().toBool() ?: false)
            }
            config.response!!.value("remain_charge_time")?.let {
                // A non-numeric remaining charge time shows as 0.
                cardView.setChargeRemainTime(NumberUtils.toIntOrDefault(it.toString(), 0))
            }
            // 精确续航（服务器）
            config.response!!.value("precise_estimate_mileage")?.let {
                cardView.setPreciseMileage(it.toString())
            }
            // 剩余里程
            config.response!!.value("estimate_mileage")?.let {
                cardView.setRemainMileage(it.toString())
            }
            // 蓝牙未连接时，根据该标志位决定数据是否有效
            config.response!!.value("is_hide_mileage")?.let {
                // A hide flag of true marks data invalid; false or an unparseable value marks it
                // valid.
                if (!isBleConnected) {
                    cardView.dataValid = it.toString().toBool() !=true
                }
            }
            config.response!!.value("charging_protection.status")?.let {
                // Any positive status counts as a warning. The extra true argument is passed only
                // on this server path.
                val b = it.toString().toInt() > 0
                cardView.setBatteryWarning(b,true)
            }
        }
    }



    /**
     * Ignores updates for other devices. A service-availability change refreshes the GSM icon and
     * may blank the battery and mileage.
     */
    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        super.onDeviceDataUpdate(deviceTag, key, data)
        if (this.deviceTag != deviceTag) return
        if (key == "\$is_service_available"){
            currentServiceAvailable = data as? Boolean
            updateGsmState()
            resetBatteryMileageIfNeeded()
        }
    }

    /**
     * Blanks battery and mileage on disconnect only if the service is also known to be
     * unavailable.
     */
    override fun onConnectionStateChanged(state: ConnectionState) {
        super.onConnectionStateChanged(state)
        if (state == ConnectionState.DISCONNECTED) {
            resetBatteryMileageIfNeeded()
        }
    }

    override fun onShortcutsBodyUpdate(sn: String) {
        loadBodyShortcutsView()
    }

    /**
     * Runs only without BLE and fills stop mode and battery preheating from cloud read caches. If
     * no extra command gives a stop-mode value, the cloud rInfSet cache is read instead.
     */
    override fun onIotDataUpdate(deviceTag: String) {
        if (isBleConnected) return
        var stopModeUpdated = false
        val actions = mapOf<String, (Boolean) -> Unit>(
            "stopMode" to { cardView.setStopMode(it) },
            "batteryPreHeating" to { cardView.setBatteryHeat(it) }
        )
        for ((key, action) in actions) {
            val command = extraConfig?.getExtraValue(key)?.command
            if (command.isNullOrEmpty()) continue
            val cloudDevice = isCloudDeviceSupport(command) ?: continue
            val frame = cloudDevice.getReadCommandCache(command) ?: continue
            parseExtraBool(key, frame)?.let { value ->
                NBlog.i("DynamicMotorDetailHeadV", "onIotDataUpdate 更新" + key + "-" + value)
                if (key == "stopMode") {
                    stopModeUpdated = true
                }
                action(value)
            }
        }
        // 扩展配置未提供停车模式时，读取云端 rInfSet 缓存
        if (!stopModeUpdated) {
            // This uses the global cloud device, not the per-command lookup. Missing frame data
            // shows stop mode as off.
            val cloudDevice = CloudDeviceManager.cloudDevice ?: return
            val frame = cloudDevice.getReadCommandCache("rInfSet") ?: return
            val data = frame.data
            cardView.setStopMode(data != null && MotorBoolMark.STOP_MODE_ENABLE.bool(data.getShortAt(0)))
        }
    }

    override fun onShortcutsCtrlUpdate(sn: String) {
        //ignore
    }

    /**
     * Both conditions are needed: service known unavailable and no current connection. The battery
     * is then set to -1 and mileage to "--".
     */
    private fun resetBatteryMileageIfNeeded() {
        if (currentServiceAvailable == false && !DeviceManager.isCurrentDeviceConnect()) {
            cardView.binding.mBatteryMileage.setBatteryPercent(-1)
            cardView.binding.mBatteryMileage.setRemainMileage("--")
        }
    }

    private fun loadBodyShortcutsView() {
        // 车身图标区域
        scope().launch(Dispatchers.Main) {
            // Clearing first stops reloads from stacking views. The container stays empty if any
            // later step returns early.
            cardView.binding.bodyFuncViewContainer.removeAllViews()
            // 配置或设备SN为空时不加载
            val deviceConfig = deviceConfig?: return@launch
            val deviceSN = getDeviceSN() ?: return@launch
            val shortcutsConfig = ShortcutsConfigManager.getBodyShortcutsCached(deviceConfig, deviceSN)?: return@launch
            // The layout type falls back to "column" when the shortcuts config gives none.
            val view = viewInflater.inflate(cardView.binding.bodyFuncViewContainer, shortcutsConfig.type ?: "column", shortcutsConfig.jsonString, deviceId, deviceTag,)?: return@launch
            view.isSoundEffectsEnabled = false
            cardView.binding.bodyFuncViewContainer.addView(view)
        }
    }

    /**
     * Only an explicit false hides tire state; null is treated as supported. Pressure faults show
     * pressure to 2 decimals, temperature faults show temperature to 1 decimal, and a missing
     * value shows "--".
     */
    private fun updateTirePressure() {
        if (tirePressureStateParser.isSupport == false) {
            cardView.setTirePressureState("", "")
            return
        }

        val frontPressureValue = tirePressureStateParser.frontPressure
        val frontTempValue = tirePressureStateParser.frontTemperature
        val frontPressureState = when {
            tirePressureStateParser.frontPressureHigh || tirePressureStateParser.frontPressureLow -> {
                "${frontPressureValue?.let { decimal(2, it) } ?: "--"} ${context.getString(R.string.tp_pressure_unit)}"
            }

            tirePressureStateParser.frontTemperatureHigh -> {
                "${frontTempValue?.let { decimal(1, it) } ?: "--"} ${context.getString(R.string.tp_temperature_unit)}"
            }

            else -> ""
        }

        val rearPressureValue = tirePressureStateParser.rearPressure
        val rearTempValue = tirePressureStateParser.rearTemperature
        val rearPressureState = when {
            tirePressureStateParser.rearPressureHigh || tirePressureStateParser.rearPressureLow -> {
                "${rearPressureValue?.let { decimal(2, it) } ?: "--"} ${context.getString(R.string.tp_pressure_unit)}"
            }

            tirePressureStateParser.rearTemperatureHigh -> {
                "${rearTempValue?.let { decimal(1, it) } ?: "--"} ${context.getString(R.string.tp_temperature_unit)}"
            }

            else -> ""
        }

        TirePressureTrackUtil.trackTirePressureShow(tirePressureStateParser)
        cardView.setTirePressureState(frontPressureState, rearPressureState)
    }

    /**
     * The holder's own view goes to super, and a tagged blind-box icon goes to its frame. Every
     * other child goes into funcContainer with shared params, ignoring index and params. If the
     * target container is null, the child is dropped.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        Log.d("DynamicMotorDetailHeadV", "addView() called with: child = $child, index = $index, params = $params")
        if (child == view){
            Log.d("DynamicMotorDetailHeadV", "addView()  super.addView called with: child = $child, index = $index, params = $params")
            super.addView(child, index, params)
        } else if (child is EmotionThemedBlindBoxIconView && child.tag == "EmotionThemedBlindBoxIconView") {
            flEmotionThemedBlindBox?.addView(child)
            Log.d("DynamicMotorDetailHeadV", "addView()  flEmotionThemedBlindBox.addView called with: child = $child, index = $index, params = $params")
        }else {
            funcContainer?.addView(child,funcContainerParams)
            Log.d("DynamicMotorDetailHeadV", "addView()  funcContainer.addView called with: child = $child, index = $index, params = $params")
        }
    }

    /**
     * Does nothing without an attached device or when the value equals the one last sent.
     * btUsePrecise changes here only after sending to a MotorDevice.
     */
    private fun setBtUsePreciseMileage(use:Boolean){
        val bt = attachDevice
        val lastUse=btUsePrecise
        if (bt==null) return
        if (lastUse==use) return
        if (bt is MotorDevice){
            btUsePrecise = use
            bt.setUsePreciseMileage(use)
        }
    }

    /**
     * The image key follows dark mode, and an empty URL is skipped. When either stored vehicle URL
     * is missing, both are overwritten from this response, even with nulls. Nicknames are filled
     * from the HTTP cache only when empty.
     */
    private fun updateImage(response: Response?) {
        scope().launch(Dispatchers.Main) {
            response?.value(if (context.isDarkMode()) "dark_img_url" else "light_img_url")?.toString()?.let {
                if (it.isNotEmpty()) {
                    loadImageVerifyMd5(it, cardView.binding.imgDevice)
                    trackButtonShow(buildMap {
                        put("obj_id", "设备首图")
                        put("tit_nm", "车身")
                    })
                }
            }
            val deviceBean = DeviceManager.currentDeviceBean ?: return@launch
            if (deviceBean.imgUrlVehicleIndex.isNullOrEmpty() || deviceBean.imgUrlDarkVehicleIndex.isNullOrEmpty()) {
                deviceBean.imgUrlVehicleIndex = response?.value("light_img_url")?.toString()
                deviceBean.imgUrlDarkVehicleIndex = response?.value("dark_img_url")?.toString()
                DeviceManager.updateCurrentDeviceImg(deviceBean)
            }
            if (deviceBean.ownerNickname.isNullOrEmpty()) {
                deviceBean.ownerNickname = HttpCacheClient.getCacheValue(deviceBean.getDeviceTag(), "owner_user_nickname")?.toString()
            }
            if (deviceBean.authNickname.isNullOrEmpty()) {
                deviceBean.authNickname = HttpCacheClient.getCacheValue(deviceBean.getDeviceTag(), "auth_nickname")?.toString()
            }
        }
    }

    private fun navigateToBattery(){
        navigate()
    }

    /**
     * New-way resources are applied in a coroutine. Otherwise, if either the video or the
     * background file is missing, the resource directory is deleted (errors ignored), and any
     * non-null file is still handed to the card.
     */
    private fun setAnimResource(res: AnimResource){
        NBlog.i("DynamicDetailHeadCardV2","setAnimResource: resource = " + res)
        if (res.newWay) {
            scope().launch {
                applyAnimResourceNewWay(res)
            }
        } else {
            val video = AnimResourceManager.getVideo(context, res)
            val bgImage = AnimResourceManager.getBackgroundImage(context, res)
            NBlog.i("DynamicDetailHeadCardV2","setAnimResource: video.exit = " + video?.exists() + ", bgImage.exit = " + bgImage?.exists())
            runCatching {
                if (video?.exists()!= true || bgImage?.exists()!=true){
                    FileUtils.deleteAll(res.dir)
                }
            }
            cardView.videoScaleEnable = res.scaleEnable
            video?.let { cardView.setVideoFile(it)  }
            bgImage?.let { cardView.setBgFile(it) }
        }

    }

    /**
     * Only successful vehicle-status responses count; an unparseable state becomes -1.
     */
    private suspend fun parseGsmState(config: RequestConfig) {
        if (config.url != "/vehicle/vehicle/vehicle-status" || !config.requestSuccess)
            return
        val gsmState = VehicleStatusParser.parseGsmState(config.response)
        currentGsmState = gsmState ?: -1
        updateGsmState()
    }

    /**
     * Unless the service is known available, the icon is forced to state 0.
     */
    private fun updateGsmState() {
        if (currentServiceAvailable == true)
            cardView.setGsmState(currentGsmState)
        else
            cardView.setGsmState(0)
    }

    /**
     * Unknown availability does nothing. Unavailable shows the renewal dialog. Available with
     * state 0 shows the weak-signal dialog; other states show nothing.
     */
    private fun onGsmStateClick() {
        if (currentServiceAvailable == null)
            return
        if (currentServiceAvailable == false) {
            NbAlertDialog.Builder(context)
                .setTitle(R.string.gsm_weak_alert_title)
                .setMessage(R.string.please_renewal_service)
                .setPositiveButton(R.string.confirm, null)
                .setAutoDismiss(true)
                .create().show()
        } else if (currentGsmState == 0) {
            NbAlertDialog.Builder(context)
                .setTitle(R.string.gsm_weak_alert_title)
                .setMessage(R.string.gsm_weak_alert_content)
                .setPositiveButton(R.string.confirm, null)
                .setAutoDismiss(true)
                .create().show()
        }
    }

    /**
     * Has the same effect as the refresh observer: it resumes the card video.
     */
    override fun onChanged(value: Unit) {
        cardView.resumeVideo()
    }

    /**
     * Needs the container's view-tree lifecycle owner; before one exists, no background is
     * applied.
     */
    override fun loadNinePatchBackground() {
        val container = funcContainer ?: return
        container.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            applyNinePatchBackground(container)
        }
    }
}
