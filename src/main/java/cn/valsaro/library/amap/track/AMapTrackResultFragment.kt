/*
 * Plays back a recorded track on an AMap map. setTrackList turns each segment into a gradient
 * polyline, gathers every point into one flat list, frames the camera on their bounds and then
 * places start and end markers. startPlay hides the static lines, flies to the first point and
 * starts a MovingPointOverlay together with a FrameTicker; on each tick, draw() rebuilds the
 * walked part of the route up to the marker and the throttled camera follows it. moveToIndex and
 * changeSpeed rebuild the overlay from a flat index. Shared flags such as running, isPaused,
 * mStartPointIndex and passedPointIndex link these calls, and no overlay is built until
 * setTrackList and a moving icon from setMarkerIcon are in place.
 */
package cn.valsaro.library.amap.track

import android.graphics.Color
import android.os.Bundle
import android.util.Log

import cn.valsaro.library.amap.AMapBaseFragment
import cn.valsaro.library.amap.AMapHelper
import cn.valsaro.library.amap.CameraThrottleController
import cn.valsaro.library.amap.FrameTicker
import cn.valsaro.library.map.GPSUtil
import cn.valsaro.library.map.dp2px
import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.location.NBLocationManager
import cn.valsaro.library.map.track.NBTrackResultView
import cn.valsaro.library.map.track.TrackPoint

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.valsaro.logger.NBlog

import kotlin.math.max

class AMapTrackResultFragment : AMapBaseFragment(), NBTrackResultView {

  companion object {
    private const val TAG = "AMapTrackResultFragment"
  }

  /**
   * Both are lateinit and created in initAMap, so playback calls made before the map is
   * initialised throw on first access.
   */
  private lateinit var frameTicker: FrameTicker
  private lateinit var cameraController: CameraThrottleController

  /**
   * The start and end marker positions, converted to GCJ-02 when the input is WGS84, while
   * mTrackBounds holds the framing box built from the polyline points.
   */
  private var mFirstLatLng: LatLng? = null
  private var mEndLatLng: LatLng? = null
  private var mTrackBounds: LatLngBounds? = null

  /**
   * Flat index in mAllPoints where the current overlay's point list begins; the overlay's own
   * index counts from here, so draw() adds the two together.
   */
  private var mStartPointIndex = 0
  private var mPolylineWidth = 0f
  private val mCoverPolygonZIndex = 2
  /**
   * Full-track playback time in milliseconds; initMoveMarker scales it and divides by 1000 before
   * handing seconds to the overlay.
   */
  private var mTotalDuration = 0L
  private var mMoveIcon: Int? = null
  private var mStartIcon: Int? = null
  private var mEndIcon: Int? = null

  private var moveMarker: MovingPointOverlay? = null
  /**
   * One entry per segment, in input order; draw() walks these to turn a flat index back into a
   * segment and an offset, while polylines holds the static lines that are hidden during playback.
   */
  private val polylineOptionsList = ArrayList<PolylineOptions>()
  private val polylines = ArrayList<Polyline>()
  private var endMarker: Marker? = null
  private var mSpeed = 1.0f

  /**
   * True only while the overlay should move and be redrawn; draw() does nothing when it is false,
   * and the flag is still false during the fly-in animation.
   */
  private var running = false
  private var enable3D = false
  private var enableSatellite = true
  /**
   * Chooses whether a host pause destroys the overlay (true) or only pauses it (false).
   */
  private var stopOnHostPause = true

  private var segmentPolyline: Polyline? = null
  private var passPolyline: Polyline? = null
  /**
   * Last flat index computed by draw(), reported by getCurrentIndex.
   */
  private var preIndex: Int = 0

