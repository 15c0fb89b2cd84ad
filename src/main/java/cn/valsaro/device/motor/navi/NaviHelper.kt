/*
 * Helpers that take a dashboard device from a chosen destination to a running navigation page,
 * plus the analytics, dialogs and notification used along the way. startQuickNavi sets the order:
 * it gets a GPS fix with getLocation, then a navigation client through
 * getNaviClientWithLicenseRetry, then routes with calculateRoute, and finally calls startNavi.
 * startNavi prepares the WiFi or screen-cast link and starts the cast before it opens the
 * navigation activity. Callback-based SDK calls are turned into suspend functions, and each one
 * detaches its listener on completion or cancellation. The top-level isShowTrafficLight flag is
 * shared state: updateTrafficLightStatus writes it and commonNaviViewOption reads it.
 */
package cn.valsaro.device.motor.navi

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.capture.isHardwareEncoderSupported
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.BaseEventKey
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.ItemNaviMapBinding
import cn.valsaro.device.dynamic.eventTrackParams
import cn.valsaro.device.dynamic.isSteeldust
import cn.valsaro.device.dynamic.isSupport
import cn.valsaro.device.dynamic.isSupportNaviEngineSelectDialog
import cn.valsaro.device.dynamic.sub.openCommonDynamicPage
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.motor.Map
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.motor.convertNaviTypeOfAnalyse
import cn.valsaro.device.naviDebug
import cn.valsaro.device.skipLicense
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.navi.NBNaviPath
import cn.valsaro.library.map.view.NBMapStyle
import cn.valsaro.library.navi.CalRouteStrategy
import cn.valsaro.library.navi.ERROR_DISTANCE
import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.navi.NaviLicenseMapMismatchException
import cn.valsaro.library.navi.NaviListener
import cn.valsaro.library.navi.NaviViewOptions
import cn.valsaro.library.navi.SimpleNaviListener
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.mapcapture.DebugHelper
import cn.valsaro.mapcapture.DeviceScreenCastManager
import cn.valsaro.mapcapture.screenCastManager
import cn.valsaro.support.log.NBLogUploader
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.EmptyUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.library.wifip2p.WifiP2PClient
import com.valsaro.logger.NBlog
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Process-wide flag that commonNaviViewOption copies when it builds options. Options built before
 * updateTrafficLightStatus runs keep the old value, which starts as false.
 */
var isShowTrafficLight = false

private const val EVENT_NAVI_LICENSE_MAP_MISMATCH = "navi_license_map_mismatch"
/**
 * retryCount starts at 0, so one license reload and retry is allowed. A second mismatch, at
 * retryCount 1, is rethrown.
 */
private const val MAX_LICENSE_RETRY_COUNT = 1
private const val LICENSE_RETRY_TAG = "NaviLicenseRetry"

/**
 * The marker icons are fixed and only the car icon can be overridden. The traffic-light setting is
 * read from isShowTrafficLight at the moment of the call.
 */
fun commonNaviViewOption(context: Context, carBitmapRes: Int = R.mipmap.nb_ic_move_marker): NaviViewOptions {
    return NaviViewOptions(
        startBitmapRes = R.mipmap.nb_ic_start_marker,
        endBitmapRes = R.mipmap.nb_ic_end_marker,
        carBitmapRes = carBitmapRes,
        showTrafficLight = isShowTrafficLight,
    )
}

/**
 * Only builds the two cache-directory paths. It does not check that either file exists.
 */
fun customMapStyle(context: Context): NBMapStyle {
    val styleData = File(context.cacheDir, "style.data").absolutePath
    val styleExtraData = File(context.cacheDir, "style_extra.data").absolutePath
    return NBMapStyle(
        styleFilePath = styleData,
        styleExtraPath = styleExtraData,
    )
}

suspend fun updateTrafficLightStatus(deviceBean: DeviceBean) {
    // featId is null when no navi manager is set or the manager reports none. In that case the
    // function returns and the current flag value is left unchanged.
    val featId = NBNaviApi.naviManager?.trafficLightFeatID
    Log.d("NaviHelper", "updateTrafficLightStatus: trafficFeatId = $featId")
    if (featId == null) return
    // A null answer from isSupport counts as unsupported.
    isShowTrafficLight = deviceBean.isSupport(featId) ?: false
    Log.d("NaviHelper", "updateTrafficLightStatus: isShowTrafficLight = $isShowTrafficLight")
}

/**
 * Any exception thrown while building or sending the event is caught into the returned Result
 * instead of propagating to the caller.
 */
