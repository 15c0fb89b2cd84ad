/*
 * Hosts an AMap map inside a fragment and adapts it to the NBMapView interface. The top-level
 * helpers copy or read asset files. The fragment uses them to copy style*.data assets into the
 * cache directory, and custom map styles are loaded from there. onActivityCreated reads the style
 * flags, wires the TextureMapView, configures the map and registers for the map-loaded callback.
 * Until onMapLoaded fires, camera, marker and clear operations are queued through
 * processEnsureLoaded and then run in order. Fragment lifecycle callbacks are forwarded to the map
 * view, and onDestroyView drops the map references and resets the loaded flag.
 */
package cn.valsaro.library.amap

import android.content.Context

import cn.valsaro.library.map.isNight

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cn.valsaro.library.map.base.NBMapView
import cn.valsaro.library.map.base.NBMarkerView
import cn.valsaro.library.map.toBitmap
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 普通样式
const val STYLE_FILE_NAME = "style.data"
/**
 * These names match the literals returned by getStyleFileName and getStyleExtraFileName. The v7
 * variants are chosen when the use_v7_style argument is set.
 */
const val STYLE_FILE_NAME_V7 = "style_v7.data"
const val STYLE_EXTRA_FILE_NAME = "style_extra.data"
const val STYLE_EXTRA_FILE_NAME_V7 = "style_extra_v7.data"

/**
 * Dark-mode counterparts of the names above. They are visible only inside this module.
 */
internal const val DARK_STYLE_FILE_NAME = "style_dark.data"
internal const val DARK_STYLE_FILE_NAME_V7 = "style_dark_v7.data"
internal const val DARK_STYLE_EXTRA_FILE_NAME = "style_extra_dark.data"
internal const val DARK_STYLE_EXTRA_FILE_NAME_V7 = "style_extra_dark_v7.data"

/**
 * Wraps isNight as a Context extension, so the fragment can call it through its nullable context.
 */
fun Context.isNightMode(): Boolean {
    return isNight()
}

/**
 * Copies the asset into a ".tmp" sibling file and then renames it onto savePath, so the target
 * name appears only after a complete copy. An IOException is printed and swallowed. A null
 * assetFile or savePath throws instead, because those failures are not IOExceptions.
 */
