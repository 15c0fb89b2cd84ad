/*
 * Builds and drives a navigation map view for a screen-cast layout. getView turns a ViewInfo into
 * a ValsaroNaviView: it derives a scale from the cast size against the origin size, writes style
 * keys into the shared NaviViewOptions before setup, and stacks a snapshot image, an optional
 * dark-mode mask, a traffic progress bar and a lock reminder over the map in that add order.
 * startMapScreenShot shows the overlay and starts a timer that, every 90 ms, copies a screenshot
 * of the cast's base map into a snapshot image and hands it to
 * DeviceScreenCastManager.bitmapCallback. stopMapScreenShot hides the overlay and cancels the
 * timer. The screenShooting flag is the state that updateUI and MapScreenShotRunnable read.
 */
package cn.valsaro.mapcapture

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.library.map.base.SimpleMapListner
import cn.valsaro.library.map.view.MapViewType
import cn.valsaro.library.map.view.NBMapStyle
import cn.valsaro.library.map.view.NBOnMapScreenShotListener
import cn.valsaro.library.navi.NaviViewOptions
import cn.valsaro.library.navi.ValsaroNaviView
import cn.valsaro.library.screencast.view.vc.NaviInfo
import cn.valsaro.library.screencast.view.vc.NaviInfoViewController
import cn.valsaro.mapcapture.databinding.LayoutLockRemindBinding
import cn.valsaro.screencast.Position
import cn.valsaro.screencast.ScreenCastManager
import cn.valsaro.screencast.ViewInfo
import com.google.gson.Gson
import java.util.Timer
import java.util.TimerTask

/**
 * These tag values equal the literal tags that getView and updateUI use for the snapshot image and
 * the reminder text.
 */
private const val TAG_LOCKREMIND_IMAGEVIEW = "lockRemindIv"
private const val TAG_LOCKREMIND_VIEW = "lockRemindTv"
private const val TAG = "NaviMapViewController"
/**
 * These codes share their values with the userImageType and mapType literals that getView matches.
 */
private const val TYPE_ICON_MOTOR = "2"
private const val TYPE_ICON_VALSARO = "1"
private const val TYPE_ICON_EBIKE = "3"
private const val TYPE_ICON_F43 = "4"
private const val TYPE_MAP_ROAD = "1"

/**
 * getView writes into the naviViewOptions passed in, so option changes persist across later
 * getView calls on the same instance.
 */