fun trackClickEvent(
    eventName: String,
    clickType: String,
    functionType: String? = null,
    extra: kotlin.collections.Map<String, String>? = null
): Result<Unit> = runCatching {
    // With no current device, nothing is tracked and the result is still a success.
    val deviceBean = DeviceManager.currentDeviceBean ?: return@runCatching
    val isOwner = DeviceManager.isCurrentOwnerDevice(deviceBean)
    val btConnected = deviceBean.getConnectedDevice() != null
    val params = mutableMapOf<String, Any?>(
        "vehicle_sn" to (deviceBean.wnumber ?: ""),
        "vehicle_type" to deviceBean.vehicleType.toString(),
        "click_type" to clickType,
        "is_veh_owner" to BaseEventKey.boolToInt(isOwner),
        "bluetooth_status" to BaseEventKey.boolToInt(btConnected),
    )
    if (functionType != null) params["function_type"] = functionType
    // extra is merged last, so its keys overwrite the base ones. For example, an extra that holds
    // "click_type" replaces the clickType argument.
    if (!extra.isNullOrEmpty()) params.putAll(extra)
    AnalyticsClient.track(eventName, params)
}

suspend fun getNaviClientWithLicenseRetry(
    context: Context,
    extra: Bundle?,
    scene: String,
    retryCount: Int = 0,
    onLicenseExtraUpdated: ((Bundle) -> Unit)? = null,
): IValsaroNavi? {
    // A null navi manager makes this block yield null, so the caller gets null without any retry.
    return runCatching {
        NBlog.i(
            LICENSE_RETRY_TAG,
            "getNaviClientWithLicenseRetry: start, scene=$scene, retryCount=$retryCount, currentMap=${NBNaviApi.naviManager?.name}, bundleMap=${extra?.getString("license_map_name")}"
        )
        NBNaviApi.naviManager?.getNaviClient(context, extra)
    }.getOrElse { throwable ->
        if (throwable !is NaviLicenseMapMismatchException) {
            throw throwable
        }
        trackNaviLicenseMapMismatch(scene, throwable, retryCount, extra)
        NBlog.i(LICENSE_RETRY_TAG, "getNaviClientWithLicenseRetry: mismatch, scene=$scene, retryCount=$retryCount", throwable)
        // The logger is flushed before the upload, so the mismatch lines just written are part of
        // today's uploaded log.
        NBlog.flush()
        NBLogUploader.uploadTodayLog()

        // Worked trace: the first call (retryCount 0) mismatches, reloads and recurses with 1. If
        // that call mismatches too, 1 >= 1 and the exception is rethrown.
        if (retryCount >= MAX_LICENSE_RETRY_COUNT) {
            throw throwable
        }

        // When no fresh license can be fetched, the original mismatch exception is rethrown.
        val reloadExtra = refreshLicenseExtraForCurrentMap(context, extra, scene)
            ?: throw throwable
        // Lets the caller merge the reloaded bundle into its own copy, so later steps that reuse
        // that copy carry the new license.
        onLicenseExtraUpdated?.invoke(reloadExtra)
        return getNaviClientWithLicenseRetry(
            context = context,
            extra = reloadExtra,
            scene = scene,
            retryCount = retryCount + 1,
            onLicenseExtraUpdated = onLicenseExtraUpdated,
        )
    }
}

private suspend fun refreshLicenseExtraForCurrentMap(
    context: Context,
    extra: Bundle?,
    scene: String,
): Bundle? {
    val currentMapName = NBNaviApi.naviManager?.name
    NBlog.i(
        LICENSE_RETRY_TAG,
        "refreshLicenseExtraForCurrentMap: start, scene=$scene, currentMap=$currentMapName, oldBundleMap=${extra?.getString("license_map_name")}"
    )
    // The new bundle starts as a copy of the old extras, so the caller's bundle is not changed
    // here. The license parameters are then written over it, and matching keys take the new
    // values.
    val reloadExtra = Bundle()
    extra?.let { reloadExtra.putAll(it) }

    // The license is requested for whichever map the navi manager currently reports, which is the
    // map named in the mismatch.
    val licenseParams = MobileDashNaviLocationActivity.getLicense(context, currentMapName, false)
    // A null result ends the refresh, and the caller then rethrows the mismatch.
    if (licenseParams == null) {
        NBlog.i(LICENSE_RETRY_TAG, "refreshLicenseExtraForCurrentMap: failed, scene=$scene, currentMap=$currentMapName")
        return null
    }

    reloadExtra.putAll(licenseParams)
    NBlog.i(
        LICENSE_RETRY_TAG,
        "refreshLicenseExtraForCurrentMap: success, scene=$scene, currentMap=$currentMapName, newBundleMap=${reloadExtra.getString("license_map_name")}"
    )
    return reloadExtra
}

