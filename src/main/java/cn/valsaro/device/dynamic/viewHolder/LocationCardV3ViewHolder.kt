/*
 * Shows a vehicle's position on a small embedded map card, with an address line, a GPS-signal
 * badge and a charging-station entry. The map view is created when the card attaches to a window.
 * Successful request results supply latitude and longitude, which are converted, placed as a
 * marker and reverse-geocoded into an address cached per device tag. Placing the marker also
 * checks the phone's location permission and, from the phone's city, asks the server whether
 * charging is supported there, falling back to a cached per-device flag. The badge reads two
 * shared fields, service availability from device data updates and gps_state from the
 * vehicle-status response, and the charge entry and the badge are shown one at a time.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.commonlibs.event.trackCardClick
import cn.valsaro.commonlibs.event.trackCardShow
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.device.R
import cn.valsaro.device.bean.DevicePermissionGroup
import cn.valsaro.device.databinding.LayoutDetailLocationCardBinding
import cn.valsaro.device.dynamic.config.trackClickEvent
import cn.valsaro.device.motor.VehicleStatusParser
import cn.valsaro.device.network.DeviceJava1ApiSource
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.IDeviceEvent
import cn.valsaro.device.util.SwitchTabEvent
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.map.GPSUtil
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.base.NBMapView
import cn.valsaro.library.map.base.NBMarkerView
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.ImageUtils
import cn.valsaro.tools.util.getTAG
import com.bytedance.applog.tracker.Tracker
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The layout is inflated with attachToRoot false, so the parent only supplies layout params and
 * the RecyclerView-style owner attaches the view.
 */
