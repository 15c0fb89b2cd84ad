/*
 * Shows a device's location as a card holding a small map with a marker, an address line and a GPS
 * signal badge. When the card is attached to a window, a map view is created inside the enclosing
 * fragment, or inside the activity if no fragment is found. Until a result arrives, the card shows
 * a "locating" state. Each successful request either places a marker and looks up an address, or
 * shows the failure state. The badge combines two pieces of state that arrive separately: the GPS
 * state parsed from status responses and the service-availability flag pushed through device data
 * updates. Both feed updateGpsState.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.findFragment
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.EventTrackDialogBuilder
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDetailLocationCardBinding
import cn.valsaro.device.dynamic.isSps
import cn.valsaro.device.dynamic.config.trackClickEvent
import cn.valsaro.device.motor.VehicleStatusParser
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.device.util.EventFlow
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
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.ImageUtils
import cn.valsaro.tools.util.getTAG

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.launch

/**
 * The location response arrives through onRequestFinish, and device data changes arrive through
 * onDeviceDataUpdate; both hooks are overridden from the base holder.
 */
class LocationCardV2ViewHolder(
    parent: ViewGroup,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : BtDynamicViewHolderImpl<InfoViewConfig>(
    parent.context,
    LayoutInflater.from(parent.context).inflate(R.layout.layout_detail_location_card, parent, false),
    config,
    deviceServerId,
    deviceTag
) {
    private val mBinding = LayoutDetailLocationCardBinding.bind(view)

    /**
     * Set to the enclosing fragment's child fragment manager on each attach to a window.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * Null until onViewAttachedToWindow builds the map, so earlier marker and camera calls through
     * it do nothing.
     */
    private var mapView: NBMapView? = null
    /**
     * Holds at most one marker at a time; setLocation removes the previous one before adding the
     * next.
     */
    private var marker: NBMarkerView? = null

    /**
     * -1 means unknown; setGpsState maps it to the else branch, which clears the badge.
     */
    private var currentGpsState = -1
    /**
     * Null until the availability key is reported; onGpsStateClick ignores taps while it is null.
     */
    private var currentServiceAvailable:Boolean? = null

    init {
        // Tapping the map mask records a click event before navigating, while tapping elsewhere on
        // the card navigates without tracking.
        mBinding.mapMask.setOnClickListener {
            this.trackClickEvent(trackEventExtra)
            navigate()
        }
        view.setOnClickListener { navigate() }
        mBinding.ivGpsState.setOnClickListener {
            onGpsStateClick()
        }
        // Posted so it runs once the view is queued on its handler; if viewTreeScope() returns
        // null, no locating state is shown.
        view.post {
            viewTreeScope()?.launch {
                showLocationingState(resolveLocationStateIcons())
            }
        }
        val deviceBean = getDeviceBean()
        // Hides the badge entirely for devices whose bean reports isSps.
        if (deviceBean != null &&  deviceBean.isSps) {
            mBinding.ivGpsState.visibility = View.GONE
        }
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // A failed request leaves whatever the card currently shows unchanged.
        if (!config.requestSuccess) return
        scope().launch {
            val stateIcons = resolveLocationStateIcons()
            val latitudeValue = config.responseValueOf("latitude")
            val longitudeValue = config.responseValueOf("longitude")
            // If the response has no latitude key, the map is not touched at all. For example,
            // latitude "0" or a missing longitude leads to the error state.
            if (latitudeValue != null) {
                val latitude = latitudeValue.toString().toDoubleOrNull()
                val longitude = longitudeValue?.toString()?.toDoubleOrNull()
                // A zero coordinate is treated as "no fix" rather than as a real position.
                if (latitude == null || longitude == null || latitude == 0.0 || longitude == 0.0) {
                    view.post { showError(stateIcons.failurePath) }
                } else {
                    // device reports WGS-84, the map expects GCJ-02
                    val gcj02 = GPSUtil.gps84_To_Gcj02(latitude, longitude)
                    val iconBitmap = getLocationIcon()
                    view.post {
                        // The anchor (0.5, 0.8) puts the point 80% down the icon on the
                        // coordinate. The configured icon bitmap is used when it loaded, otherwise
                        // the mipmap.
                        setLocation(gcj02[0], gcj02[1], R.mipmap.nb_ic_location_motor, 0.5f to 0.8f, iconBitmap)
                    }
                }
            }
            // Only these two status endpoints carry a GPS state; a parse that returns null resets
            // the state to unknown (-1).
            if ((config.url == "/vehicle/vehicle/vehicle-status" || config.url == "/app-api/device/device-status")
                && config.requestSuccess
            ) {
                currentGpsState = VehicleStatusParser.parseGpsState(config.response) ?: -1
                updateGpsState()
            }
        }
    }

    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        super.onDeviceDataUpdate(deviceTag, key, data)
        // The key is the literal "$is_service_available"; a non-Boolean value is stored as null.
        if (this.deviceTag == deviceTag && key == "\$is_service_available"){
            currentServiceAvailable = data as? Boolean
            updateGpsState()
        }
    }

    private fun updateGpsState(){
        // Example: GPS state 3 with availability false or null shows the state-0 icon, because the
        // real state is shown only when availability is true.
        if (currentServiceAvailable == true){
            setGpsState(currentGpsState)
        }else {
            setGpsState(0)
        }
    }

    private fun setGpsState(gpsState: Int) {
        val stateView = mBinding.ivGpsState
        // States 1 and 2 share one icon; any other value removes both the image and the white card
        // background.
        val resId = when (gpsState) {
            0 -> R.mipmap.ic_gps_state_0
            1 -> R.mipmap.ic_gps_state_1
            2 -> R.mipmap.ic_gps_state_1
            3 -> R.mipmap.ic_gps_state_3
            else -> null
        }
        if (resId != null) {
            stateView.setImageResource(resId)
            stateView.setBackgroundResource(R.drawable.background_card_white)
        } else {
            stateView.setImageDrawable(null)
            stateView.background = null
        }
    }

    private fun onGpsStateClick(){
        // While availability is unknown, taps do nothing. With service available, only state 0
        // gets a weak-signal alert.
        val isService = currentServiceAvailable ?:return
        if (isService){
            if (currentGpsState == 0){
                NbAlertDialog.Builder(context)
                    .setTitle(R.string.gps_weak_alert_title)
                    .setMessage(R.string.gps_weak_alert_content)
                    .setPositiveButton(R.string.confirm, null)
                    .setAutoDismiss(true)
                    .create()
                    .show()
            }
        }else {
            val deviceBean = getDeviceBean()
            // The VIP renewal dialog is shown only outside the overseas build and when VIP66 is
            // enabled for the device's wnumber; otherwise the generic renewal alert is shown.
            val isShow66Vip = deviceBean?.let { TopGuideConfigRepository.isEnableVip66(it.wnumber) } ?: false
            if (!NBAppConfig.isOverseas() && isShow66Vip ){
                EventTrackDialogBuilder(context)
                    .setExtra(mapOf("vip_typ" to "非会员"))
                    .setTitle(R.string.vip_service_expired)
                    .setMessage(R.string.please_renewal_66vip_service)
                    .setPositiveButton(R.string.go_renewal_service) { _, _ ->
                        lifecycleOwner.lifecycleScope.launch {
                            // Launched in the lifecycle scope because emit suspends; the JSON
                            // payload asks the host to switch to the member tab.
                            EventFlow.emit(SwitchTabEvent("{\"parameters\":{\"tab\":\"member\"}}"))
                        }
                    }
                    .setNegativeButton(R.string.window_know,null)
                    .setAutoDismiss(true)
                    .create()
                    .show()
            }else {
                NbAlertDialog.Builder(context)
                    .setTitle(R.string.gps_weak_alert_title)
                    .setMessage(R.string.please_renewal_service)
                    .setPositiveButton(R.string.confirm, null)
                    .setAutoDismiss(true)
                    .create()
                    .show()
            }
        }
    }

    private suspend fun getLocationIcon(): Bitmap? {
        // Returns null if the config has no icon, the asset cannot be resolved, or the bitmap
        // fails to load.
        val icon = config.icon ?: return null
        val path = DynamicConfigManager.instance.getAssetPath(deviceId, icon) ?: return null
        return loadBitmap(path, "getLocationIcon")
    }

    suspend fun resolveLocationStateIcons(): LocationStateIcons {
        // When extra is absent or its JSON cannot be parsed, both paths stay null, so the card
        // falls back to the progress bar and the built-in error image.
        val extraJson = parseLocationExtraJson() ?: return LocationStateIcons()
        return LocationStateIcons(
            locationingPath = resolveAssetPath(extraJson, "locationing_icon"),
            failurePath = resolveAssetPath(extraJson, "location_failure_icon"),
        )
    }

    private fun parseLocationExtraJson(): JsonObject? {
        // extra_str holds a JSON string, and a parse failure becomes null through runCatching.
        val extraStr = config.extra?.get("extra_str")?.asString ?: return null
        return runCatching {
            JsonParser.parseString(extraStr).asJsonObject
        }.getOrNull()
    }

    private suspend fun resolveAssetPath(extraJson: JsonObject, key: String): String? {
        val assetName = extraJson.get(key)?.asString ?: return null
        // Blank names and exceptions from the asset lookup both give null.
        if (assetName.isBlank()) return null
        return runCatching {
            DynamicConfigManager.instance.getAssetPath(deviceId, assetName)
        }.getOrNull()
    }

    private fun loadBitmap(path: String?, scene: String): Bitmap? {
        // scene only labels the log message when decoding throws.
        if (path.isNullOrBlank()) return null
        return try {
            ImageUtils.getBitmap(path)
        } catch (e: Exception) {
            Log.e(getTAG(), "$scene error: ${e.message}")
            null
        }
    }

    /**
     * Decodes the bitmap on the calling thread, then posts the visibility change. A custom icon
     * replaces the spinner; without one, the spinner is shown.
     */
    fun showLocationingState(stateIcons: LocationStateIcons) {
        val stateBitmap = loadBitmap(stateIcons.locationingPath, "showLocationingState")
        view.post {
            if (stateBitmap != null) {
                mBinding.progressBar.visibility = View.GONE
                mBinding.ivState.visibility = View.VISIBLE
                mBinding.ivState.setImageBitmap(stateBitmap)
            } else {
                mBinding.progressBar.visibility = View.VISIBLE
                mBinding.ivState.visibility = View.GONE
            }
        }
    }

    /**
     * Touches views and the map, so callers reach it through view.post.
     */
    private fun setLocation(
        latitude: Double,
        longitude: Double,
        res: Int,
        anchor: Pair<Float, Float> = 0.5f to 0.5f,
        iconBitmap: Bitmap? = null,
    ) {
        mBinding.ivState.visibility = View.GONE
        // A transparent mask lets the map show through, while still catching taps for navigation.
        mBinding.mapMask.setBackgroundColor(
            ContextCompat.getColor(
                context,
                android.R.color.transparent
            )
        )
        mBinding.progressBar.visibility = View.GONE

        val latLng = latitude to longitude

        marker?.remove()
        marker = if (iconBitmap != null) {
            mapView?.addMarker(latLng, iconBitmap, anchor)
        } else {
            mapView?.addMarker(latLng, res, anchor)
        }
        // Zoom level 17 is applied only when a marker was actually created.
        marker?.let { mapView?.moveTo(it, 17.0) }

        val location = NBLocation()
        location.latitude = latitude
        location.longitude = longitude
        location.coordinateType = 2
        // A non-empty short address is cached per deviceTag; an empty one falls back to the cached
        // value, so the last known address stays visible.
        NBMap.mapClient?.locationManager?.applyAddress(location) {
            val address = location.shortAddress
            val cacheKey = "${deviceTag}_location_shortAddress"
            val spAddress = if (address.isNullOrEmpty()) {
                SPManager.getDefPreference()?.get(cacheKey,"")
            } else {
                SPManager.getDefPreference()?.put(cacheKey, address)
                address
            }
            mBinding.tvAddress.text = spAddress
        }
    }

    /**
     * An opaque grey mask hides the map. The address line shows the config tips string when it is
     * non-empty, otherwise the generic failure text.
     */
    private fun showError(failureIconPath: String? = null) {
        mBinding.ivState.visibility = View.VISIBLE
        mBinding.mapMask.visibility = View.VISIBLE
        mBinding.mapMask.setBackgroundColor(Color.parseColor("#E2E3EA"))
        mBinding.progressBar.visibility = View.GONE
        val failureBitmap = loadBitmap(failureIconPath, "showError")
        if (failureBitmap != null) {
            mBinding.ivState.setImageBitmap(failureBitmap)
        } else {
            mBinding.ivState.setImageResource(R.mipmap.nb_ic_location_error)
        }
        // getString(config.tips) may be null or empty, and both cases use get_location_failed.
        mBinding.tvAddress.text = getString(config.tips)?.takeIf { it.isNotEmpty() } ?: context.getText(R.string.get_location_failed)
    }

    /**
     * Runs on every attach, so the map view is rebuilt each time the card re-enters the window.
     */
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        fun getBundle() = Bundle().apply {
            putBoolean("hideLogo", true)
        }
        try {
            // findFragment throws when the view is not hosted in a fragment, which sends control
            // to the activity fallback.
            val fragment = v.findFragment<Fragment>()
            fragmentManager = fragment.childFragmentManager

            val f = fragmentManager!!.findFragmentByTag("map")
            if (f != null) {
                //先移除以前的MapFragment实例
                fragmentManager!!.beginTransaction().remove(f).commitNowAllowingStateLoss()
            }
            // hideLogo is passed to the map client, and all gestures are disabled so the map works
            // as a static preview and taps reach the mask.
            mapView = NBMap.mapClient?.mapView(fragment, R.id.mapContainer2, getBundle())
            mapView?.allGestureEnable = false
            Log.d(getTAG(), "onViewAttachedToWindow load map end")
        } catch (e: Exception) {
            Log.d(getTAG(), "onViewAttachedToWindow load map error", e)
            if (context is FragmentActivity) {
                mapView = NBMap.mapClient?.mapView(context as FragmentActivity, R.id.mapContainer2, getBundle())
            }
        }
    }

    /**
     * Both paths are null when the extra config gives no custom icons.
     */
    data class LocationStateIcons(
        val locationingPath: String? = null,
        val failurePath: String? = null,
    )

}