private fun trackNaviLicenseMapMismatch(
    scene: String,
    throwable: NaviLicenseMapMismatchException,
    retryCount: Int,
    extra: Bundle?,
) {
    // Failures while tracking are swallowed, so reporting cannot interrupt the retry path.
    runCatching {
        // The has_* fields record only whether each license value is present and non-empty, never
        // the value itself.
        val params = mutableMapOf<String, Any?>(
            "scene" to scene,
            "retry_count" to retryCount,
            "current_map" to (throwable.currentMap ?: ""),
            "bundle_map" to (throwable.bundleMap ?: ""),
            "error_message" to (throwable.message ?: ""),
            "has_license" to BaseEventKey.boolToInt(!extra?.getString("license").isNullOrEmpty()),
            "has_device_id" to BaseEventKey.boolToInt(!extra?.getString("license_auth_device_id").isNullOrEmpty()),
            "has_terminal_id" to BaseEventKey.boolToInt(!extra?.getString("license_auth_terminal_id").isNullOrEmpty()),
        )
        // Device parameters are added only when there is a current device and it supplies tracking
        // parameters.
        DeviceManager.currentDeviceBean?.let { deviceBean ->
            deviceBean.eventTrackParams()?.let { params.putAll(it) }
        }
        AnalyticsClient.track(EVENT_NAVI_LICENSE_MAP_MISMATCH, params)
    }
}

/**
 * 如果当前车辆的导航引擎未经处理，那么显示导航引擎选择对话框
 * @param context
 * @param deviceBean 当前车辆
 * @param positiveListener 确定时回调
 * @return true表示显示了导航引擎选择对话框，否则false
 */
suspend fun showMapNaviEngineSelectDialogIfNeeded(
    context: Context,
    deviceBean: DeviceBean,
    positiveListener: (suspend () -> Unit)? = null,
): Boolean {
    // A device without an SN never shows the dialog and returns false.
    val deviceSn = deviceBean.wnumber ?: return false
    // The dialog appears only when the device supports engine selection and no map has been saved
    // for its SN yet.
    return if (deviceBean.isSupportNaviEngineSelectDialog() && !NaviSpManager.isMapSelected(deviceSn)) {
        showSelectMapAlert(context, deviceSn, positiveListener)
        true
    } else {
        false
    }
}

/**
 * 显示导航引擎选择对话框
 */
fun showSelectMapAlert(
    context: Context,
    deviceSn: String,
    positiveListener: (suspend () -> Unit)? = null,
) {
    // dialog is declared before the builder so the button lambdas can dismiss it. It stays null
    // until create() returns.
    var dialog: NbAlertDialog? = null
    // Set only by tapping an item, and stays null until the user picks one.
    var selectedMap: Map? = null

    val layout = LinearLayout(context)
    layout.orientation = LinearLayout.VERTICAL
    // The first item uses default layout params. The second item below gets a 10dp top margin.
    layout.addView(createMapItem(context, layout, { selectedMap = it }, Map.BAIDU).root)
    val amapItem = createMapItem(context, layout, { selectedMap = it }, Map.AMAP)
    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    params.topMargin = DisplayUtils.dp2px(10)
    layout.addView(amapItem.root, params)

    val dp2Px = DisplayUtils.dp2px(25)
    dialog = EventTrackDialogBuilder(context)
        .setTitle(R.string.navi_engine_setting)
        .setMessage(R.string.navi_engine_setting_msg)
        .setPositiveButton(R.string.to_continue) { dialogInterface, which ->
            Tracker.onClick(dialogInterface, which)
            // With nothing selected, a toast is shown and the click handler returns. Because
            // auto-dismiss is off, the dialog stays open.
            val map = run {
                selectedMap ?: run {
                    ToastUtils.showToast(context, R.string.plz_select_navi_engine)
                    return@setPositiveButton
                }
            }
            dialog?.dismiss()
            // The choice is persisted per SN before the global engine is switched, so later reads
            // for this device match the new engine.
            NaviSpManager.saveNaviMap(deviceSn = deviceSn, map = map)
            NBNaviApi.setNaviManager(map.naviManagerClass)
            // The confirm callback runs only when the context is a LifecycleOwner. Otherwise the
            // callback is skipped.
            if (context is LifecycleOwner) {
                context.lifecycleScope.launch {
                    // 导航引擎选择悬浮层确认之后的回调
                    positiveListener?.invoke()
                }
            }
        }
        .setNegativeButton(R.string.cancel) { dialogInterface, which ->
            Tracker.onClick(dialogInterface, which)
            dialog?.dismiss()
        }
        .setView(layout, dp2Px, dp2Px, dp2Px, 0)
        .setCancelable(false)
        .setAutoDismiss(false)
        .create()
    dialog?.show()
}

