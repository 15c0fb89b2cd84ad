/*
 * Extends NBMapView with track drawing. Polylines are added whole or grown one location at a time.
 * The camera can follow the location, fit the track, or fit it into a rate-based region.
 */
package cn.valsaro.library.map.track

import cn.valsaro.library.map.base.NBMapView
import cn.valsaro.library.map.location.NBLocation

interface NBMapTrackView : NBMapView {
    fun addPolyLines(polylines: List<List<NBLocation>>)

    fun addPointToPolyline(location: NBLocation)

    fun setLocation(location: NBLocation)

    fun setFollowLocation(isFollow: Boolean)

    fun setLocationMarkerAngle(angle: Float)

    fun setVehicleMakerDrawable(drawableRes: Int, anchorU: Float, anchorV: Float)

    fun moveToCurrentLocation(animate: Boolean)

    fun moveToTrackBounds(
        withAnim: Boolean,
        centerCallback: Runnable?
    )

    /**
     * The parameter order is bottom, left, right, top, unlike the usual left, top, right, bottom
     * order.
     */
    fun moveTrackToRect(
        bottomRateY: Float,
        leftRateY: Float,
        rightRateX: Float,
        topRateY: Float
    )
}