  private var mPreLineEndPoint: LatLng? = null
  /**
   * Every segment's points joined in order; null until setTrackList runs.
   */
  private var mAllPoints: ArrayList<LatLng>? = null
  private var isPaused = false
  private val passPolylineList = ArrayList<Polyline>()
  private val segmentPolylineList = ArrayList<Polyline>()
  /**
   * Highest flat index reached. draw() only raises it, while syncToIndex sets it directly and
   * onMoveEnd resets it to 0.
   */
  private var passedPointIndex: Int = 0
  /**
   * Set by changeSpeed so that the next moveToIndex rebuilds the overlay even when the index has
   * not changed.
   */
  private var needForceRefresh = false
  private var mapListener: MapListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Width in pixels for every track line; getTrackPolyline receives it as an int.
    mPolylineWidth = dp2px(8f)
    allGestureEnable = false
    useCustomStyle = false
    // 从arguments获取配置参数
    arguments?.let { args ->
      enable3D = args.getBoolean("enable_3d", false)
      enableSatellite = args.getBoolean("enable_satellite", true)
      stopOnHostPause = args.getBoolean("stop_on_host_pause", true)
    }
  }

  override fun initAMap(aMap: AMap) {
    super.initAMap(aMap)
    aMap.mapType = if (enableSatellite) AMap.MAP_TYPE_SATELLITE else AMap.MAP_TYPE_NORMAL
    aMap.showBuildings(enable3D)
    if (enable3D) {
      val currentCenter = aMap.cameraPosition
      aMap.moveCamera(
        CameraUpdateFactory.newCameraPosition(
          CameraPosition(
            currentCenter.target,
            currentCenter.zoom,
            50f,
            0f
          )
        )
      )
    }

    cameraController = CameraThrottleController(aMap)

    // Runs every frame. It redraws the walked route and then asks the throttle controller to move
    // the camera to the marker, and it exits early unless playback is running with an overlay in
    // place.
    frameTicker = FrameTicker(this) { _ ->
      if (!running || moveMarker == null) return@FrameTicker
      draw()
      // move camera here
      moveMarker?.let { marker ->
        cameraController.tryMoveCamera(marker.position)
      }
    }
  }

  override fun onMapLoaded() {
    super.onMapLoaded()
    // 3D模式下确保建筑物显示和倾斜角度
    if (enable3D) {
      aMap?.let { amap ->
        amap.showBuildings(true)
        val zoom = amap.cameraPosition.zoom
        if (zoom < 17.0f) {
          val currentCenter = amap.cameraPosition
          amap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
              CameraPosition(
                currentCenter.target,
                17f,
                50f,
                0f
              )
            )
          )
        }
      }
    }
    mapListener?.onMapLoaded()
  }

  /**
   * Resource ids only. A null moving icon makes initMoveMarker a no-op, so no overlay is ever
   * built.
   */
  override fun setMarkerIcon(startIcon: Int, endIcon: Int, moveIcon: Int?) {
    mStartIcon = startIcon
    mEndIcon = endIcon
    mMoveIcon = moveIcon
  }

  /**
   * Ignored while running. The end marker and static lines are hidden before the point check, so
   * they stay hidden if there are no points.
   */
  override fun startPlay(speed: Float, duration: Long) {
    if (running) return
    isPaused = false
    endMarker?.isVisible = false
    polylines.forEach { it.isVisible = false }
    val points = mAllPoints ?: return
    if (points.isEmpty()) return
    for (list in passPolylineList) {
      list.remove()
    }
    for (list in segmentPolylineList) {
      list.remove()
    }
    passPolylineList.clear()
    segmentPolylineList.clear()

    // 3D模式下使用固定的倾斜角度和缩放级别
    val targetZoom =
      if (enable3D) max(17f, aMap!!.cameraPosition.zoom + 1) else aMap!!.cameraPosition.zoom + 1
    val targetTilt = if (enable3D) 50f else 0f
    // 第一步：移动到第一个点
    aMap?.animateCamera(
      CameraUpdateFactory.newCameraPosition(
        CameraPosition(
          points[0],
          targetZoom,
          targetTilt,
          0f
        )
      ), 500, object : AMap.CancelableCallback {
        // Playback starts only after the 500 ms fly-in completes. The cancel callback does nothing
        // and leaves running false, so a later startPlay can try again.
        override fun onFinish() {
          // 开始渲染和移动
          running = true
          initMoveMarker(0, speed, duration)
          moveMarker?.isVisible = true
          moveMarker?.startSmoothMove()
          frameTicker.start()
        }

        override fun onCancel() {
        }

      })

  }

  /**
   * The overlay is kept, so resume continues from the same spot; isPaused also makes syncToIndex
   * seek without moving.
   */
  override fun pause() {
    if (!running) return
    isPaused = true
    moveMarker?.stopMove()
    frameTicker.stop()
    saveLog("pause")
  }

  override fun resume() {
    // After a host pause with stopOnHostPause, the overlay is null and this call returns without
    // doing anything.
    if (moveMarker == null) return
    isPaused = false
    running = true
    saveLog("resume")
    moveMarker?.startSmoothMove()
    frameTicker.start()
  }

  /**
   * The listener is detached before stopping so that onMoveEnd does not fire. The ticker is
   * stopped inside apply, which means it is stopped only when an overlay exists.
   */
  private fun stopMove() {
    running = false
    moveMarker?.apply {
      setMoveListener(null)
      stopMove()
      destroy()
      frameTicker.stop()
    }
    moveMarker = null
  }

  override fun moveToIndex(index: Int) {
    Log.d(
      TAG,
      "moveToIndex: index = $index, mStartPointIndex = $mStartPointIndex, needForceRefresh = $needForceRefresh"
    )
    // The force flag is used once and cleared, so only the first seek after a speed change is
    // forced.
    val forceRefresh = needForceRefresh
    needForceRefresh = false
    syncToIndex(index, forceRefresh)
  }

  /**
   * Leaves the moving overlay untouched; the new speed only takes effect when the next moveToIndex
   * rebuilds it.
   */
  override fun changeSpeed(speed: Float) {
    if (mSpeed == speed) {
      return
    }
    mSpeed = speed
    needForceRefresh = true
  }


  /**
   * Rebuilds the overlay starting at a flat index. Unless forced, it returns early when the index
   * equals the current start; for example, start 0 with index 0 does nothing. passedPointIndex is
   * set directly, so the drawn progress can move backward.
   */
  fun syncToIndex(index: Int, forceRefresh: Boolean = false) {
    Log.d(
      TAG,
      "syncToIndex: index = $index, mStartPointIndex = $mStartPointIndex, forceRefresh = $forceRefresh"
    )
    if (!forceRefresh && mStartPointIndex == index) {
      return
    }
    stopMove()
    passedPointIndex = index
    initMoveMarker(index, mSpeed, mTotalDuration)
    // When paused, running is switched on briefly because draw() does nothing otherwise. The
    // camera is then centred on the marker while zoom, tilt and bearing are kept, and the overlay
    // stays stopped.
    if (isPaused) {
      running = true
      draw()
      running = false

      // 1. 拿到当前轨迹点
      val point = moveMarker?.position ?: return
      // 2. 只改变视角（targetPoint），不改变 zoom/tilt/bearing
      val cameraPos = aMap?.cameraPosition ?: return
      // 3. moveCamera 而非 animateCamera
      aMap?.moveCamera(
        CameraUpdateFactory.newCameraPosition(
          CameraPosition(
            point,
            cameraPos.zoom,
            cameraPos.tilt,
            cameraPos.bearing
          )
        )
      )
      return
    }
    running = true
    moveMarker?.startSmoothMove()
    frameTicker.start()
  }

  override fun setMapListener(listener: MapListener) {
    this.mapListener = listener
  }


  override fun getCurrentIndex(): Int = preIndex

  override fun setTrackList(
    countryCode: String?,
    coordinateType: Int,
    trackList: List<List<TrackPoint>>
  ) {
    // All work waits on processEnsureLoaded. It clears the previous static lines and point list
    // before drawing the new track.
    processEnsureLoaded {
      mPreLineEndPoint = null
      polylineOptionsList.clear()
      polylines.forEach { it.remove() }
      polylines.clear()
      mAllPoints = arrayListOf<LatLng>()
      val builder = LatLngBounds.Builder()

      trackList
        .map { track -> AMapHelper.getTrackPolyline(coordinateType, track, mPolylineWidth.toInt()) }
        .forEach { options ->
          val segments = options.points
          if (mPreLineEndPoint != null) {
            val firsePoint = options.points.get(0)
          }
          // Bounds and mAllPoints come from the PolylineOptions points built by AMapHelper, not
          // from the raw TrackPoints.
          segments.forEach { builder.include(it) }
          mPreLineEndPoint = segments.last()       // 记录下一段的起点

          // 画真实 polyline
          polylineOptionsList.add(options)
          // Points are added to mAllPoints only when the polyline is actually drawn, which keeps
          // its order matched to polylineOptionsList.
          aMap?.addPolyline(options)?.apply {
            zIndex = (mCoverPolygonZIndex + 1).toFloat()
            mAllPoints?.addAll(segments)
            polylines.add(this)
          }
        }

      // Requires a non-empty first segment and a non-empty last segment; otherwise this indexing
      // throws.
      val first = trackList[0][0]
      mFirstLatLng =
        if (coordinateType == NBLocationManager.TYPE_WGS84_EARTH) {
          val ds = GPSUtil.gps84_To_Gcj02(first.getLatitude(), first.getLongitude())
          LatLng(ds[0], ds[1])
        } else LatLng(first.getLatitude(), first.getLongitude())

      val lastList = trackList[trackList.size - 1]
      val last = lastList[lastList.size - 1]
      mEndLatLng =
        if (coordinateType == NBLocationManager.TYPE_WGS84_EARTH) {
          val ds = GPSUtil.gps84_To_Gcj02(last.getLatitude(), last.getLongitude())
          LatLng(ds[0], ds[1])
        } else LatLng(last.getLatitude(), last.getLongitude())
      mTrackBounds = builder.build()


      // 相机
      // 移动视角（异步）
      moveToBoundsWithTilt(mTrackBounds, duration = 500L, onFinish = {
        showStartAndEndPoint()
        mapListener?.onTrackDrawFinish()
        Log.d(TAG, "setTrackList finished: ${mAllPoints?.size}")
      })
    }
  }


  private fun initMoveMarker(startIndex: Int, speed: Float, duration: Long) {
    mMoveIcon?.let { icon ->
      mAllPoints ?: return
      mStartPointIndex = startIndex
      mSpeed = speed
      mTotalDuration = duration
      val totalSize = mAllPoints!!.size
      // startIndex must be between 0 and the list size, or subList throws. Time is scaled by the
      // remaining share and by speed: 60000 ms, 1000 points, start 250 and speed 2 give
      // 60000*0.75/2 = 22500 ms, which becomes 22 s.
      val currentPointList = mAllPoints!!.subList(startIndex, totalSize)
      val currentPointsSize = currentPointList.size
      val totalDuration =
        (duration * (currentPointsSize.toFloat() / totalSize.toFloat()) / speed).toLong()
      // 移动点
      val marker = aMap!!.addMarker(
        MarkerOptions().icon(
          BitmapDescriptorFactory.fromResource(icon)
        )
          .anchor(0.5f, 0.5f)
      )

      // The previous overlay is torn down with its listener removed first. A new map marker is
      // added on every call.
      moveMarker?.apply {
        setMoveListener(null)
        stopMove()
        destroy()
      }
      moveMarker = MovingPointOverlay(aMap, marker).apply {
        setPoints(currentPointList)
        setTotalDuration((totalDuration.toFloat() / 1000).toInt())
        setMoveListener { progress ->
          if (progress <= 1.0) {
            onMoveEnd()
            frameTicker.stop()
          }
        }
      }
    }
  }

  /**
   * Deletes and redraws the progress lines. Fully passed segments are drawn whole, and the segment
   * holding passedPointIndex is drawn up to that point plus the live marker position. For segments
   * of 5 and 4 points with passedPointIndex 6, segment 1 is drawn whole; segment 2 has tempSize 9
   * > 6, so splitSize = 6-5+1 = 2.
   */
  private fun draw() {
    if (!running) return
    val marker = moveMarker ?: return
    val newIndex = mStartPointIndex + marker.index
    preIndex = newIndex
    if (newIndex > passedPointIndex) {
      passedPointIndex = newIndex
    }

    // ---------- 1. 删除旧图层 ----------
    runCatching {
      passPolylineList.forEach { it.remove() }
      passPolylineList.clear()
      segmentPolylineList.forEach { it.remove() }
      segmentPolylineList.clear()
    }

    var tempSize = 0

    for (options in polylineOptionsList) {
      val oldPoints = options.points
      val polylineSize = oldPoints.size

      tempSize += polylineSize

      // 当前所在的一段：只画到当前位置为止
      if (tempSize > this.passedPointIndex) {

        val splitSize = this.passedPointIndex - (tempSize - polylineSize) + 1
        // -------- 2. 已走过的点加当前位置 --------
        val remainingPoints =
          oldPoints.subList(0, splitSize)
            .toMutableList()
        val remainingColors = options.colorValues.subList(0, splitSize).toMutableList()
        moveMarker?.position?.let { currentPoint ->
          remainingPoints.add(currentPoint)
          // The last colour is repeated so the colour count matches the point count for the
          // gradient.
          remainingColors.add(remainingColors.last())
        }
        val newOptions = createPolyline(remainingPoints, remainingColors)
        val segment = aMap?.addPolyline(newOptions)
        segment?.let {
          segmentPolylineList.add(it)
        }
        break

      } else {
        // 已经走过的整段，画完整轨迹
        val options = createPolyline(oldPoints, options.colorValues)
        val passed = aMap?.addPolyline(options)
        passed?.let {
          passPolylineList.add(it)
        }
      }
    }

  }

  private fun createPolyline(
    points: MutableList<LatLng>,
    colors: MutableList<Int>
  ): PolylineOptions {
    // zIndex 1 places progress lines below the static lines at zIndex 3, which are hidden while
    // playback runs.
    return PolylineOptions()
      .addAll(points)
      .useGradient(true)
      .colorValues(colors)
      .zIndex(1f)
      .width(mPolylineWidth)
  }

  /**
   * Shows the full static track again and frames it over 800 ms, then reveals the end marker and
   * notifies the listener. Progress lines stay on the map until the next draw or startPlay clears
   * them.
   */
  private fun onMoveEnd() {
    Log.d(TAG, "onMoveEnd: ${Thread.currentThread()}")
    saveLog("onMoveEnd")
    running = false
    passedPointIndex = 0
    moveMarker?.apply {
      setVisible(false)
      resetIndex()
    }
    moveToBoundsWithTilt(mTrackBounds, duration = 800L, onFinish = {
      endMarker?.isVisible = true
      mapListener?.onTrackPlayFinish()
    })
    segmentPolyline?.remove()
    passPolyline?.remove()
    polylines.forEach { it.isVisible = true }
  }

  private fun drawDashLine(vararg latLng: LatLng) {
    aMap?.addPolyline(
      PolylineOptions().add(
        *latLng
      ).width(mPolylineWidth).color(Color.BLACK).setDottedLine(true)
    )?.apply {
      zIndex = (mCoverPolygonZIndex + 1).toFloat()
    }
  }

  /**
   * The start marker goes through the base addMarker. The end marker is kept in endMarker so
   * startPlay can hide it and onMoveEnd can show it, and each call adds new markers.
   */
  private fun showStartAndEndPoint() {
    mFirstLatLng?.let {
      if (mStartIcon == null) return@let
      (this).addMarker(
        Pair(it.latitude, it.longitude),
        mStartIcon!!
      )
    }
    mEndLatLng?.let {
      if (mEndIcon == null) return@let
      endMarker = aMap?.addMarker(
        MarkerOptions()
          .position(LatLng(it.latitude, it.longitude))
          .icon(
            BitmapDescriptorFactory.fromResource(mEndIcon!!)
          )
          .anchor(0.5f, 0.5f)
      )
    }
  }

  override fun moveCameraToRouteBounds() {
  }

  override fun moveTrackToRect(
    widthScale: Float,
    aspect: Float,
    centerXPosition: Float,
    centerYPosition: Float
  ) {
  }

  override fun moveTrackToRectWithPadding(
    paddingStart: Int,
    paddingEnd: Int,
    paddingTop: Int,
    paddingBottom: Int
  ) {
    // Frames the stored bounds with the caller's padding over 250 ms.
    moveToBounds(
      mTrackBounds, paddingStart, paddingEnd, paddingTop, paddingBottom, duration = 250
    )
  }

  override fun stopPlay() {
  }

  /**
   * 设置边界框并带倾斜角的统一方法
   * @param latLngBounds 边界框
   * @param paddingLeft 左边距
   * @param paddingRight 右边距
   * @param paddingTop 上边距
   * @param paddingBottom 下边距
   * @param duration 动画时长
   * @param tilt 倾斜角度，null时使用默认值
   * @param minZoom 最小缩放级别，null时使用默认值
   * @param onFinish 动画完成回调
   */
  private fun moveToBoundsWithTilt(
    latLngBounds: LatLngBounds?,
    paddingLeft: Int = this.paddingLeft,
    paddingRight: Int = this.paddingRight,
    paddingTop: Int = this.paddingTop,
    paddingBottom: Int = this.paddingBottom,
    duration: Long = 0,
    tilt: Float? = null,
    minZoom: Float? = null,
    onFinish: (() -> Unit)? = null
  ) {
    // Even with no bounds, onFinish runs immediately so that chained steps still happen.
    if (latLngBounds == null) {
      onFinish?.invoke()
      return
    }
    processEnsureLoaded {
      // 确定倾斜角度和缩放级别
      val actualTilt = tilt ?: if (enable3D) 50f else 0f
      val actualMinZoom = minZoom ?: if (enable3D) 16f else 0f
      val update = CameraUpdateFactory.newLatLngBoundsRect(
        latLngBounds, paddingLeft, paddingRight, paddingTop, paddingBottom
      )
      // The animated path applies no tilt, and cancellation also calls onFinish so callers are not
      // left waiting.
      if (duration > 0) {
        aMap?.animateCamera(update, duration, object : AMap.CancelableCallback {
          override fun onFinish() {
            onFinish?.invoke()
          }

          override fun onCancel() {
            onFinish?.invoke()
          }
        })
      } else {
        // Only the immediate path applies the computed tilt and minimum zoom after the move.
        aMap?.moveCamera(update)
        apply3DTilt(actualTilt, actualMinZoom)
        onFinish?.invoke()
      }
    }
  }

  /**
   * 应用3D倾斜角和缩放级别
   */
  private fun apply3DTilt(tilt: Float = 50f, minZoom: Float = 16f) {
    // With 3D off, any positive tilt is skipped, but a tilt of 0 still animates the camera flat.
    // minZoom raises the zoom, for example from 14 to 16, while a minZoom of 0 keeps the current
    // zoom.
    if (!enable3D && tilt > 0f) return
    aMap?.let { aMap ->
      val currentPosition = aMap.cameraPosition
      val targetZoom = if (minZoom > 0) {
        max(minZoom, currentPosition.zoom)
      } else {
        currentPosition.zoom
      }

      aMap.animateCamera(
        CameraUpdateFactory.newCameraPosition(
          CameraPosition(
            currentPosition.target,
            targetZoom,
            tilt,
            currentPosition.bearing
          )
        ),
        300,
        null
      )
    }
  }

  private fun createRectangle(
    minLat: Double,
    minLng: Double,
    maxLat: Double,
    maxLng: Double
  ): List<LatLng> {
    return listOf(
      LatLng(minLat, minLng),
      LatLng(minLat, maxLng),
      LatLng(maxLat, maxLng),
      LatLng(maxLat, minLng)
    )
  }

  private fun saveLog(msg: String) {
    NBlog.i(TAG, msg)
  }

  /**
   * Returns false while paused, before the fly-in finishes and after the move ends.
   */
  override fun isRunning(): Boolean {
    return running
  }

  override fun onPause() {
    super.onPause()
    // Destroying the overlay means resume() later does nothing and playback has to be started
    // again, whereas pause() keeps the overlay so it can resume.
    if (stopOnHostPause) {
      stopMove()
    } else {
      pause()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