private fun createMapItem(
    context: Context,
    layout: LinearLayout,
    onSelect: (Map) -> Unit,
    map: Map,
    function: (() -> Unit)? = null
): ItemNaviMapBinding {
    // Each item is inflated without a parent. The caller attaches item.root to the layout.
    val binding = ItemNaviMapBinding.inflate(LayoutInflater.from(context))
    binding.ivImg.setImageResource(map.getIcon())
    binding.tvName.setText(context.getString(map.getName()))
    binding.tvDesc.setText(context.getString(map.getDesc()))

    binding.root.setOnClickListener {
        // Marks only the tapped item as selected among all children of the layout, so the
        // selection is exclusive.
        layout.children.forEach {
            it.isSelected = it == binding.root
        }
        onSelect.invoke(map)
        // Optional extra action that runs after the selection is reported.
        function?.invoke()
    }
    return binding
}

fun showNotification(context: Context, id: Int, message: String) {
    // The channel is built and registered on every call. Registering an ID that already exists
    // does not create a second channel.
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val builder = NotificationCompat.Builder(context, "Valsaro Dashboard Navigation Channel")
        .setSmallIcon(R.drawable.jpush_notification_icon)
        .setContentTitle(message)

    val notificationChannel = NotificationChannel(
        "Valsaro Dashboard Navigation Channel",
        "Acme Dashboard Navigation Notification",
        NotificationManager.IMPORTANCE_HIGH,
    ).apply {
        description = "Show Dashboard Navigation State."
        setSound(null, null)
        setShowBadge(false)
    }
    // Redundant with the builder's constructor ID, but it keeps the builder bound to the channel
    // registered below.
    builder.setChannelId(notificationChannel.id)
    notificationManager.createNotificationChannel(notificationChannel)
    notificationManager.notify(id, builder.build())
}

/**
 * 单一导航任务快速开启
 * @param context
 * @param deviceBean
 * @param extra
 */
suspend fun startQuickNavi(
    context: Context,
    deviceBean: DeviceBean,
    supportChangeNaviType: Boolean,
    extra: Bundle? = null,
): Unit = withContext(Dispatchers.Main) {
    // A private copy is used, so license reloads merged into it never touch the caller's bundle.
    val finalExtra = Bundle().apply {
        extra?.let { putAll(it) }
    }

    // The destination comes from the "data" entry. If it is missing, the function returns without
    // any message or dialog.
    val destination =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            finalExtra.getSerializable("data", NBLocation::class.java)
        } else {
            finalExtra.getSerializable("data") as NBLocation?
        } ?: return@withContext

    // 对于基于BaseActivity的Context，显示3条导航准备延迟提示文字
    val messageJob = (context as? BaseActivity<*>)?.let {
        // The job is a child of this withContext block, so the function cannot return until the
        // job finishes or is cancelled. The branches below cancel it.
        launch { showNaviMessage(it) }
    }

    // The GPS fix is taken before the client is requested, and each call suspends until it
    // completes.
    val startLocation = getLocation()
    val naviClient = getNaviClientWithLicenseRetry(
        context = context,
        extra = finalExtra,
        scene = "quick_navi_prepare",
        onLicenseExtraUpdated = { reloadExtra ->
            finalExtra.putAll(reloadExtra)
        },
    ) ?: return@withContext

    // A null location also takes this branch, because null != 0. The error dialog is then shown
    // without a code.
    if (startLocation?.errorCode != 0) {
        messageJob?.cancel()
        // The client is released before the dialog is shown. The dialog uses it only to convert
        // the error code.
        naviClient.release()
        showCalculateRouteError(context, naviClient, startLocation?.errorCode)
        return@withContext
    } else {
        runCatching {
            // calculateRoute requests its own client using finalExtra, which already holds any
            // license reloaded above.
            val paths = calculateRoute(
                context = context,
                extra = finalExtra,
                deviceBean = deviceBean,
                supportChangeNaviType = supportChangeNaviType,
                start = startLocation,
                endLocation = destination,
            )
            // Route failures have already shown a dialog inside calculateRoute. Here the function
            // only cleans up and stops.
            if (EmptyUtils.isNullOrEmpty(paths)) {
                messageJob?.cancel()
                naviClient.release()
                return@withContext
            }
            val naviType = naviType(supportChangeNaviType, deviceBean)
            // needRetry is false, so there is a single connection attempt. showLoadingMessage is
            // false because messageJob is already cycling the loading text.
            val result = startNavi(
                context = context,
                deviceBean = deviceBean,
                needRetry = false,
                naviType = naviType,
                extra = finalExtra,
                showLoadingMessage = false,
            )
            // On success the client is left unreleased.
            if (!result) {
                naviClient.release()
            }
            messageJob?.cancel()
        }.onFailure {
            messageJob?.cancel()
            naviClient.release()
        }
    }
}

