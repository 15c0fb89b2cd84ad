/*
 * Moves through points between two coordinates in timed steps: smooth and moveLooper build a
 * straight-line path of ten points on a single background thread, then post each point to the main
 * thread with a sleep between posts. Because the executor has one thread, a second call queues
 * until the first path finishes. The other functions build point lists by different rules: fixed 2
 * m spacing, a count that includes the endpoints, or a count that excludes them.
 */
package cn.valsaro.library.baidu.navi

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.model.LatLng
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Test {

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * One worker thread, so overlapping calls run one after another rather than interleaving.
     */
    private val mExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    fun smooth(startPoint: LatLng, endPoint: LatLng, interval: Int = 1000, onMove: (LatLng) -> Unit) {
        mExecutor.execute {
            val start = System.currentTimeMillis()
            val intermediatePoints =
                calculateIntermediatePointsLinear(startPoint, endPoint, 8)
            val elapsed = System.currentTimeMillis() - start
            Log.d("Test", "moveLooper: $elapsed")
            // With 8 inner points the list holds 10 entries; for interval 1000 and elapsed 0 each
            // step sleeps 100 ms, so the last point is posted about 900 ms after the first.
            val delayMillis: Long =
                (interval - elapsed) / intermediatePoints.size
            for (point in intermediatePoints) {
                mHandler.post {
                    onMove(point)
                }
                try {
                    // Thread.sleep rejects a negative value, which the subtraction yields when
                    // elapsed exceeds interval.
                    Thread.sleep(delayMillis.coerceAtLeast(0))
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun moveLooper(
        mapView: MapView,
        startPoint: LatLng,
        endPoint: LatLng,
        mMoveMarker: Marker,
        compassMarker: Marker? = null,
    ) {
        mExecutor.execute {
            val s = System.currentTimeMillis()
            val intermediatePoints =
                calculateIntermediatePointsLinear(startPoint, endPoint, 8)
            val elapsed = System.currentTimeMillis() - s
            Log.d("Test", "moveLooper: $elapsed")
            val delayMillis: Long =
                (1000 - elapsed) / intermediatePoints.size
            for (point in intermediatePoints) {
                // Markers and map status are touched only inside this main-thread post, not on the
                // executor thread.
                mHandler.post {
                    mMoveMarker.position = point
                    compassMarker?.position = point
                    mapView.map.setMapStatus(MapStatusUpdateFactory.newLatLng(point))
                }
                try {
                    Thread.sleep(delayMillis)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Haversine distance, then one interpolated point roughly every 2 meters
    fun getPointsWith2mInterval(start: LatLng, end: LatLng): List<LatLng> {
        val R = 6371000.0
        val phi1 = Math.toRadians(start.latitude)
        val lambda1 = Math.toRadians(start.longitude)
        val phi2 = Math.toRadians(end.latitude)
        val lambda2 = Math.toRadians(end.longitude)
        val deltaPhi = phi2 - phi1
        val deltaLambda = lambda2 - lambda1
        val a =
            sin(deltaPhi / 2).pow(2.0) + cos(phi1) * cos(phi2) * sin(deltaLambda / 2).pow(2.0)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        val distance = R * c
        // Truncates to whole 2 m steps: a 10 m distance gives 5, so start, four points at t from
        // 0.2 to 0.8, and end, each 2 m apart; under 4 m only the two endpoints come back.
        val numOfIntermediatePoints = (distance / 2).toInt()
        if (numOfIntermediatePoints <= 1) {
            return listOf(start, end)
        }
        val points: MutableList<LatLng> = ArrayList()
        points.add(start)
        for (i in 1 until numOfIntermediatePoints) {
            val t = i.toDouble() / numOfIntermediatePoints
            // Spacing is measured on the sphere, but the points are placed by linear interpolation
            // in degrees.
            val newLatitude = start.latitude + (end.latitude - start.latitude) * t
            val newLongitude = start.longitude + (end.longitude - start.longitude) * t
            points.add(LatLng(newLatitude, newLongitude))
        }
        points.add(end)
        return points
    }

    fun calculateIntermediatePoints(
        startPoint: LatLng,
        endPoint: LatLng,
        pointCount: Int
    ): List<LatLng> {
        if (pointCount < 2) {
            return listOf(startPoint, endPoint)
        }
        val lat1 = startPoint.latitude
        val lon1 = startPoint.longitude
        val lat2 = endPoint.latitude
        val lon2 = endPoint.longitude
        val points: MutableList<LatLng> = ArrayList()
        val latDiff = lat2 - lat1
        val lonDiff = lon2 - lon1
        // pointCount includes both endpoints: for 3 the fractions are 0, 0.5 and 1, so the first
        // and last entries equal startPoint and endPoint.
        val divisor =
            1.0 / (pointCount - 1)
        for (i in 0 until pointCount) {
            val fraction = i * divisor
            val intermediateLat = lat1 + latDiff * fraction
            val intermediateLon = lon1 + lonDiff * fraction
            points.add(LatLng(intermediateLat, intermediateLon))
        }
        return points
    }

    fun calculateIntermediatePointsLinear(
        start: LatLng,
        end: LatLng,
        numberOfPoints: Int
    ): List<LatLng> {
        if (numberOfPoints < 0) {
            throw IllegalArgumentException("Number of points must be non-negative")
        }
        val points: MutableList<LatLng> = ArrayList()

        points.add(start)
        val deltaLatitude = end.latitude - start.latitude
        val deltaLongitude = end.longitude - start.longitude
        for (i in 1..numberOfPoints) {
            // numberOfPoints excludes the endpoints: for 8 the fractions are 1/9 to 8/9, giving 10
            // points once end is added; 0 gives just start and end.
            val fraction = i.toDouble() / (numberOfPoints + 1)
            val intermediateLatitude = start.latitude + (deltaLatitude * fraction)
            val intermediateLongitude = start.longitude + (deltaLongitude * fraction)
            points.add(LatLng(intermediateLatitude, intermediateLongitude))
        }

        points.add(end)
        return points
    }

    companion object {
        private const val TIME_INTERVAL = 80

        private const val DISTANCE = 0.00009
    }
}