class NaviMapViewController(
    private val naviViewOptions: NaviViewOptions,
    val mapStyle: NBMapStyle? = null,
    val trafficProgressInfo: ViewInfo? = null
) : NaviInfoViewController {
    /**
     * Holds the root from the latest getView; updateUI, stopMapScreenShot, setNightMode and
     * getNaviView act through it and do nothing before getView has run.
     */
    private var view: View? = null
    /**
     * The cast's base map, looked up by type "baseMap" through ScreenCastManager on the first
     * timer tick; it is not the view getView builds.
     */
    private var mapView: ValsaroNaviView? = null
    /** The map view of the cast, once getView has built it. */
    @get:JvmName("naviViewOfMap")
    val naviView: ValsaroNaviView?
        get() = mapView
    private var lockRemindView: View? = null
    /**
     * True between startMapScreenShot and stopMapScreenShot; updateUI shows the overlay from it,
     * and MapScreenShotRunnable reposts itself only while it holds.
     */
    var screenShooting = false
    override fun getView(context: Context, viewInfo: ViewInfo): View {
        // Ratio of cast width to origin width, e.g. 200 / 400 gives 0.5; with no origin it is 1.
        // Every pixel size below is multiplied by it.
        val reference = viewInfo.position.width / (viewInfo.origin?.position?.width ?: viewInfo.position.width)
        val view = ValsaroNaviView(context, mapViewType = MapViewType.sub)
        this.view = view
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                Log.d(TAG, "onViewAttachedToWindow: ")
                // When the context is not an Activity, window attach and detach drive the map's
                // host create and destroy calls.
                if (context !is Activity) {
                    view.naviView.onHostCreate(null)
                }
                if (viewInfo.style == "2_4_1") {
                    val parent = v.parent
                    when (parent) {
                        is ViewGroup -> {
                            // For style 2_4_1 the parent gets padding and a stroke of equal width,
                            // 2 px at reference 1, which frames the map.
                            val padding = (2 * reference).toInt()
                            parent.setPadding(padding, padding, padding, padding)
                            val drawable = GradientDrawable()
                            drawable.setStroke(padding, Color.parseColor("#4D4D4D"))
                            parent.background = drawable

                        }
                    }
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                Log.d(TAG, "onViewDetachedFromWindow: ")
                if (context !is Activity) {
                    view.naviView.onHostDestroy()
                }
            }
        })

        // A full-size black image that the screenshot timer fills; it is found later by its tag,
        // not by a field.
        val viewLockRemindIv = ImageView(context)
        viewLockRemindIv.tag = "lockRemindIv"
        val applicationContext = context.applicationContext
        viewLockRemindIv.setBackgroundColor(Color.BLACK)
        if (applicationContext is Application) {
            // Pausing the host activity in light mode turns the background white, and resuming
            // turns it black again; other activities are ignored.
            val lifecycleCallbacks = object : SimpleActivityLifecycleCallbacks() {
                override fun onActivityResumed(activity: Activity) {
                    if (activity == context) {
                        viewLockRemindIv.setBackgroundColor(Color.BLACK)
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    if (activity == context) {
                        if (!context.isDarkMode()) {
                            viewLockRemindIv.setBackgroundColor(Color.WHITE)
                        }
                    }
                }
            }
            // The callbacks are registered only while the image is attached, so they are dropped
            // once it leaves the window.
            viewLockRemindIv.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    applicationContext.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    applicationContext.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                }
            })
        }
        view.addView(viewLockRemindIv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        var mask: View? = null
        // In dark mode a black mask covers the map and is hidden 500 ms after onMapLoaded; in
        // light mode mask stays null and the listener does nothing.
        if (context.isDarkMode()) {
            mask = ImageView(context)
            mask.setBackgroundColor(Color.BLACK)
            view.addView(mask, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }

        view.naviView.setMapListener(object : SimpleMapListner() {
            override fun onMapLoaded() {
                mask?.run {
                    postDelayed({
                        mask!!.isVisible = false
                    }, 500)
                }
            }
        })
        val map = view.naviView.getMapView()
        map.setTag(R.id.map_view_tag, "custom_lifecycle")

        val mapType = viewInfo.uiStyle?.get("mapType")?.asString
        // Road mode turns on only when mapType is exactly "1"; a missing key gives false.
        view.naviView.setRoadMode(mapType == "1")

        // The car anchor comes from screenAnchor, otherwise (0.5, 0.66) in the view's relative
        // coordinates.
        val anchor = viewInfo.ui_style?.screenAnchor?.let {
            it.x to it.y
        } ?: (0.5F to 0.66F)
        naviViewOptions.carPosition = anchor
        // android_scale wins; otherwise styles 2_4_1 and d1x render at 2x and all others at 1x.
        val factor = viewInfo.uiStyle?.get("android_scale")?.asFloat ?: when (viewInfo.style) {
            "2_4_1", "d1x" -> {
                2F
            }
            else -> {
                1F
            }
        }
        Log.d(TAG, "getView: factor = $factor , scale = $reference")
        // Example: origin 400x300, reference 0.5, factor 2 gives an 800x600 layout scaled by 0.25,
        // so it draws at 200x150.
        if (factor != 1F) {
            val layoutParams = view.naviView.getMapView().layoutParams
            val originPosition = viewInfo.origin?.position ?: viewInfo.position
            layoutParams.width = (originPosition.width * factor).toInt()
            layoutParams.height = (originPosition.height * factor).toInt()
            Log.d(TAG, "getView: width = ${layoutParams.width}, height = ${layoutParams.height}")
            view.naviView.getMapView().layoutParams = layoutParams

            // A top-left pivot keeps the scaled map anchored at the parent's corner.
            view.naviView.getMapView().pivotX = 0F
            view.naviView.getMapView().pivotY = 0F
            view.naviView.getMapView().scaleX = reference / factor
            view.naviView.getMapView().scaleY = reference / factor
        }

        // Only codes 1, 3 and 4 set an icon size (20, 20 and 36 times reference); code 2 keeps
        // whatever size the options already hold. A failure while reading the key is ignored.
        try {
            viewInfo.uiStyle?.get("userImageType")?.asString?.let {
                when (it) {
                    "1" -> {
                        naviViewOptions.carBitmapRes = R.mipmap.nb_ic_navi_car_2_4
                        val size = (20 * reference).toInt()
                        naviViewOptions.carBitmapSize = Size(size, size)
                    }
                    "2" -> {
                        naviViewOptions.carBitmapRes = R.mipmap.nb_ic_navi_car_motor
                    }
                    "3" -> {
                        naviViewOptions.carBitmapRes = R.mipmap.nb_ic_navi_ebike
                        val size = (20 * reference).toInt()
                        naviViewOptions.carBitmapSize = Size(size, size)
                    }
                    "4" -> {
                        naviViewOptions.carBitmapRes = R.mipmap.nb_ic_navi_f43
                        val size = (36 * reference).toInt()
                        naviViewOptions.carBitmapSize = Size(size, size)
                    }
                }
            }
        } catch (e: Throwable) {
        }
        when (viewInfo.style) {
            "7_1" -> {
                naviViewOptions.logoMarginBottom = (viewInfo.position.height / 10).toInt()
            }
            "f43" -> {
                naviViewOptions.baiduCarBitmapScale = 1f
                naviViewOptions.baiduBikeBitmapScale = 1.5f

                // A saved zoom takes precedence; zoom 19 applies only when none is saved.
                if (naviViewOptions.zoomSaved == null) {
                    naviViewOptions.zoom = 19
                }
            }
        }

        // Every option write above comes before this call, which is handed the options object.
        view.naviView.setup(naviViewOptions)
        trafficProgressInfo?.run {
            val uiStyle = ui_style
            // The progress bar takes its path colours from trafficProgressInfo's style, and its
            // car height equals the bar's width.
            val progressView = view.naviView.createTrafficProgressBarView(
                unknownColor = uiStyle?.unknownPathColor?.toColorInt(),
                smoothColor = uiStyle?.smoothPathColor?.toColorInt(),
                slowColor = uiStyle?.slowPathColor?.toColorInt(),
                jamColor = uiStyle?.jamPathColor?.toColorInt(),
                veryJamColor = uiStyle?.seriousJamPathColor?.toColorInt(),
                backgroundColor = "#685A5A5A".toColorInt(),
                throughBgColor = "#685A5A5A".toColorInt(),
                colorBarMargin = (10 * reference).toInt(),
                carHeight = position.width.toInt(),
                padding = (8 * reference).toInt(),
                icon = R.mipmap.traffic_progress_car
            )
            // The bar sits near the right edge, e.g. cast width 800, bar width 40 and reference 1
            // give x = 800 - 40 - 20 = 740.
            progressView?.x = (viewInfo.position.width - position.width - 10 * reference * 2)
            if (progressView != null) {
                val layoutParams1 = FrameLayout.LayoutParams(position.width.toInt(), position.height.toInt())
                layoutParams1.gravity = Gravity.CENTER_VERTICAL
                view.addView(progressView, layoutParams1)
            }
        }
        try {
            // Each JSON Position is scaled into a Rect, e.g. x 10, y 20, width 100, height 50 at
            // reference 0.5 gives Rect(5, 10, 55, 35). A bad entry is only logged, and no bounds
            // are set.
            viewInfo.uiStyle?.get("boundRects")?.asJsonArray?.let {
                Log.d(TAG, "getView: boundRects = $it")
                val gson = Gson()
                val boundRects = it.map {
                    val position = gson.fromJson(it, Position::class.java)
                    Rect(
                        (position.x * reference).toInt(),
                        (position.y * reference).toInt(),
                        ((position.x + position.width) * reference).toInt(),
                        ((position.y + position.height) * reference).toInt()
                    )
                }
                view.naviView.setUIViewBound(boundRects)
            }
        } catch (e: Throwable) {
            Log.d(TAG, "getView: boundRects error ${Log.getStackTraceString(e)}")
        }
        // The reminder starts hidden and is added last, so it lies over every other layer; text
        // sizes are in pixels scaled by reference.
        val lockRemindBinding = LayoutLockRemindBinding.inflate(LayoutInflater.from(context))
        lockRemindView = lockRemindBinding.root
        lockRemindBinding.root.isVisible = false
        if (viewInfo.style == "2_4_1") {
            lockRemindBinding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * reference)
            lockRemindBinding.tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * reference)
            lockRemindBinding.root.setPadding(0, 0, 0, (10 * reference).toInt())
        } else {
            lockRemindBinding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * reference)
            lockRemindBinding.tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * reference)
            lockRemindBinding.root.setPadding(0, 0, 0, (50 * reference).toInt())
        }
        view.addView(lockRemindBinding.root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        return view
    }

    /**
     * At most one timer runs at a time; startMapScreenShot cancels the previous one before
     * creating the next.
     */
    private var timer: Timer? = null
    /**
     * This is the last bitmap put into the snapshot image; it is recycled once a different bitmap
     * replaces it.
     */
    private var preMapBitmap: Bitmap? = null

    // Copies the base map's screenshot into the lock overlay and forwards it to the bitmap callback.
    private val timerTask: TimerTask = object : TimerTask() {
        override fun run() {
            // The Timer runs this on its own thread, so the view work is posted to the base map's
            // UI thread.
            if (mapView == null) {
                mapView = ScreenCastManager.findViewWithType("baseMap") as? ValsaroNaviView
            }
            mapView?.post {
                mapView?.takeIf {
                    it.isAttachedToWindow
                }?.run {
                    // The snapshot image is searched inside the base map view, not inside the view
                    // getView returned.
                    val lockRemindIv = findViewWithTag<ImageView>("lockRemindIv")
                    lockRemindIv?.run {
                        val map = mapView?.map ?: return@run
                        // The screenshot is taken synchronously; a null result skips the tick.
                        val bitmap = map.getMapScreenShot()
                        bitmap?.run {
                            lockRemindIv.setImageBitmap(bitmap)
                            DeviceScreenCastManager.bitmapCallback?.invoke(bitmap)
                            // The old bitmap is recycled only after the new one is shown, and only
                            // if it is a different instance, so the bitmap on screen is never
                            // recycled.
                            if (preMapBitmap != bitmap) {
                                preMapBitmap?.recycle()
                            }
                            preMapBitmap = bitmap
                        }
                    }
                }
            }
        }
    }

    fun startMapScreenShot() {
        screenShooting = true
        updateUI()
        timer?.run {
            cancel()
            purge()
        }
        // Runs at once, then every 90 ms, which is about 11 frames a second.
        timer = Timer().apply {
            // A TimerTask can be scheduled only once, so each start wraps the shared task anew.
            schedule(object : TimerTask() {
                override fun run() {
                    timerTask.run()
                }
            }, 0, 90)
        }
    }

    fun stopMapScreenShot() {
        screenShooting = false
        updateUI()
        // This drops any MapScreenShotRunnable posts still queued on the root view.
        view?.removeCallbacks(mapScreenShot)
        timer?.run {
            cancel()
            purge()
        }
    }

    private fun updateUI() {
        // The flag is captured now, so the posted block applies the state from this call even if
        // the flag changes before it runs.
        val show = screenShooting
        view?.post {
            view?.findViewWithTag<View>("lockRemindTv")?.isVisible = show
            view?.findViewWithTag<ImageView>("lockRemindIv")?.run {
                if (!show) {
                    isVisible = false
                } else {
                    isVisible = true
                }
            }
        }
    }

    fun setNightMode(nightMode: Boolean) {
        (view as? ValsaroNaviView)?.naviView?.setNightMode(nightMode)
    }

    fun getNaviView(): ValsaroNaviView? {
        return view as? ValsaroNaviView
    }

    /**
     * Takes base-map screenshots asynchronously in a self-reposting loop, independent of the timer
     * path.
     */
    inner class MapScreenShotRunnable : Runnable {
        var mapView : ValsaroNaviView? = null
        var mapBitmap: Bitmap? = null
        private var listener = object : NBOnMapScreenShotListener {
            // The new bitmap is shown first and the previous one recycled afterwards; once
            // screenShooting is false, results are still stored but the loop stops.
            override fun onMapScreenShot(bitmap: Bitmap?) {
                val bb = mapBitmap
                mapBitmap = bitmap
                if (screenShooting) {
                    mapView?.findViewWithTag<ImageView>("lockRemindIv")?.run {
                        setImageBitmap(mapBitmap)
                    }
                    // Reposts itself 100 ms after each result, so each request waits for the
                    // previous screenshot to finish.
                    mapView?.postDelayed(this@MapScreenShotRunnable, 100)
                }
                bb?.run {
                    recycle()
                }
            }
        }

        override fun run() {
            if (mapView == null) {
                mapView = ScreenCastManager.findViewWithType("baseMap") as? ValsaroNaviView
            }
            // The result arrives through the listener, not as a return value.
            mapView?.map?.getMapScreenShot(listener)
        }

    }

    private val mapScreenShot = MapScreenShotRunnable()

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {

    }

    private companion object {
        const val TAG = "NaviMapViewController"
    }
}
