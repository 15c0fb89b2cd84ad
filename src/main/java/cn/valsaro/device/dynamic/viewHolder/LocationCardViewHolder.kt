/*
 * Shows a device's last reported position as a small, fixed map inside a multi-card, and puts the
 * resolved address in the card subtitle. When the view attaches to a window, it creates the map
 * view inside the host fragment, or inside the activity when no fragment hosts it. A finished
 * request then gives coordinates that either place a marker through setLocation or switch the card
 * to the error state through showError. Coordinate parsing runs in the holder's coroutine scope,
 * and every UI change is posted back to the view.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDetailLocationCardItemBinding
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.map.GPSUtil
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.base.NBMapView
import cn.valsaro.library.map.base.NBMarkerView
import cn.valsaro.library.map.location.NBLocation

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.launch

class LocationCardViewHolder(context: Context, config: InfoViewConfig, deviceServerId: Int, deviceTag: String) : MultiCardViewHolder(context, config, deviceServerId, deviceTag) {

    /**
     * The layout is inflated against multiCardView for its layout params only, then added through
     * addView, so the binding exists before init runs.
     */
    private var mBinding: LayoutDetailLocationCardItemBinding = LayoutDetailLocationCardItemBinding.bind(
            LayoutInflater.from(context)
            .inflate(R.layout.layout_detail_location_card_item, multiCardView, false)
            .apply(::addView))

    /**
     * Stays null until onViewAttachedToWindow creates it, so a setLocation call made earlier adds
     * no marker and moves no camera, though the address lookup still runs.
     */
    private var mapView: NBMapView? = null
    /**
     * The single marker on the map; setLocation removes it before adding the next one.
     */
    private var marker: NBMarkerView? = null
    private var fragmentManager: FragmentManager? = null

    init {
        // The mask covers the map, so taps on it are passed to the card's own click handling
        // instead of the map.
        mBinding.mapMask.setOnClickListener {
            Tracker.onClick(it)
            multiCardView.performClick()
        }
    }

    override fun onRequestFinish(deviceTag: String, deviceConfig: DynamicDeviceConfig, config: RequestConfig) {
        super.onRequestFinish(deviceTag, deviceConfig, config)
        if (config.requestSuccess) {
            this.scope().launch {
                val latitudeResponseValue = config.responseValueOf("latitude")
                val longitudeResponseValue = config.responseValueOf("longitude")

                // Nothing changes when no latitude is returned. A latitude that is present but
                // cannot be parsed, a missing longitude, or a zero in either value shows the error
                // state; for example, latitude 30.5 with longitude 0.0 fails.
                if (latitudeResponseValue != null) {
                    val latitude = latitudeResponseValue.toString().toDoubleOrNull()
                    val longitude = longitudeResponseValue?.toString()?.toDoubleOrNull()
                    if (latitude == null || longitude == null || latitude == 0.0 || longitude == 0.0) {
                        view.post {
                            showError()
                        }
                    } else {
                        // The returned array is read as [0] latitude and [1] longitude for the
                        // marker, and the pin icon gets anchor (0.5f, 1f) instead of the default
                        // (0.5f, 0.5f).
                        val latLng = GPSUtil.gps84_To_Gcj02(latitude, longitude)
                        view.post {
                            setLocation(latLng[0], latLng[1], R.mipmap.nb_ic_location_motor, Pair(0.5f, 1f))
                        }
                    }
                }
            }
        }
    }

    fun setLocation(latitude: Double, longitude: Double, icon: Int, anchor: Pair<Float, Float> = Pair(0.5f, 0.5f)) {
        mBinding.ivState.visibility = View.GONE
        mBinding.mapMask.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        mBinding.progressBar.visibility = View.GONE
        marker?.remove()
        marker = mapView?.addMarker(Pair(latitude, longitude), icon, anchor)?.also {
            // Zoom level 17.0 is used for every placed marker.
            mapView?.moveTo(it, 17.0)
        }

        val location = NBLocation()
        location.latitude = latitude
        location.longitude = longitude
        // applyAddress fills the address into this same object, and the callback reads it back
        // from there.
        location.coordinateType = 2
        NBMap.mapClient?.locationManager?.applyAddress(location) {
            multiCardView.setSubTitle(location.address)
        }
    }

    fun showError() {
        mBinding.ivState.visibility = View.VISIBLE
        // Unlike setLocation, this also makes the mask visible, covering the map with a solid
        // colour and the error icon.
        mBinding.mapMask.visibility = View.VISIBLE
        mBinding.mapMask.setBackgroundColor(Color.parseColor("#E2E3EA"))
        mBinding.progressBar.visibility = View.GONE
        mBinding.ivState.setImageResource(R.mipmap.nb_ic_location_error)
        multiCardView.setSubTitle(context.getText(R.string.get_location_failed))
    }

    @SuppressLint("RestrictedApi")
    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        try {
            // findFragment throws when the view has no fragment host, and the catch then builds
            // the map in the activity instead.
            val it = FragmentManager.findFragment<Fragment>(v)
            fragmentManager = it.childFragmentManager
            // A fragment tagged "map" left in the child manager is removed at once, before the new
            // map view is created in mapContainer.
            fragmentManager?.findFragmentByTag("map")?.let {
                fragmentManager?.beginTransaction()?.remove(it)?.commitNowAllowingStateLoss()
            }
            mapView = NBMap.mapClient?.mapView(it, R.id.mapContainer, Bundle())?.apply {
                // Gestures are turned off so the map stays a fixed preview.
                allGestureEnable = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (context is FragmentActivity) {
                mapView = NBMap.mapClient?.mapView((context as FragmentActivity), R.id.mapContainer, Bundle())?.apply {
                    allGestureEnable = false
                }
            }
        }
    }
}
