/*
 * Implements the NBMapClient factory for the Baidu SDK. Recording privacy consent initializes the
 * SDK, Context-based map views come from BaiduMapView, POI search is served by the
 * BaiduSearchClient object, and location comes from BaiduLocationManager. The fragment and
 * activity mapView overloads both go through createMapView, which builds an anonymous NBMapView
 * whose addMarker methods return anonymous NBMarkerView objects. NBMap.context must be set before
 * consent is recorded or a location manager is read, since both paths dereference it with !!,
 * which throws NullPointerException when it is null.
 */
package cn.valsaro.library.baidu

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import cn.valsaro.library.baidu.search.BaiduSearchClient
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.base.NBMapClient
import cn.valsaro.library.map.base.NBMapView
import cn.valsaro.library.map.base.NBMarkerView
import cn.valsaro.library.map.location.DefLocationManager
import cn.valsaro.library.map.location.NBLocationManager
import cn.valsaro.library.map.navi.NBMapNaviRouteView
import cn.valsaro.library.map.navi.NBMapNaviView
import cn.valsaro.library.map.track.NBMapTrackView
import cn.valsaro.library.map.track.NBTrackResultView
import cn.valsaro.library.map.view.IValsaroMapView
import cn.valsaro.library.map.view.IValsaroNavi
import cn.valsaro.library.map.view.IValsaroNaviView
import cn.valsaro.library.poisearch.NBMapPoiManager

import com.baidu.mapapi.SDKInitializer

private const val TAG = "BaiduMapClient"

class BaiduMapClient : NBMapClient {

    /**
     * Nothing is set up here; the SDK is initialized only in updatePrivacyAgree, after consent.
     */
    override fun init(context: Context) {
    }

    override fun updatePrivacyAgree() {
        // 此方法必须重写
        SDKInitializer.setAgreePrivacy(NBMap.context!!, true)
        // Consent is set first so it is already recorded when initialize runs; the isInitialized
        // guard means repeat calls only re-record consent instead of initializing again.
        if(!SDKInitializer.isInitialized()) {
            SDKInitializer.initialize(NBMap.context!!)
        }
    }

    override fun mapView(context: Context): IValsaroMapView {
        // This overload returns a BaiduMapView directly and does not go through createMapView.
        return BaiduMapView(context)
    }

    override fun mapView(fragment: Fragment, boundViewId: Int, args: Bundle): NBMapView {
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // overload must be called while the fragment has a host activity.
        return createMapView(fragment.requireActivity(), boundViewId, args)
    }

    override fun mapView(activity: FragmentActivity, boundViewId: Int, args: Bundle): NBMapView {
        return createMapView(activity, boundViewId, args)
    }

    override fun naviView(context: Context): IValsaroNaviView {
        TODO("Not yet implemented")
    }

    override fun naviView(
        activity: FragmentActivity,
        boundViewId: Int,
        args: Bundle?
    ): NBMapNaviView {
        TODO("Not yet implemented")
    }

    override fun dashNaviView(
        activity: FragmentActivity,
        boundViewId: Int,
        args: Bundle?
    ): NBMapNaviView {
        TODO("Not yet implemented")
    }

    override suspend fun getNaviClient(context: Context?, extra: Bundle?): IValsaroNavi {
        TODO("Not yet implemented")
    }

    override fun trackView(
        activity: FragmentActivity,
        boundViewId: Int,
        args: Bundle
    ): NBMapTrackView {
        TODO("Not yet implemented")
    }

    override fun trackView(fragment: Fragment, boundViewId: Int, args: Bundle): NBMapTrackView {
        TODO("Not yet implemented")
    }

    override fun trackResultView(
        activity: FragmentActivity,
        boundViewId: Int,
        args: Bundle
    ): NBTrackResultView {
        TODO("Not yet implemented")
    }

    override fun naviRouteView(
        activity: FragmentActivity,
        boundViewId: Int,
        args: Bundle?
    ): NBMapNaviRouteView {
        TODO("Not yet implemented")
    }

    /**
     * A new anonymous NBMapView is built on every call, and each addMarker call returns a separate
     * NBMarkerView object, so no marker shares state with the view or with another marker.
     */
    private fun createMapView(activity: FragmentActivity, boundViewId: Int, args: Bundle): NBMapView {
        return object : NBMapView {
            override fun moveTo(latLng: Pair<Double, Double>, zoom: Double?, anim: Boolean) {

            }

            override fun moveTo(markerView: NBMarkerView, zoom: Double?, anim: Boolean) {

            }

            override fun addMarker(
                latLng: Pair<Double, Double>,
                icon: Int,
                anchor: Pair<Float, Float>,
                infoWindowOffset: Pair<Float, Float>?
            ): NBMarkerView {
                val markerView = object : NBMarkerView {
                    override fun showInfoWindow() {

                    }

                    override fun updateInfoWindow() {

                    }

                    override fun hideInfoWindow() {

                    }

                    override fun setTag(key: String, o: Any) {

                    }

                    override fun getTag(key: String): Any? {
                        return null
                    }

                    override fun setLatLng(latLng: Pair<Double, Double>) {

                    }

                    override fun getLatLng(): Pair<Double, Double> {
                        return 0.0 to 0.0
                    }

                    override fun remove() {

                    }

                    override fun setRotation(rotation: Float) {

                    }

                }
                return markerView
            }

            override fun addMarker(
                latLng: Pair<Double, Double>,
                icon: Bitmap,
                anchor: Pair<Float, Float>,
                infoWindowOffset: Pair<Float, Float>?
            ): NBMarkerView {
                return object : NBMarkerView {
                    override fun showInfoWindow() {

                    }

                    override fun updateInfoWindow() {

                    }

                    override fun hideInfoWindow() {

                    }

                    override fun setTag(key: String, o: Any) {

                    }

                    override fun getTag(key: String): Any? {
                        return null
                    }

                    override fun setLatLng(latLng: Pair<Double, Double>) {

                    }

                    override fun getLatLng(): Pair<Double, Double> {
                        return 0.0 to 0.0
                    }

                    override fun remove() {

                    }

                    override fun setRotation(rotation: Float) {

                    }
                }
            }

            override var allGestureEnable: Boolean
                get() = false
                set(value) {
                }

            override fun clear() {

            }

            override fun setPadding(
                paddingLeft: Int,
                paddingRight: Int,
                paddingTop: Int,
                paddingBottom: Int
            ) {

            }

            override fun getMapScreenShot(callback: (Bitmap) -> Unit) {

            }
        }
    }

    override fun poiSearch(activity: FragmentActivity): NBMapPoiManager {
        // BaiduSearchClient is a single shared object, so every call re-initializes it with a new
        // DefLocationManager built from the application context rather than the activity, then
        // returns that same object.
        BaiduSearchClient.init(DefLocationManager(activity.applicationContext))
        return BaiduSearchClient
    }

    /**
     * A custom getter, so every read constructs a new BaiduLocationManager with its own listener
     * and last-fix state; callers that need that state to persist must keep the instance they got.
     */
    override val locationManager: NBLocationManager get() {
        return BaiduLocationManager(NBMap.context!!)
    }

    /**
     * Delegates to the locationManager getter, so each read also yields a new BaiduLocationManager
     * and never the instance returned by an earlier read.
     */
    override val trackLocationManager: NBLocationManager get() {
        return locationManager
    }
}