/**
 * 获取GPS的初次定位信息
 * @return NBLocation?
 */
suspend fun getLocation(): NBLocation? = withContext(Dispatchers.Default) {
    // Turns the location callback into a one-shot suspend call. The first update stops the manager
    // and resumes with the new location.
    suspendCancellableCoroutine { continuation ->
        val locationManager = NBMap.mapClient?.locationManager
        if (locationManager != null) {
            locationManager.setDelegate(object : NBLocationChangeListener {
                override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
                    locationManager.stop()
                    // The isActive check prevents a second resume if more updates arrive before
                    // stop() takes effect.
                    if (continuation.isActive) {
                        continuation.resume(newLocation)
                    }
                }
            })
            // start() is posted to the main thread, while the listener was registered on
            // Dispatchers.Default.
            launch(Dispatchers.Main) {
                locationManager.start()
            }
            // Cancelling the caller stops location updates, so none keep running after the wait
            // ends.
            continuation.invokeOnCancellation {
                locationManager.stop()
            }
        } else {
            // Without a location manager, the result is null immediately.
            continuation.resume(null)
        }
    }
}

/**
 * 路径规划
 * @param context Context
 * @param start NBLocation?
 * @param deviceBean DeviceBean
 * @param endLocation NBLocation
 * @param errorDialogPositiveListener Function0<Unit>?
 * @return List<NBNaviPath>?
 */