class LocationCardV3ViewHolder(parent: ViewGroup, config: InfoViewConfig, deviceServerId: Int, deviceTag: String) :
    BtDynamicViewHolderImpl<InfoViewConfig>(
        parent.context,
        LayoutInflater.from(parent.context).inflate(R.layout.layout_detail_location_card, parent, false),
        config, deviceServerId, deviceTag
    ) {

    /**
     * Stays null until onViewAttachedToWindow creates the map, and setLocation uses safe calls on
     * it, so a location that arrives before then places no marker.
     */
    private var mapView: NBMapView? = null
    /**
     * Only one marker is kept: setLocation removes the previous one before adding a new one.
     */
    private var marker: NBMarkerView? = null
    private val mBinding: LayoutDetailLocationCardBinding = LayoutDetailLocationCardBinding.bind(view)
    /**
     * Child fragment manager of the hosting fragment, kept so a stale "map" fragment can be
     * removed before a new map is created.
     */
    private var fragmentManager: FragmentManager? = null

    // 充电入口是否可见，可由“城市支持查询”异步更新
    private var isChargingStationVisible = false

    // API: /vehicle/vehicle/vehicle-status gps_state (null/0/1/2/3)
    private var currentGpsState: Int = -1

    // 当前服务可用性
    private var currentServiceAvailable: Boolean? = null

    /**
     * A null path means the extra config lacks the key or the asset could not be resolved, and the
     * UI then falls back to the built-in progress bar or error icon.
     */
    data class LocationStateIcons(
        val locationingPath: String? = null,
        val failurePath: String? = null
    )

    init {
        /**
         * -1 stands for an unknown state; setGpsState maps it to no icon and no background.
         */
        currentGpsState = -1

        /**
         * Taps on the map mask record trackClickEvent before navigating, while taps elsewhere on
         * the card navigate without that extra event.
         */
        mBinding.mapMask.setOnClickListener {
            Tracker.onClick(it)
            trackClickEvent(trackEventExtra)
            navigate()
        }
        view.setOnClickListener {
            Tracker.onClick(it)
            navigate()
        }
        mBinding.ivGpsState.setOnClickListener {
            Tracker.onClick(it)
            onGpsStateClick()
        }

        /**
         * Deferred with post so it runs from the view's message queue; if viewTreeScope() returns
         * null, no loading state is set and the layout's default stays.
         */
        view.post {
            viewTreeScope()?.launch {
                // 设置 loading 动画
                val icons = resolveLocationStateIcons()
                showLocationingState(icons)
            }
        }

        getDeviceBean()

        /**
         * Badge, address and charge entry start hidden until a location or a city-support answer
         * arrives.
         */
        mBinding.ivGpsState.isGone = true
        mBinding.cardAddressContent.isGone = true
        mBinding.cardChargeContent.isGone = true
        mBinding.cardTitleContent.isVisible = true
        mBinding.markContent.isVisible = true

        // 充电站入口
        mBinding.cardChargeContent.setOnClickListener {
            Tracker.onClick(it)
            toChargePage()
        }
    }

    /**
     * Failed requests are ignored. If latitude is absent the loading state stays, and if latitude
     * is present but either value is missing, unparseable or exactly 0.0, the error state is
     * shown; for example latitude "0" parses to 0.0 and shows the failure icon.
     */
    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        if (config.requestSuccess) {
            scope().launch {
                val icons = resolveLocationStateIcons()
                val latitude = config.responseValueOf("latitude")
                val longitude = config.responseValueOf("longitude")
                if (latitude != null) {
                    val lat = latitude.toString().toDoubleOrNull()
                    val lng = longitude?.toString()?.toDoubleOrNull()
                    if (lat == null || lng == null || lat == 0.0 || lng == 0.0) {
                        view.post { showError(icons.failurePath) }
                    } else {
                        // latitude 是原始 84 坐标, gcj02 的值才是地图库使用的
                        val wgs84 = GPSUtil.gps84_To_Gcj02(lat, lng)
                        val locationIcon = getLocationIcon()
                        // View changes are posted so they run on the UI thread whatever dispatcher
                        // the coroutine uses.
                        view.post {
                            // Anchor (0.5, 0.8) puts the point at the horizontal center, 80% down
                            // the icon; a configured bitmap takes precedence over the motor mipmap
                            // in setLocation.
                            setLocation(wgs84[0], wgs84[1], R.mipmap.nb_ic_location_motor, Pair(0.5f, 0.8f), locationIcon)
                        }
                    }
                }

                // 从 /vehicle/vehicle/vehicle-status 中提取 gps_state 并更新 GPS 图标
                if (config.url == "/vehicle/vehicle/vehicle-status" && config.requestSuccess) {
                    // API: /vehicle/vehicle/vehicle-status; Field: gps_state (null/0/1/2/3)
                    currentGpsState = VehicleStatusParser.parseGpsState(config.response) ?: -1
                    // A null parse result becomes -1, which clears the badge icon when the service
                    // is available.
                    updateGpsState()
                }
            }
        }
    }

    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        super.onDeviceDataUpdate(deviceTag, key, data)
        // The dollar sign is escaped, so the key compared is the literal text starting with "$". A
        // non-Boolean value becomes null, which shows the state-0 icon and makes badge taps do
        // nothing.
        if (this.deviceTag == deviceTag && key == "\$is_service_available") {
            currentServiceAvailable = data as? Boolean
            updateGpsState()
        }
    }

    /**
     * Merges is_charging_station_visible into the jump params JSON before the base navigation
     * reads them. Params that are unparseable or not an object are replaced by a fresh object,
     * dropping their content. For example {"a":1} becomes
     * {"a":1,"is_charging_station_visible":true}. config.jump.params is overwritten, so repeated
     * taps just overwrite the same key.
     */
    override fun navigate() {
        val jump = config.jump
        if (jump != null) {
            val jsonObject = try {
                jump.params?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
            } catch (e: Exception) {
                JsonObject()
            }
            jsonObject.addProperty("is_charging_station_visible", isChargingStationVisible)
            jump.params = jsonObject.toString()
        }
        super.navigate()
    }

    /**
     * 根据 isServiceAvailable 和 gps_state 更新 GPS 小图标
     */
    private fun updateGpsState() {
        // Only a confirmed true uses the reported gps_state; false and null both show the state-0
        // icon.
        when (currentServiceAvailable) {
            true -> setGpsState(currentGpsState)
            else -> setGpsState(0)
        }
    }

    /**
     * 设置 GPS 小图标
     */
    private fun setGpsState(gpsState: Int) {
        // States 1 and 2 share one icon; any other value, including -1, clears both image and
        // background.
        val iconRes = when (gpsState) {
            0 -> R.mipmap.ic_gps_state_0
            1 -> R.mipmap.ic_gps_state_1
            2 -> R.mipmap.ic_gps_state_1
            3 -> R.mipmap.ic_gps_state_3
            else -> null
        }
        if (iconRes != null) {
            mBinding.ivGpsState.setImageResource(iconRes)
            mBinding.ivGpsState.setBackgroundResource(R.drawable.background_card_white)
        } else {
            mBinding.ivGpsState.setImageDrawable(null)
            mBinding.ivGpsState.background = null
        }
    }

    /**
     * 点击 GPS 小图标时弹出提示对话框
     */
    private fun onGpsStateClick() {
        // True with state 0 shows the weak-signal dialog, false shows a renewal dialog, and null
        // does nothing; true with any other state also does nothing.
        when (currentServiceAvailable) {
            true -> {
                if (currentGpsState == 0) {
                    NbAlertDialog.Builder(context)
                        .setTitle(R.string.gps_weak_alert_title)
                        .setMessage(R.string.gps_weak_alert_content)
                        .setPositiveButton(R.string.confirm, null)
                        .setAutoDismiss(true)
                        .create()
                        .show()
                }
            }
            false -> {
                // Without a device bean this is false, so the generic renewal dialog is shown.
                val isTypeVip66 = getDeviceBean()?.let { TopGuideConfigRepository.isEnableVip66(it.wnumber) } ?: false
                if (!NBAppConfig.isOverseas && isTypeVip66) {
                    EventTrackDialogBuilder(context)
                        .setExtra(mapOf("vip_typ" to "非会员"))
                        .setTitle(R.string.vip_service_expired)
                        .setMessage(R.string.please_renewal_66vip_service)
                        .setPositiveButton(R.string.go_renewal_service) { dialog, which ->
                            Tracker.onClick(dialog, which)
                            // The positive button asks the host to switch to the member tab
                            // through the shared event flow.
                            lifecycleOwner.lifecycleScope.launch {
                                val event: IDeviceEvent = SwitchTabEvent("{\"parameters\":{\"tab\":\"member\"}}")
                                EventFlow.emit(event)
                            }
                        }
                        .setNegativeButton(R.string.window_know, null)
                        .setAutoDismiss(true)
                        .create()
                        .show()
                } else {
                    NbAlertDialog.Builder(context)
                        .setTitle(R.string.gps_weak_alert_title)
                        .setMessage(R.string.please_renewal_service)
                        .setPositiveButton(R.string.confirm, null)
                        .setAutoDismiss(true)
                        .create()
                        .show()
                }
            }
            null -> Unit
        }
    }

    /**
     * A shared device without the VIEW_LOCATION grant hides the entry without any server query,
     * and isChargingStationVisible is left as it was. The query runs in the caller's context and
     * only the view change is switched to Main.
     */
    internal suspend fun updateChargeEntryVisibility(cityCode: String?, cityName: String?) {
        val eid = getDeviceBean()
        if (eid != null && eid.isShareDevice &&
            eid.permissionGroup?.isGrant(DevicePermissionGroup.DevicePermissionType.VIEW_LOCATION) != true) {
            withContext(Dispatchers.Main) { applyChargeEntryVisible(false) }
            return
        }
        val visible = queryCitySupport(cityCode, cityName)
        isChargingStationVisible = visible
        withContext(Dispatchers.Main) { applyChargeEntryVisible(visible) }
    }

    /** 仅在主线程调用：更新 charge 卡可见性 + 副作用（GPS 图标 / 埋点） */
    internal fun applyChargeEntryVisible(visible: Boolean) {
        // The charge entry and the GPS badge replace each other, so showing one hides the other.
        if (visible) {
            mBinding.cardChargeContent.isVisible = true
            mBinding.cardChargeContent.trackCardShow("充电站")
            mBinding.ivGpsState.isGone = true
        } else {
            mBinding.cardChargeContent.isGone = true
            mBinding.ivGpsState.isVisible = true
            // Refreshes the badge because its icon may not have been set while it was hidden.
            updateGpsState()
        }
    }

    /**
     * The cached value is read before the call and returned only if the call throws. A reply with
     * a non-success code counts as unsupported and is cached as false, like an explicit "no".
     */
    private suspend fun queryCitySupport(cityCode: String?, cityName: String?): Boolean {
        val cacheKey = "${deviceTag}_charge_citySupport"
        val cached = SPManager.getDefPreference()?.get<Boolean>(cacheKey, false) ?: false
        return runCatching {
            val result = DeviceJava1ApiSource.checkChargeCitySupport(cityCode, cityName)
            val supported = result.code == NbResponseCode.SUCCESS && result.data?.support == true
            SPManager.getDefPreference()?.put(cacheKey, supported)
            supported
        }.onFailure { e -> Log.e(getTAG(), "queryCitySupport error: ${e.message}") }.getOrDefault(cached)
    }

    /** 打开 RN 充电页，并带上充电站入口的可见性 */
    private fun toChargePage() {
        // Runs on Main; if checkDisable() reports true, no click is tracked and no page opens.
        coroutineScope().launch(Dispatchers.Main) {
            if (checkDisable()) return@launch
            mBinding.cardChargeContent.trackCardClick("充电站")
            (ProviderManager.getProvider("/react/provider") as RNProvider)
                .toCharge("1", isChargingStationVisible)
        }
    }

    /**
     * Returns null when the config has no icon or the asset path cannot be resolved, and
     * setLocation then uses the mipmap.
     */
    private suspend fun getLocationIcon(): Bitmap? {
        val icon = config.icon ?: return null
        val iconFilePath = DynamicConfigManager.instance.getAssetPath(deviceId, icon) ?: return null
        return loadBitmap(iconFilePath, "getLocationIcon")
    }

    /**
     * 从 extra.extra_str 中解析定位态图标路径
     * @return 定位中图标与定位失败图标的路径
     */
    internal suspend fun resolveLocationStateIcons(): LocationStateIcons {
        // Both paths come from one parsed JSON object; missing or invalid extra data yields an
        // object with both paths null.
        val extraJson = parseLocationExtraJson() ?: return LocationStateIcons()
        val locationing = resolveAssetPath(extraJson, "locationing_icon")
        val failure = resolveAssetPath(extraJson, "location_failure_icon")
        return LocationStateIcons(locationingPath = locationing, failurePath = failure)
    }

    private fun parseLocationExtraJson(): JsonObject? {
        // extra_str holds JSON as a string; a parse error or a non-object value gives null.
        val extraStr = config.extra?.get("extra_str")?.asString ?: return null
        return try {
            JsonParser.parseString(extraStr).asJsonObject
        } catch (t: Throwable) {
            null
        }
    }

    private suspend fun resolveAssetPath(extraJson: JsonObject, key: String): String? {
        // A blank file name is treated as absent, and resolution errors are swallowed into null.
        val fileName = extraJson.get(key)?.asString?.takeIf { it.isNotBlank() } ?: return null
        return try {
            DynamicConfigManager.instance.getAssetPath(deviceId, fileName)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * A blank path returns null without logging; load exceptions are logged under the scene name
     * and also give null.
     */
    private fun loadBitmap(path: String?, scene: String): Bitmap? {
        if (path.isNullOrBlank()) return null
        return try {
            ImageUtils.getBitmap(path)
        } catch (e: Exception) {
            Log.e(getTAG(), "$scene error: ${e.message}")
            null
        }
    }

    /**
     * The bitmap is decoded on the calling thread and only the view changes are posted. A custom
     * icon replaces the spinner; without one the spinner is shown.
     */
    internal fun showLocationingState(icons: LocationStateIcons) {
        val locationingBitmap = loadBitmap(icons.locationingPath, "showLocationingState")
        view.post {
            if (locationingBitmap != null) {
                mBinding.progressBar.isGone = true
                mBinding.ivState.isVisible = true
                mBinding.ivState.setImageBitmap(locationingBitmap)
            } else {
                mBinding.progressBar.isVisible = true
                mBinding.ivState.isGone = true
            }
        }
    }

    private fun setLocation(
        latitude: Double,
        longitude: Double,
        @DrawableRes iconId: Int,
        anchor: Pair<Float, Float> = Pair(0.5f, 0.5f),
        iconBitmap: Bitmap? = null
    ) {
        mBinding.ivState.isGone = true
        // A transparent mask reveals the map beneath; showError later sets it back to gray.
        mBinding.mapMask.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        mBinding.progressBar.isGone = true
        marker?.remove()
        marker = if (iconBitmap != null) {
            mapView?.addMarker(Pair(latitude, longitude), iconBitmap, anchor)
        } else {
            mapView?.addMarker(Pair(latitude, longitude), iconId, anchor)
        }
        // The camera is moved to the new marker at zoom 17 only if a marker was created.
        marker?.let { mapView?.moveTo(it, 17.0) }

        val location = NBLocation()
        location.latitude = latitude
        location.longitude = longitude
        location.coordinateType = 2
        // An empty short address falls back to the last one cached for this device tag, and a
        // non-empty one replaces the cache.
        NBMap.mapClient?.locationManager?.applyAddress(location) {
            var address = location.shortAddress
            if (address.isNullOrEmpty()) {
                address = SPManager.getDefPreference()?.get("${deviceTag}_location_shortAddress", "")
            } else {
                SPManager.getDefPreference()?.put("${deviceTag}_location_shortAddress", address)
            }
            mBinding.tvAddress.text = address
            mBinding.tvAddress2.text = address
        }

        // 检测定位权限，触发定位；未授予则展示权限说明弹窗（需要 host Activity）。
        val activity = context as? FragmentActivity
        // The phone's last known location decides the city for the charge-entry check; without a
        // host activity neither branch runs.
        if (activity != null && NbPermission.isGrant(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            NBMap.lastLocation?.let {
                NBMap.mapClient?.locationManager?.applyAddress(it) {
                    // 按手机定位城市的 adCode 显隐充电入口
                    val code = it.adCode
                    val city = it.city
                    // A city code equal to the last queried one skips the query and leaves the
                    // entry as it is, while a blank code or city reuses the cache. For example
                    // "310000" is queried once, and a later callback with "310000" does nothing.
                    if (!code.isNullOrBlank() && !city.isNullOrBlank() && code != lastQueriedCityCode) {
                        lastQueriedCityCode = code
                        scope().launch { updateChargeEntryVisibility(code, city) }
                    } else if (code.isNullOrBlank() || city.isNullOrBlank()) {
                        // 无定位或数据不全：复用上次缓存
                        showCacheChargeEntry()
                    }
                }
            } ?: run {
                // 拿不到 lastLocation：复用上次缓存
                showCacheChargeEntry()
            }
        } else if (activity != null) {
            // Without the permission, a dialog explains it; methodNext and methodCancel decide how
            // the city is found afterwards.
            val bean = NbPermissionBean(
                R.string.permission_location_title,
                R.string.permission_location_content_main,
                NbPermission.PERMISSION_LOCATION_ORDER
            )
            bean.apply {
                methodNext = {
                    val manager = NBMap.mapClient?.locationManager
                    if (manager != null) {
                        // One-shot listener: the first update stops the manager and clears the
                        // delegate. A non-zero errorCode leaves the entry unchanged.
                        manager.setDelegate(object : NBLocationChangeListener {
                            override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
                                manager.stop()
                                manager.setDelegate(null)
                                if (newLocation.errorCode == 0) {
                                    manager.applyAddress(newLocation) {
                                        val code = newLocation.adCode
                                        val city = newLocation.city
                                        if (!code.isNullOrBlank() && !city.isNullOrBlank() && code != lastQueriedCityCode) {
                                            lastQueriedCityCode = code
                                            scope().launch { updateChargeEntryVisibility(code, city) }
                                        } else {
                                            showCacheChargeEntry()
                                        }
                                    }
                                }
                            }
                        })
                        manager.start()
                    }
                }
                // On cancel the vehicle's own location is reverse-geocoded instead of the phone's,
                // so the charge entry follows the vehicle's city.
                methodCancel = { _, _ ->
                    NBMap.mapClient?.locationManager?.let { manager ->
                        manager.applyAddress(location) {
                            val code = location.adCode
                            val city = location.city
                            if (!code.isNullOrBlank() && !city.isNullOrBlank() && code != lastQueriedCityCode) {
                                lastQueriedCityCode = code
                                scope().launch { updateChargeEntryVisibility(code, city) }
                            } else {
                                showCacheChargeEntry()
                            }
                        }
                    }
                }
            }
            NbPermission.showNbPermissionDialog(activity, bean)
        }
    }

    /**
     * Covers the map with a gray mask and shows the configured failure icon, or the built-in error
     * icon if none loads.
     */
    private fun showError(failureIconPath: String? = null) {
        mBinding.ivState.isVisible = true
        mBinding.mapMask.isVisible = true
        mBinding.mapMask.setBackgroundColor(Color.parseColor("#E2E3EA"))
        mBinding.progressBar.isGone = true
        val failureBitmap = loadBitmap(failureIconPath, "showError")
        if (failureBitmap != null) {
            mBinding.ivState.setImageBitmap(failureBitmap)
        } else {
            mBinding.ivState.setImageResource(R.mipmap.nb_ic_location_error)
        }
        // The configured tips text is used if it is non-empty, otherwise the default failure
        // string; both address lines show the same text.
        var toastMessage: CharSequence? = getString(config.tips)
        if (toastMessage.isNullOrEmpty()) {
            toastMessage = context.getText(R.string.get_location_failed)
        }
        mBinding.tvAddress.text = toastMessage
        mBinding.tvAddress2.text = toastMessage
    }

    /**
     * On each attach, any earlier "map" fragment is removed synchronously, even after state is
     * saved, so re-attaching does not stack maps. If no hosting fragment is found the exception is
     * caught and the map is created from the activity when the context is a FragmentActivity.
     * Gestures are turned off, so the map stays static.
     */
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        val bundle = Bundle()
        bundle.putBoolean("hideLogo", true)
        try {
            val fragment = FragmentManager.findFragment<Fragment>(v)
            fragmentManager = fragment.childFragmentManager
            val oldMapFragment = fragmentManager?.findFragmentByTag("map")
            if (oldMapFragment != null) {
                fragmentManager
                    ?.beginTransaction()
                    ?.remove(oldMapFragment)
                    ?.commitNowAllowingStateLoss()
            }
            mapView = NBMap.mapClient?.mapView(fragment, R.id.mapContainer2, bundle)
            mapView?.allGestureEnable = false
            Log.d(getTAG(), "onViewAttachedToWindow load map end")
        } catch (e: Exception) {
            Log.d(getTAG(), "onViewAttachedToWindow load map error", e)
            if (context is FragmentActivity) {
                mapView = NBMap.mapClient?.mapView(context as FragmentActivity, R.id.mapContainer2, bundle)
            }
        }
    }

    /** 无定位 / 定位数据不全时的退化路径：复用上次缓存的可见性 */
    internal fun showCacheChargeEntry() {
        // Reads the same key queryCitySupport writes, defaulting to false when nothing is cached
        // or preferences are unavailable.
        isChargingStationVisible = SPManager.getDefPreference()
            ?.get<Boolean>("${deviceTag}_charge_citySupport", false) ?: false
        applyChargeEntryVisible(isChargingStationVisible)
    }

    /**
     * Null at first, so the first valid city code is always queried. It is set before the query
     * starts, so a second callback with the same code launches no second query.
     */
    internal var lastQueriedCityCode: String? = null
}
