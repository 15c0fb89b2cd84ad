/*
 * Supplies an IValsaroNaviView whose methods either have empty bodies or forward to the
 * interface's default bodies, so a concrete navi view can extend it and override only the parts it
 * backs with a real map. No member keeps state, so listeners, options, markers, polylines and
 * camera requests passed in are not stored by this class. The only field is the Context given to
 * the constructor, which getMapView uses to build a placeholder view. Host lifecycle calls can
 * arrive in any order without effect, since each hook is empty.
 */
package cn.valsaro.library.baidu.navi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.view.MapViewType
import cn.valsaro.library.map.view.NBLatLng
import cn.valsaro.library.map.view.NBMapStyle
import cn.valsaro.library.map.view.NBOnMapScreenShotListener
import cn.valsaro.library.navi.IValsaroNaviView
import cn.valsaro.library.navi.NaviViewListener
import cn.valsaro.library.navi.NaviViewOptions

/**
 * Base navi view in which every member either does nothing or falls back to the IValsaroNaviView
 * default, so a subclass overrides only what it supports.
 */
abstract class SimpleNaviView(val context: Context) :
    IValsaroNaviView {

    /**
     * The explicit super<IValsaroNaviView> qualifier picks the interface's default body; all
     * eleven arguments are passed through unchanged, nulls included.
     */
    override fun createTrafficProgressBarView(
        unknownColor: Int?,
        smoothColor: Int?,
        slowColor: Int?,
        jamColor: Int?,
        veryJamColor: Int?,
        backgroundColor: Int?,
        throughBgColor: Int?,
        colorBarMargin: Int?,
        carHeight: Int?,
        padding: Int?,
        icon: Int?
    ): View?  = super<IValsaroNaviView>.createTrafficProgressBarView(
        unknownColor,
        smoothColor,
        slowColor,
        jamColor,
        veryJamColor,
        backgroundColor,
        throughBgColor,
        colorBarMargin,
        carHeight,
        padding,
        icon
    )

    /**
     * Route selection, car locking, centre point, road mode, route rect and show mode are accepted
     * and dropped; a subclass that needs any of them must override that method.
     */
    override fun selectRoute(index: Int) {}

    override fun setAutoLockCar(lock: Boolean) {}

    override fun setPointToCenter(centerX: Int, centerY: Int) {}

    override fun setRoadMode(roadMode: Boolean) {}

    override fun setRouteRect(rect: Rect) {}

    override fun setShowMode(mode: Int) {}

    /**
     * Returns whatever the interface default returns; the listener overload at the bottom of the
     * class is empty instead, so its listener is not called.
     */
    override fun getMapScreenShot(): Bitmap? {
        return super<IValsaroNaviView>.getMapScreenShot()
    }

    /**
     * The seven host lifecycle hooks are empty, so a subclass wrapping a map view must forward
     * each one itself.
     */
    override fun onHostCreate(bundle: Bundle?) {}

    override fun onHostStart() {}

    override fun onHostResume() {}

    override fun onHostPause() {}

    override fun onHostStop() {}

    override fun onHostSaveInstance(bundle: Bundle?) {}

    override fun onHostDestroy() {}

    override fun setCarPosition(centerX:Double,centerY: Double) {
        super<IValsaroNaviView>.setCarPosition(centerX,centerY)
    }

    /**
     * Builds a new empty View from the stored context on each call, so two calls give two
     * different views.
     */
    override fun getMapView(): View {
        return View(context)
    }

    /**
     * Marker calls ignore their tags, so startMoveMarker, stopMoveMarker or removeMarker with a
     * tag from addMoveMarker has nothing to act on, and moveListener is not called.
     */
    override fun setMoveMarkerVisible(tag: String, visible: Boolean) {}

    override fun addMarker(
        latLng: NBLatLng,
        icon: Int,
        anchor: Pair<Float, Float>?,
        tag: String?,
        coordinateType: Int?
    ) {}

    override fun addMoveMarker(
        points: List<NBLatLng>,
        icon: Int,
        anchor: Pair<Float, Float>,
        duration: Long,
        tag: String,
        moveListener: ((Double) -> Unit)?
    ) {}

    override fun startMoveMarker(tag: String) {}

    override fun stopMoveMarker(tag: String) {}

    override fun removeMarker(tag: String) {}

    override fun addPolyline(
        points: List<NBLatLng>,
        width: Float,
        color: Int,
        colors: List<Int>?,
        zIndex: Float?,
        tag: String?
    ) {}

    override fun removePolyline(tag: String) {}

    override fun uiSetting(
        scrollGesturesEnabled: Boolean?,
        zoomGesturesEnabled: Boolean?,
        rotateGesturesEnabled: Boolean?
    ) {}

    /**
     * The body is empty, so callback is not run; a caller that waits on it before continuing is
     * not resumed by this class.
     */
    override fun moveCamera(
        latLng: NBLatLng?,
        coordinateType: Int?,
        zoom: Float?,
        bearing: Float?,
        region: Pair<NBLatLng, NBLatLng>?,
        regionPadding: Rect?,
        duration: Long?,
        callback: (() -> Unit)?
    ) {

    }

    override fun setMapListener(listener: MapListener) {
        super<IValsaroNaviView>.setMapListener(listener)
    }

    override fun setViewType(type: MapViewType) {
        super<IValsaroNaviView>.setViewType(type)
    }

    /**
     * The zoom setters and getZoomLevel return the interface default's result unchanged.
     */
    override fun setZoomLevel(zoom: Float): Boolean  = super<IValsaroNaviView>.setZoomLevel(zoom)

    override fun zoomIn(): Boolean  = super<IValsaroNaviView>.zoomIn()

    override fun zoomOut(): Boolean  = super<IValsaroNaviView>.zoomOut()

    override fun getZoomLevel(): Float = super<IValsaroNaviView>.getZoomLevel()

    override fun updateNaviViewOptions(options: NaviViewOptions) {
        super<IValsaroNaviView>.updateNaviViewOptions(options)
    }

    override fun setNightMode(nightMode: Boolean) {
        super<IValsaroNaviView>.setNightMode(nightMode)
    }

    override fun setNaviViewListener(listener: NaviViewListener) {
        super<IValsaroNaviView>.setNaviViewListener(listener)
    }

    override fun setup(options: NaviViewOptions) {}

    override fun setUIViewBound(bounds: List<Rect>) {
        super<IValsaroNaviView>.setUIViewBound(bounds)
    }

    override fun setupCustomMapStyle(style: NBMapStyle) {}

    override fun getMapScreenShot(listener: NBOnMapScreenShotListener) {}
}
