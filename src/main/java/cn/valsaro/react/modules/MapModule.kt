/*
 * Gives JavaScript reverse geocoding, a check of which map apps are installed, a way to open a map
 * URI, one-shot or continuous location, and mock-location detection. A location request first
 * shows a permission dialog on the current activity. On grant, getLocation registers a delegate on
 * the map client's location manager. One-shot results return through the callback, while follow
 * mode streams fixes as userLocationUpdate events. Local flags guard callback invocations against
 * repeats. The manager kept in locationManager is stopped when the hosting activity is destroyed.
 */
package cn.valsaro.react.modules

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.library.map.GPSUtil
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.library.map.location.NBLocationManager
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.SysSettingUtils
import cn.valsaro.react.R
import com.bytedance.applog.tracker.Tracker
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.util.Locale
import kotlin.coroutines.resume

private const val TAG = "MapModule"

class MapModule(override var reactContext: ReactApplicationContext) : NBNativeModule {
    /**
     * Set on the permission-granted path of location(). A later request replaces it, and the
     * lifecycle observer stops whichever manager it holds when the activity is destroyed.
     */
    private var locationManager: NBLocationManager? = null
    /**
     * Each constant's name is what callers pass as a map type. Its package name decides
     * availability by checking whether that app is installed.
     */
    enum class MapPlatform(val packageName: String) {
        BAIDU("com.baidu.BaiduMap"),
        AMAP("com.autonavi.minimap"),
        QQ("com.tencent.map"),
        GOOGLE("com.google.android.apps.maps");

        fun isAvailable(context: Context): Boolean {
            return AppUtils.isApkInstalled(context, packageName)
        }
    }

    /**
     * Missing coordinates come from optDouble as NaN. The callback runs in applyAddress's
     * completion and reads the address fields that call fills into the same NBLocation object. A
     * null address becomes an empty string; the other fields pass through as they are. Without a
     * map client or location manager, the ?. chain skips the lookup.
     */
    fun reverseLocation(params: String, callback: Callback) {
        Log.d("MapModule", "reverseLocation: $params")
        val latitude = JSONObject(params).optDouble("latitude")
        val longitude = JSONObject(params).optDouble("longitude")
        val reverseMap = WritableNativeMap()
        val location = NBLocation()
        location.latitude = latitude
        location.longitude = longitude
        location.coordinateType = 1
        NBMap.mapClient?.locationManager?.applyAddress(location) {
            var formattedAddress = location.address ?: ""
            reverseMap.putString("address", formattedAddress)
            reverseMap.putString("cityCode", location.cityCode)
            reverseMap.putString("adCode", location.adCode)
            reverseMap.putString("city", location.city)
            reverseMap.putString("district", location.district)
            reverseMap.putString("province", location.province)
            callback.invoke(reverseMap)
        }
    }