suspend fun calculateRoute(
    context: Context,
    extra: Bundle?,
    deviceBean: DeviceBean,
    supportChangeNaviType: Boolean,
    start: NBLocation?,
    endLocation: NBLocation?,
    errorDialogPositiveListener: (() -> Unit)? = null,
    onLicenseExtraUpdated: ((Bundle) -> Unit)? = null,
): List<NBNaviPath>? = withContext(Dispatchers.Default) {
    // A null client makes the whole route calculation return null.
    val naviClient = getNaviClientWithLicenseRetry(
        context = context,
        extra = extra,
        scene = "calculate_route",
        onLicenseExtraUpdated = onLicenseExtraUpdated,
    ) ?: return@withContext null
    // Each outcome removes the listener before resuming. On failure the error dialog is shown and
    // the result is null.
    suspendCancellableCoroutine { continuation ->
        val naviListener = object : SimpleNaviListener() {
            override fun onCalculateRouteSuccess(paths: List<NBNaviPath>) {
                naviClient.removeNaviListener(this)
                if (continuation.isActive) {
                    continuation.resume(paths)
                }
            }

            override fun onCalculateRouteFailure(errorCode: Int?, msg: String?) {
                naviClient.removeNaviListener(this)
                showCalculateRouteError(context, naviClient, errorCode, errorDialogPositiveListener)
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
        }
        naviClient.addNaviListener(naviListener)
        // Cancellation also detaches the listener, so a late result cannot reach a finished
        // continuation.
        continuation.invokeOnCancellation {
            naviClient.removeNaviListener(naviListener)
        }

        // The voice mode is set on the client before routing starts, using the same engine type as
        // the route request.
        val naviType = naviType(supportChangeNaviType, deviceBean)
        val voiceMode =
            getCurrentVoiceMode(supportChangeNaviType, naviType, deviceBean.wnumber)
        val strategy = getCurrentCalRouteStrategy(deviceBean)
        naviClient.setVoiceMode(voiceMode)
        // endLocation must be non-null here. A null value throws and fails the route calculation.
        naviClient.calculateRoute(start, endLocation!!, naviType, strategy)
    }
}

/**
 * 获取语音播报类型
 * @param supportChangeNaviType
 * @param naviType
 * @param sn
 * @return
 */
private fun getCurrentVoiceMode(
    supportChangeNaviType: Boolean,
    naviType: Int,
    sn: String?,
): Int {
    // Worked trace: with supportChangeNaviType true and naviType 3, the motor voice setting is
    // used; if it is unset, the mode is 2. With supportChangeNaviType false, the bicycle setting
    // is always used.
    return if (supportChangeNaviType) {
        when (naviType) {
            2 -> NaviSpManager.getBikeNaviVoiceType(sn)
            3 -> NaviSpManager.getMotorNaviVoiceType(sn)
            else -> NaviSpManager.getBicycleNaviVoiceType(sn)
        } ?: 2
    } else {
        NaviSpManager.getBicycleNaviVoiceType(sn) ?: 2
    }
}

/**
 * 获取当前的路径规划策略
 * @param device
 * @return
 */
private fun getCurrentCalRouteStrategy(device: DeviceBean): CalRouteStrategy? {
    // Returns whatever strategy is saved for the device SN, possibly null.
    return NaviSpManager.getCalRouteStrategy(device.wnumber)
}

/**
 * 获取导航引擎类型
 * @param supportChangeNaviType 车辆是否支持切换导航引擎，决定是否可以使用导航助手对应的导航引擎
 * @return 导航引擎
 */
fun naviType(supportChangeNaviType: Boolean, deviceBean: DeviceBean? = null): Int {
    // Trace: when switching is supported and skipLicense() is true, the result is 0. When
    // switching is supported otherwise, the per-device default applies. When switching is not
    // supported, the debug config value is used.
    return when {
        supportChangeNaviType -> if (skipLicense()) {
            0
        } else {
            defaultNaviType(deviceBean)
        }
        else -> DashNaviDebugConfig.naviType
    }
}

/**
 * 获取默认的导航引擎类型
 * @param device
 * @return
 */
fun defaultNaviType(device: DeviceBean? = null): Int {
    val naviType = NaviSpManager.getNaviType(device)
    // 未设置时按车型取默认值
    return if (naviType == -1) {
        // device?.isSteeldust == false holds only for a known, non-Steeldust device, which gives
        // 2. A null device or a Steeldust device gives 3.
        if (device?.isSteeldust == false) 2 else 3
    } else {
        naviType
    }
}

/**
 * 算路失败显示错误提示
 * @param context
 * @param naviClient
 * @param errorCode
 * @param positiveListener
 */
fun showCalculateRouteError(
    context: Context,
    naviClient: IValsaroNavi?,
    errorCode: Int?,
    positiveListener: (() -> Unit)? = null,
) {
    if (errorCode != null) {
        // Only the distance error gets its own title and message. Every other converted code falls
        // through to the generic dialog below.
        val completeError = naviClient?.convertNBRoutePlanError(errorCode)
        when (completeError) {
            ERROR_DISTANCE -> {
                val errorTitle = "${context.getString(R.string.dash_navi_route_fail_title)}($errorCode)"
                val errorMessage = context.getString(R.string.route_plan_error_distance)
                showRouteFailDialog(
                    context = context,
                    title = errorTitle,
                    message = errorMessage,
                    positiveListener = positiveListener,
                    errorCode = errorCode,
                )
                return
            }

            else -> null
        }
    }
    // Example: code 7 (not a distance error) produces the generic message followed by "(7)". A
    // null code adds no suffix.
    showRouteFailDialog(
        context = context,
        message = context.getString(R.string.dash_navi_route_fail_message) + if (errorCode != null) "($errorCode)" else "",
        positiveListener = positiveListener,
        errorCode = errorCode,
    )
}

/**
 * 显示算路失败弹窗
 * @param context
 * @param title
 * @param message
 * @param errorCode
 * @param positiveListener
 */
fun showRouteFailDialog(
    context: Context,
    title: String? = null,
    message: String,
    errorCode: Int? = null,
    positiveListener: (() -> Unit)? = null,
) {
    // Non-Activity contexts and activities that are no longer valid show nothing.
    if (context is Activity) {
        if (!AppManager.isValidActivity(context)) return
        // The dialog is posted to the UI thread, so this function can be called from off-main
        // callers.
        context.runOnUiThread {
            val mapType = NBNaviApi.naviManager?.showName ?: ""
            // The tracking data carries the engine's display name and, when there is one, the
            // error code.
            val extra = mutableMapOf<String, Any>(
                "mp_typ" to mapType,
            )
            if (errorCode != null) {
                extra["err_c"] = errorCode
            }
            EventTrackDialogBuilder(context)
                .setExtra(extra)
                .setTrackTitle("路径规划失败")
                .setTitle(title ?: context.getString(R.string.dash_navi_route_fail_title))
                .setMessage(message)
                .setPositiveButton(R.string.window_know) { _, _ ->
                    positiveListener?.invoke()
                }
                .setCancelable(false)
                .create().show()
        }
    } else {
        return
    }
}

/**
 * Loading text timeline: the starting message appears at 0s, tips1 at 7s and tips2 at 13s.
 * Cancelling during a delay stops later updates, but it does not dismiss the dialog.
 */
suspend fun showNaviMessage(baseActivity: BaseActivity<*>) {
    baseActivity.showLoadingDialog()
    baseActivity.updateLoadingMessage(baseActivity.getString(R.string.starting_navi))
    delay(7000)
    baseActivity.updateLoadingMessage(baseActivity.getString(R.string.starting_navi_tips1))
    delay(6000)
    baseActivity.updateLoadingMessage(baseActivity.getString(R.string.starting_navi_tips2))
}

private fun DeviceBean.getDevice(): NbBluetoothDevice? {
    // In navi debug mode with no connected device, the debug device is used instead.
    return connectedDevice ?: if (naviDebug()) DebugHelper.DEBUG_DEVICE else null
}

/**
 * 开始导航
 * @param context
 * @param deviceBean
 * @param needRetry
 * @param extra
 */
suspend fun startNavi(
    context: Context,
    deviceBean: DeviceBean,
    needRetry: Boolean,
    naviType: Int,
    extra: Bundle? = null,
    showLoadingMessage: Boolean = true,
): Boolean {
    // 1、先建立wifi连接
    val device = deviceBean.getDevice() ?: return false
    // 是否支持简易导航支持
    val supportSimpleNavi = extra?.getBoolean("is_support_simple_navi", true) ?: true
    // 是否支持投屏
    val supportScreenCast = extra?.getBoolean("support_screen_cast", false) ?: false
    // 使用地图投屏
    val mapScreenCast = NaviSpManager.getScreenCastType(deviceBean.wnumber) == 2
    // Holds the result of the most recent connection or cast step.
    var success = false
    // null when context is not a BaseActivity. The screen-cast branch below requires a
    // BaseActivity because it dereferences mContext with !!.
    val mContext = context as? BaseActivity<*>
    // 地图投屏时先建立wifi连接并申请投屏权限
    if (supportScreenCast && mapScreenCast) {
        mContext?.showLoadingDialog()

        val scope = context.scope()
        // The rotating loading text runs only when it is requested and there is a BaseActivity to
        // show it.
        val messageJob = if (showLoadingMessage && mContext != null) {
            scope.launch {
                showNaviMessage(mContext)
            }
        } else {
            null
        }

        saveLog("onStartNavi: needRetry = $needRetry")
        // 需要重试时，首次连接静默进行
        DashNaviDataMessenger.prepareSilently = needRetry
        success = prepare(mContext!!, deviceBean)
        saveLog("onStartNavi: success = $success")
        // 如果设置了需要提示重试，首次尝试失败后，进行重试
        if (!success && needRetry) {
            DashNaviDataMessenger.prepareSilently = false
            val startTime = System.currentTimeMillis()
            success = prepare(mContext, deviceBean)
            saveLog("onStartNavi：连接耗时：${System.currentTimeMillis() - startTime}")
        }

        // The loading text stops once connecting ends, whatever the outcome.
        messageJob?.cancel()

        // Wifi
        trackWifiConnectEvent(deviceBean, success)
        // 失败就不继续尝试了
        if (!success) {
            mContext.dismissLoadingDialog()
            return false
        }

        // 申请投屏权限
        val manager = DeviceScreenCastManager.useScreenCapture
        // 投屏失败的话，也不需要继续启动导航了
        if (manager) {
            runCatching {
                device.screenCastManager().requestCapturePermission(mContext as AppCompatActivity)
            }.onFailure {
                mContext.dismissLoadingDialog()
                ToastUtils.showToast(
                    mContext,
                    mContext.getString(R.string.project_screen_fail) + "(8)",
                )
                return false
            }
        }

        // 不走简易导航时在此关闭loading
        if (!supportSimpleNavi) {
            mContext.dismissLoadingDialog()
        }
    }

    // This branch also runs after a successful screen-cast preparation. Map casting picks the
    // MapNavi cast type.
    if (supportSimpleNavi) {
        // 已经打开了，就不需要重复打开
        if (mContext?.isLoading == false) {
            mContext.showLoadingDialog()
        }

        val castType =
            if (mapScreenCast) ScreenCastType.MapNavi else ScreenCastType.SimpleNavi
        success = DashNaviDataMessenger.startScreenCast(device, castType)
        // A failed cast start shows error code 6, tracks the same code, and returns false.
        if (!success) {
            ToastUtils.showToast(
                context,
                context.getString(R.string.project_screen_fail) + "(6)",
            )
            trackNaviStart(context, deviceBean, "6", naviType = naviType, supportScreenCast = supportScreenCast, useMapScreenCast = mapScreenCast)
            mContext?.dismissLoadingDialog()
            return false
        }
        mContext?.dismissLoadingDialog()
    }
    // Success is tracked before the page opens. The extra checks below can still end the call with
    // false.
    trackNaviStart(context, deviceBean, errorCode = null, naviType = naviType, supportScreenCast = supportScreenCast, useMapScreenCast = mapScreenCast)
    extra?.let {
        // A missing server id reads as 0. A missing device tag returns false without opening the
        // page.
        val serverId = it.getInt("device_server_id")
        val deviceTag = it.getString("device_tag") ?: return false
        // Writes into the caller's bundle, which is then handed to the opened page.
        it.putBoolean("map_screen_cast", mapScreenCast)
        openCommonDynamicPage(
            context = context,
            cls = MobileDashNaviActivity::class.java,
            deviceServerId = serverId,
            deviceTag = deviceTag,
            config = "device_ui_dash_navi",
            extra = it,
        )
        return true
    }
    // With no extra, no page opens and the result is false, even if a cast was started above.
    return false
}

suspend fun prepare(
    activity: BaseActivity<*>,
    device: DeviceBean,
    refreshWifi: Boolean? = null,
    errorCallback: ((String) -> Unit)? = null,
): Boolean {
    val bluetoothDevice = device.getDevice() ?: return false
    // The debug device only asks for the WiFi P2P permissions and resumes with whether they were
    // all granted.
    return if (bluetoothDevice == DebugHelper.DEBUG_DEVICE) {
        suspendCancellableCoroutine {
            RxPermissions(activity).request(*WifiP2PClient.requestedPermissions).subscribe { granted ->
                if (granted) {
                    it.resume(true)
                } else {
                    it.resume(false)
                }
            }
        }
    } else {
        // For real devices, the error text reported by the preparation step is passed to
        // errorCallback.
        DashNaviDataMessenger.prepareScreencast(activity, bluetoothDevice, refreshWifi) {
            errorCallback?.invoke(it)
        }
    }
}

private fun trackNaviStart(
    context: Context,
    deviceBean: DeviceBean,
    errorCode: String? = null,
    encodeType: String? = null,
    naviType: Int,
    supportScreenCast: Boolean,
    useMapScreenCast: Boolean,
) {
    // Success is 1 exactly when no error code is given. show_type is 2 only when screen cast is
    // supported and map casting is selected.
    val params = mutableMapOf<String, Any?>(
        "success" to if (errorCode == null) 1 else 0,
        "navigation_type" to convertNaviTypeOfAnalyse(naviType),
        // 1:简易导航, 2:地图投屏
        "show_type" to if (supportScreenCast && useMapScreenCast) 2 else 1,
    )
    if (errorCode != null) {
        params["error"] = errorCode
    }
    params.putAll(deviceBean.eventTrackParams())
    // 地图SDK的设备标识，用作amap_identifier
    NBMap.mapClient?.getDeviceId(context)?.let {
        params["amap_identifier"] = it
    }

    if (encodeType != null) {
        params["encode_type"] = encodeType
    }

    // 硬件编码支持
    params["support_h264_hard"] = isHardwareEncoderSupported(MediaFormat.MIMETYPE_VIDEO_AVC)

    AnalyticsClient.track("navigation_start", params)
}

private fun trackWifiConnectEvent(deviceBean: DeviceBean, success: Boolean) {
    // 若没有邀请过程，则不上报
    if (WifiP2PClient.inviteDuration == null) {
        return
    }
    val params = mutableMapOf<String, Any?>(
        "success" to if (success) 1 else 0,
        "inviteDuration" to (WifiP2PClient.inviteDuration ?: ""),
        "discoveringDuration" to (WifiP2PClient.discoveringDuration ?: ""),
        "connectDuration" to (WifiP2PClient.connectDuration ?: ""),
    )
    params.putAll(deviceBean.eventTrackParams())
    AnalyticsClient.track("navi_wifi_connect", params)
}

private fun saveLog(msg: String) {
    NBlog.i("NaviHelper", msg)
}