fun copyAssetFile(context: Context, assetFile: String?, savePath: String?) {
    //文件目录
    val f = File(savePath)
    // Creates any missing parent directories before the temp file is opened for writing.
    if (!f.parentFile.exists()) {
        f.parentFile.mkdirs()
    }
    //写入文件
    try {
        val tmp = File(f.path + ".tmp")
        context.assets.open(assetFile!!).use { input ->
            FileOutputStream(tmp).use { output ->
                input.copyTo(output)
            }
        }
        tmp.renameTo(f)
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

/**
 * Sizes the buffer from available() and fills it with a single read. Returns null when the asset
 * cannot be opened. The stream is closed in every case, and a failure on close is only printed.
 */
fun readAssetFile(
    context: Context,
    assetFile: String?
): ByteArray? {
    var input: InputStream? = null
    var bytes: ByteArray? = null
    try {
        input = context.assets.open(assetFile!!)
        bytes = ByteArray(input.available())
        input.read(bytes)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            input?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return bytes
}


/**
 * 高德地图Fragment
 */
open class AMapBaseFragment : Fragment(), NBMapView, AMap.OnMapLoadedListener {

    private val mapLoadedListeners = mutableListOf<AMap.OnMapLoadedListener>()

    /**
     * Work deferred until the map has loaded. onMapLoaded runs it once and empties the list.
     */
    private val callbacks = mutableListOf<() -> Unit>()
    protected var aMap: AMap? = null
    protected var textureMapView: TextureMapView? = null
    /**
     * Gate for processEnsureLoaded. It is true from onMapLoaded until onDestroyView.
     */
    protected var loaded = false
    /**
     * 底部边距
     */
    protected var paddingBottom: Int = 0

    /**
     * 左边距
     */
    protected var paddingLeft: Int = 0

    /**
     * 右边距
     */
    protected var paddingRight: Int = 0

    /**
     * 顶部边距
     */
    protected var paddingTop: Int = 0

    /**
     * 是否启用自定义样式
     */
    protected var useCustomStyle: Boolean = false

    /**
     * 是否使用v7地图样式
     */
    protected var useV7Style = false

    /**
     * The location marker that subclasses may create through createLocationMarker.
     */
    protected var locationMarker: Marker? = null

    protected var mLocationBitmapDescriptor: BitmapDescriptor? = null

    /**
     * Drawable resource read by createLocationMarkerOption. Changing it affects only markers
     * created afterwards.
     */
    protected var mLocationMarkDrawable = R.mipmap.ic_car_amap

    /**
     * Anchor as fractions of the icon size. The pair 0.5/0.7 puts the map position at the icon's
     * horizontal centre, 70% of the way down.
     */
    protected var mLocMarkAnchorX = 0.5f

    protected var mLocMarkAnchorY = 0.7f


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_amap_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both flags come from the fragment arguments and must be read before the setup below.
        // That setup branches on useCustomStyle, and on useV7Style through the file-name getters.
        useCustomStyle = arguments?.getBoolean("use_custom_style", false) ?: false
        useV7Style = arguments?.getBoolean("use_v7_style", false) ?: false
        // The cast throws if the view is missing or the layout's map view is not a TextureMapView.
        textureMapView = view?.findViewById<View>(R.id.map) as TextureMapView
        // The map view must receive onCreate with the saved state before its map is accessed.
        textureMapView?.onCreate(savedInstanceState)
        aMap = textureMapView?.map?.apply {
            initAMap(this)
            if (useCustomStyle) {
                setupCustomMapStyle(this)
            }
            // Registers this fragment, so onMapLoaded can release the queued work.
            setOnMapLoadedListener(this@AMapBaseFragment)
        }
        // Runs on IO in the background. setupCustomMapStyle above already copied its own two files
        // synchronously, so custom styling does not wait for this pass.
        copyStyleFilesIfNeeded()
    }

    protected open fun initAMap(aMap: AMap) {
        aMap.uiSettings.apply {
            // Applies the current allGestureEnable value. Later changes reach the map through that
            // property's setter.
            setAllGesturesEnabled(allGestureEnable)
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
        }
        aMap.isTrafficEnabled = false
        if (arguments?.getBoolean("hideLogo") == true) {
            // A bottom margin of -100 shifts the logo downward from its usual place.
            aMap.uiSettings.setLogoBottomMargin(-100)
        }
    }

    override fun onMapLoaded() {
        loaded = true
        // Runs queued work in the order it was added and then clears the queue. loaded is already
        // true, so anything queued during these calls runs at once instead of being stored.
        callbacks.forEach {
            it.invoke()
        }
        callbacks.clear()
        // Custom styles carry their own day and night files, so the night map type is applied only
        // to the default style.
        if (!useCustomStyle) {
            if (isNightMode()) {
                // night map type
                aMap?.mapType = 3
            }
        }
    }

    /**
     * Runs the callback immediately once the map has loaded, and queues it otherwise. Every
     * camera, marker and clear call in this class goes through here.
     */
    protected fun processEnsureLoaded(callback: () -> Unit) {
        if (loaded) {
            callback()
        } else {
            callbacks.add(callback)
        }
    }

    /**
     * Lists all root assets and copies each style*.data file that is not yet in the cache
     * directory. Files that already exist are left as they are, and the call does nothing when no
     * activity is attached.
     */
    private fun copyStyleFilesIfNeeded() {
        val activity = activity ?: return
        val cacheDir = activity.cacheDir
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                activity.assets.list("")?.filter {
                    it.startsWith("style") && it.endsWith(".data")
                }?.forEach {
                    val file = File(cacheDir, it)
                    if (file.exists().not()) {
                        copyAssetFile(activity, it, file.absolutePath)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Picks the night or day pair based on the current mode and copies whichever file is missing,
     * using the asset of the same name. It then points the map at the cached paths. Returns
     * without styling when no activity is attached.
     */
    private fun setupCustomMapStyle(aMap: AMap) {
        val activity = activity ?: return
        val cacheDir = activity.cacheDir
        val style = if (isNightMode()) {
            File(cacheDir, getStyleFileName(true))
        } else {
            File(cacheDir, getStyleFileName(false))
        }
        val styleExtra = if (isNightMode()) {
            File(cacheDir, getStyleExtraFileName(true))
        } else {
            File(cacheDir, getStyleExtraFileName(false))
        }
        val copyFileList = mutableListOf<File>()
        if (style.exists().not()) {
            copyFileList.add(style)
        }
        if (styleExtra.exists().not()) {
            copyFileList.add(styleExtra)
        }
        if (copyFileList.isNotEmpty()) {
            copyFileList.forEach {
                copyAssetFile(activity, it.name, it.absolutePath)
            }

        }
        setCustomMapStyle(aMap, style, styleExtra)
    }

    protected fun isNightMode(): Boolean {
        return context?.isNightMode() ?: false
    }

    /**
     * Example: with useV7Style set and isDark true, the result is style_dark_v7.data. An override
     * must return names that also exist as assets, because setupCustomMapStyle copies files by
     * that name.
     */
    protected open fun getStyleFileName(isDark: Boolean): String {
        return if (useV7Style) {
            if (isDark) {
                "style_dark_v7.data"
            } else {
                "style_v7.data"
            }
        } else {
            if (isDark) {
                "style_dark.data"
            } else {
                "style.data"
            }
        }
    }

    protected open fun getStyleExtraFileName(isDark: Boolean): String {
        return if (useV7Style) {
            if (isDark) {
                "style_extra_dark_v7.data"
            } else {
                "style_extra_v7.data"
            }
        } else {
            if (isDark) {
                "style_extra_dark.data"
            } else {
                "style_extra.data"
            }
        }
    }

    /**
     * The map reads the style from the two files in the cache directory.
     */
    private fun setCustomMapStyle(aMap: AMap, file: File, extraFile: File) {
        aMap.setCustomMapStyle(
            CustomMapStyleOptions()
                .setEnable(true)
                .setStyleExtraPath(extraFile.absolutePath)
                .setStyleDataPath(file.absolutePath)
        )
    }

    /**
     * Passes the style contents as in-memory bytes instead of file paths.
     */
    private fun setCustomMapStyle(
        aMap: AMap,
        styleData: ByteArray,
        extraStyleData: ByteArray,
    ) {
        aMap.setCustomMapStyle(
            CustomMapStyleOptions()
                .setEnable(true)
                .setStyleData(styleData)
                .setStyleExtraData(extraStyleData)
        )
    }

    override fun onResume() {
        // Tracker is called before super and the map view after it, in both onResume and onPause.
        Tracker.onResume(this)
        super.onResume()
        textureMapView?.onResume()
    }

    override fun onPause() {
        Tracker.onPause(this)
        super.onPause()
        textureMapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        textureMapView?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view is destroyed here only if it still exists, because onDestroyView already
        // destroys it and sets it to null.
        textureMapView?.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting loaded makes later calls queue again until a new view's map reports that it
        // has loaded.
        textureMapView?.onDestroy()
        textureMapView = null
        aMap = null
        loaded = false
    }

    /**
     * Only the two-argument screenshot callback is forwarded. A null bitmap is dropped and
     * callback is not called, and nothing happens while aMap is null.
     */
    override fun getMapScreenShot(callback: (Bitmap) -> Unit) {
        aMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(p0: Bitmap?) {

            }

            override fun onMapScreenShot(p0: Bitmap?, p1: Int) {
                p0?.let(callback)
            }
        })
    }

    override fun moveTo(
        markerView: NBMarkerView,
        zoom: Double?,
        anim: Boolean,
    ) {
        moveTo(markerView.getLatLng(), zoom, anim)
    }

    override fun moveTo(
        latLng: Pair<Double, Double>,
        zoom: Double?,
        anim: Boolean,
    ) {
        processEnsureLoaded {
            // A null zoom keeps the current camera zoom. It is read inside the deferred block, so
            // it reflects the camera at the time the map is loaded.
            val zoomLevel = zoom?.toFloat() ?: aMap!!.cameraPosition!!.zoom
            val cameraUpdate =
                CameraUpdateFactory.newLatLngZoom(LatLng(latLng.first, latLng.second), zoomLevel)
            moveCamera(cameraUpdate, anim)
        }
    }

    /**
     * A true anim animates the camera and false jumps to the target. The update is deferred until
     * the map has loaded.
     */
    protected fun moveCamera(
        cameraUpdate: CameraUpdate, anim: Boolean = false
    ) {
        processEnsureLoaded {
            if (anim) {
                aMap?.animateCamera(cameraUpdate)
            } else {
                aMap?.moveCamera(cameraUpdate)
            }
        }
    }

    /**
     * A duration greater than 0 animates over that time. Zero or a negative value jumps without
     * animation.
     */
    protected fun moveCamera(
        cameraUpdate: CameraUpdate, duration: Long = 0
    ) {
        processEnsureLoaded {
            if (duration > 0) {
                aMap?.animateCamera(cameraUpdate, duration, null)
            } else {
                aMap?.moveCamera(cameraUpdate)
            }
        }
    }

    /**
     * Fits the bounds inside the given padding, which defaults to the values stored by setPadding.
     * A null bounds does nothing.
     */
    protected fun moveToBounds(
        latLngBounds: LatLngBounds?,
        paddingLeft: Int = this.paddingLeft,
        paddingRight: Int = this.paddingRight,
        paddingTop: Int = this.paddingTop,
        paddingBottom: Int = this.paddingBottom,
        anim: Boolean = true
    ) {
        if (latLngBounds != null) {
            val boundsUpdate = CameraUpdateFactory.newLatLngBoundsRect(
                latLngBounds,
                paddingLeft,
                paddingRight,
                paddingTop,
                paddingBottom
            )
            moveCamera(boundsUpdate, anim)
        }
    }

    /**
     * Same as above, but the animation is chosen by duration through the duration overload of
     * moveCamera.
     */
    protected fun moveToBounds(
        latLngBounds: LatLngBounds?,
        paddingLeft: Int = this.paddingLeft,
        paddingRight: Int = this.paddingRight,
        paddingTop: Int = this.paddingTop,
        paddingBottom: Int = this.paddingBottom,
        duration: Long = 0
    ) {
        if (latLngBounds != null) {
            val boundsUpdate = CameraUpdateFactory.newLatLngBoundsRect(
                latLngBounds,
                paddingLeft,
                paddingRight,
                paddingTop,
                paddingBottom
            )
            moveCamera(boundsUpdate, duration)
        }
    }

    /**
     * Returns the marker wrapper at once and attaches it to the map only after load. If the icon
     * cannot be turned into a bitmap, the marker stays off the map.
     */
    override fun addMarker(
        latLng: Pair<Double, Double>,
        icon: Int,
        anchor: Pair<Float, Float>,
        infoWindowOffset: Pair<Float, Float>?,
    ): NBMarkerView {
        val nbMarkerView = NBAMapMarkerView(latLng, anchor, infoWindowOffset)
        processEnsureLoaded {
            // The labelled return ends only this deferred block, not addMarker.
            val bitmap = toBitmap(icon) ?: return@processEnsureLoaded
            nbMarkerView.addToMap(aMap!!, bitmap)
        }
        return nbMarkerView
    }

    /**
     * Returns null when the fragment has no context or the resource has no drawable. The bare
     * return exits toBitmap itself.
     */
    private fun toBitmap(icon: Int): Bitmap? {
        return context?.let {
            val drawable = ContextCompat.getDrawable(it, icon) ?: return null
            return@let drawable.toBitmap()
        }
    }

    override fun addMarker(
        latLng: Pair<Double, Double>,
        icon: Bitmap,
        anchor: Pair<Float, Float>,
        infoWindowOffset: Pair<Float, Float>?,
    ): NBMarkerView {
        val nbMarkerView = NBAMapMarkerView(latLng, anchor, infoWindowOffset)
        processEnsureLoaded {
            nbMarkerView.addToMap(aMap!!, icon)
        }
        return nbMarkerView
    }

    /**
     * Clears the map held by the current view. It does nothing once onDestroyView has set the view
     * to null.
     */
    override fun clear() {
        processEnsureLoaded {
            textureMapView?.map?.clear()
        }
    }

    /**
     * Only stores the values. They take effect on the next moveToBounds call that relies on the
     * default padding.
     */
    override fun setPadding(paddingLeft: Int, paddingRight: Int, paddingTop: Int, paddingBottom: Int) {
        this.paddingLeft = paddingLeft
        this.paddingRight = paddingRight
        this.paddingTop = paddingTop
        this.paddingBottom = paddingBottom
    }

    /**
     * Applied at once if the map exists; otherwise initAMap picks it up when the map is set up.
     */
    override var allGestureEnable: Boolean = true
        set(value) {
            field = value
            aMap?.uiSettings?.setAllGesturesEnabled(value)
        }

    /**
     * Returns null when the map is gone. A zIndex of 5 draws this marker above markers with a
     * lower zIndex.
     */
    protected open fun createLocationMarker(latlng: LatLng): Marker? {
        val amap = aMap ?: return null
        val locMarker = amap.addMarker(createLocationMarkerOption(latlng))
        locMarker.zIndex = 5f
        return locMarker
    }

    /**
     * Also stores the descriptor in mLocationBitmapDescriptor as a side effect. requireActivity
     * throws when the fragment is detached.
     */
    protected open fun createLocationMarkerOption(latlng: LatLng): MarkerOptions {
        val drawable =
            AppCompatResources.getDrawable(requireActivity(), mLocationMarkDrawable)
        mLocationBitmapDescriptor =
            BitmapDescriptorFactory.fromBitmap(drawable?.toBitmap())
        return MarkerOptions().icon(mLocationBitmapDescriptor)
            .anchor(mLocMarkAnchorX, mLocMarkAnchorY).position(latlng)
    }

    protected open fun createMarkerOptions(
        latLng: LatLng?,
        bitmapDescriptor: BitmapDescriptor?
    ): MarkerOptions {
        return MarkerOptions().apply {
            position(latLng)
            icon(bitmapDescriptor)
        }
    }

    protected open fun moveCameraZoomTo(
        location: AMapLocation?,
        zoomLevel: Float,
        anim: Boolean
    ) {
        // Ignores null locations and any location whose errorCode is non-zero.
        if (location == null || location.errorCode != 0) return
        moveCameraZoomTo(LatLng(location.latitude, location.longitude), zoomLevel, anim)
    }

    protected open fun moveCameraZoomTo(
        latLng: LatLng?,
        zoomLevel: Float,
        anim: Boolean
    ) {
        latLng ?: return
        val cameraUpdate =
            CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel)
        moveCamera(cameraUpdate, anim)
    }

    /**
     * Tracker is notified before the default handling, in both this method and setUserVisibleHint.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Tracker.onHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        Tracker.setUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