    /**
     * Each entry is upper-cased with Locale.ROOT before matching a MapPlatform name. A lower-case
     * entry therefore matches its constant and is returned in the caller's own spelling. Unknown
     * names are skipped instead of failing the call. The response lists only installed apps and
     * may be an empty array.
     */
    fun findAvailableMaps(params: String, callback: Callback) {
        Log.d("MapModule", "findAvailableMaps: $params")
        val installedMaps = WritableNativeArray()
        val mapTypes = JSONObject(params).getJSONArray("mapTypes")
        val response = WritableNativeMap()
        for (i in 0 until mapTypes.length()) {
            val mapType = mapTypes.get(i).toString()
            val mapPlatform = try {
                MapPlatform.valueOf(mapType.uppercase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                continue // 不支持的地图类型
            }
            if (mapPlatform.isAvailable(reactContext)) {
                installedMaps.pushString(mapType)
            }
        }
        response.putArray("mapTypes", installedMaps)
        callback.invoke(response)
    }

    fun navigateTo(params: String, callback: Callback) {
        val obj = JSONObject(params)
        val url: String? = obj.getString("url")
        url?.takeIf { it.isNotEmpty() }?.let {
            try {
                val uri: Uri = Uri.parse(it)
                val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // The React context is not an Activity, so NEW_TASK is required to start an
                // activity from it. CLEAR_TASK, combined with it, clears the target's existing
                // task first. If no app can handle the URI, the exception is printed. An empty url
                // does nothing.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                reactContext.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * follow is false when the key is missing.
     */
    fun location(params: String, callback: Callback) {
        val follow = JSONObject(params).optBoolean("follow")
        location(callback, follow)
    }

    fun location(callback: Callback) {
        location(callback, false)
    }

    /**
     * Runs on the main thread because the dialog, toasts and lifecycle observer need it, and only
     * a FragmentActivity is used. The grant lambda checks system GPS. If GPS is on, it starts
     * getLocation and keeps the manager. If GPS is off, it shows a toast and answers the callback
     * with no arguments. The failure lambda also answers with no arguments, and isCallback is
     * shared so only the first of these two paths answers.
     */
    fun location(callback: Callback, follow: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            val activity: Activity? = AppManager.currentActivity()
            if (activity is FragmentActivity) {
                // Added on every call. At destruction, each observer stops whichever manager
                // locationManager holds at that moment.
                activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        super.onDestroy(owner)
                        locationManager?.stop()
                    }
                })
                var isCallback = false
                val nbPermissionBean = NbPermissionBean(
                    R.string.permission_location_title,
                    R.string.permission_location_content_main,
                    NbPermission.PERMISSION_LOCATION_ORDER,
                    {
                        if (SysSettingUtils.isGpsEnabled(reactContext)) {
                            locationManager = getLocation(callback, follow)
                        } else {
                            val content =
                                activity.getString(R.string.location_service_not_open)
                            ToastUtils.showToast(activity, content, false)
                            if (!isCallback) {
                                isCallback = true;
                                callback.invoke()
                            }
                        }
                    }, { _, _ ->
                        if (!isCallback) {
                            isCallback = true;
                            callback.invoke()
                        }
                    })
                // A denial shows an explanatory dialog, and either of its buttons finishes the
                // request.
                nbPermissionBean.methodDeny = {
                    showDenyDialog(activity, callback)
                }
                nbPermissionBean.methodSuperLinkClick = {
                    AgreementManager.toPrivacyPolicy(true)
                }
                NbPermission.showNbPermissionDialog(
                    activity, nbPermissionBean
                )
            }
        }
    }

    private fun isVehicleLocation(params: String): Boolean {
        val obj = JSONObject(params)
        val module = obj.getString("module")
        return "LocationFind" == module
    }

    /**
     * Both buttons share isCallback, so the callback fires once whichever button is pressed. The
     * positive button first opens this app's system settings page. callback may be null, in which
     * case nothing is reported.
     */
    private fun showDenyDialog(context: Context, callback: Callback? = null) {
        var isCallback = false
        NbAlertDialog.Builder(context)
            .setTitle(R.string.permission_location_title)
            .setMessage(R.string.permission_content_rational)
            .setPositiveButton(
                R.string.permission_button_open_go
            ) { dialog, which ->
                Tracker.onClick(dialog, which)
                SysSettingUtils.toAppSetting(context)
                if (!isCallback) {
                    isCallback = true;
                    callback?.invoke()
                }
            }
            .setNegativeButton(R.string.permission_button_deny) { dialog, which ->
                Tracker.onClick(dialog, which)
                if (!isCallback) {
                    isCallback = true;
                    callback?.invoke()
                }
            }
            .create()
            .show()
    }

    /**
     * Installs a delegate on the map client's location manager and starts it. The returned manager
     * is what location() stores for stopping later. With follow false, the first good fix answers
     * the callback with latitude, longitude and trueHeading, and the manager is stopped after
     * every update, errors included. With follow true, every good fix becomes a userLocationUpdate
     * event and the manager keeps running. Since a good fix never clears isLocating in this mode,
     * the first error answers the callback with no arguments.
     */
    fun getLocation(callback: Callback, follow: Boolean = false): NBLocationManager? {
        val manager = NBMap.mapClient?.locationManager
        manager?.setDelegate(object : NBLocationChangeListener {
            // Per-delegate flag: true until the callback has been answered.
            var isLocating = true;
            override fun onLocationChanged(oldLocation: NBLocation, newLocation: NBLocation) {
                if (newLocation.errorCode == 0) {
                    // GCJ-02 coordinates are converted back to WGS-84
                    val latLng = if (2 == newLocation.coordinateType) {
                        // The converter returns an array that is read as latitude at index 0 and
                        // longitude at index 1.
                        GPSUtil.gcj02_To_Gps84(newLocation.latitude, newLocation.longitude).let {
                            it[0] to it[1]
                        }
                    } else {
                        newLocation.latitude to newLocation.longitude
                    }
                    if(follow){
                        emitLocationUpdate(createLocationResult(latLng))
                    }else{
                        if (isLocating) {
                            isLocating = false
                            callback.invoke(createLocationResult(latLng))
                        }
                    }
                } else if (isLocating) {
                    isLocating = false
                    callback.invoke()
                }
                // In follow mode the manager is not stopped here; only the observer added in
                // location() stops it.
                if (!follow) {
                    manager.stop()
                }
            }
        })
        manager?.start()
        return manager
    }

    /**
     * trueHeading is always 1, not a measured heading.
     */
    private fun createLocationResult(latLng: Pair<Double, Double>): WritableMap {
        return Arguments.createMap().apply {
            putDouble("latitude", latLng.first)
            putDouble("longitude", latLng.second)
            putInt("trueHeading", 1)
        }
    }

    /**
     * 判断是否模拟位置
     */
    fun isMockLocation(params: String, callback: Callback) {
        // Without a current FragmentActivity the answer is isMock false.
        val activity = AppManager.currentActivity() as? FragmentActivity ?: run {
            Arguments.createMap().apply {
                putBoolean("isMock", false)
                callback.invoke(this)
            }
            return
        }
        // Without granted location permission the answer is also isMock false, so this call never
        // shows a permission prompt.
        val permissionList = NbPermission.PERMISSION_LOCATION_ORDER
        if (!NbPermission.isGrant(activity, *permissionList)) {
            Arguments.createMap().apply {
                putBoolean("isMock", false)
                callback.invoke(this)
            }
            return
        }
        // A missing or zero timeout becomes 1000; withTimeoutOrNull reads it as milliseconds.
        var timeout = JSONObject(params).optLong("timeout")
        if (timeout == 0L) {
            timeout = 1000
        }
        val manager = NBMap.mapClient?.trackLocationManager
        // Tied to the activity lifecycle. The first update reports isMock plus the whole fix as
        // JSON in reason, stops the manager and resumes. If no update arrives in time, which
        // includes a null manager that never starts, withTimeoutOrNull returns null and the
        // fallback below answers false. The catch only sees cancellation of the scope itself, for
        // example when the activity is destroyed. It answers false and rethrows so the
        // cancellation still completes.
        activity.lifecycleScope.launch { // 在主线程或协程上下文中
            val result = try { withTimeoutOrNull(timeout) {
                suspendCancellableCoroutine<Boolean> { continuation ->
                    manager?.setDelegate(object : NBLocationChangeListener {
                        override fun onLocationChanged(
                            oldLocation: NBLocation,
                            newLocation: NBLocation
                        ) {
                            val mock = newLocation.isMock
                            Arguments.createMap().apply {
                                putBoolean("isMock", mock)
                                putString("reason", newLocation.toJsonString())
                                callback.invoke(this)
                            }
                            manager.stop()
                            continuation.resume(true) // 返回正常结果
                        }
                    })
                    manager?.start()
                }

            } } catch (e: CancellationException) {
                manager?.stop()
                Arguments.createMap().apply {
                    putBoolean("isMock", false)
                    callback.invoke(this)
                }
                throw e
            }

            if (result == null) { // 超时未收到回调

                Arguments.createMap().apply {
                    putBoolean("isMock", false)
                    callback.invoke(this)
                }
                manager?.stop()
            }
        }
    }

    /**
     * Fixes are dropped, not queued, while there is no active React instance or the host is not
     * RESUMED. Follow mode therefore sends nothing while the app is in the background.
     */
    private fun emitLocationUpdate(params: WritableMap) {
        try {
            val shouldSend = reactContext.hasActiveReactInstance() &&
                    reactContext.lifecycleState == LifecycleState.RESUMED
            if (!shouldSend) {
                Log.d("MapModule", "进入后台不发送定位事件")
                return
            }
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("userLocationUpdate", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun release() {
    }
}

/**
 * The location as JSON text for JS: coordinates and their type, fix details, mock flag and address.
 */
private fun NBLocation.toJsonString(): String = JSONObject().apply {
    put("latitude", latitude)
    put("longitude", longitude)
    put("coordinateType", coordinateType)
    put("speed", speed.toDouble())
    put("accuracy", accuracy.toDouble())
    put("errorCode", errorCode)
    put("timeStamp", timeStamp)
    put("isMock", isMock)
    put("poiName", poiName)
    put("address", address)
}.toString()
