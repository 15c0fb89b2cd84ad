/*
 * A singleton fronts two Baidu navigation clients, a car client and a bike client, and picks one
 * as the active client each time a route is calculated. The proxy from create() runs a fixed set
 * of calls on the delegate itself and forwards every other IValsaroNavi call to the active client.
 * setup or init must run first: they store the device id in the SDK's common info, then run the
 * bike auth and the motor license auth in parallel. Each route request starts a 15-second timeout
 * on the main thread, which the internal listener cancels when a result arrives. The voice mode,
 * the navi mode and the active client are shared across calls.
 */
package cn.valsaro.library.baidu.navi

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import cn.valsaro.library.baidu.convert
import cn.valsaro.library.map.getMeta
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.navi.NBNaviPath
import cn.valsaro.library.map.view.NBLatLng
import cn.valsaro.library.navi.CalRouteStrategy
import cn.valsaro.library.navi.ERROR_DISTANCE
import cn.valsaro.library.navi.Features
import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.NaviListener
import cn.valsaro.library.navi.SimpleNaviListener
import cn.valsaro.library.navi.validateLicenseBundleMap

import com.baidu.mapapi.CommonInfo
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNLicenseListener

import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object BaiduNaviClientDelegate : SimpleNavi() {

    const val LICENSE = "license"
    const val LICENSE_AUTH_DEVICE_ID = "license_auth_device_id"
    const val LICENSE_AUTH_TERMINAL_ID = "license_auth_terminal_id"

    /**
     * Null until the first calculateRoute, so forwarded proxy calls run on the delegate itself
     * until then.
     */
    private var realClient: IBaiduNaviClient? = null
    private var proxy: IValsaroNavi? = null
    private var naviMode: Int? = null
    /**
     * Kept here so that whichever client calculateRoute selects later gets the last mode set.
     */
    private var voiceMode = 3
    private var uiHandler = Handler(Looper.getMainLooper())
    private var loadedAuth = false

    /**
     * Posted by calculateRoute and fires after 15 seconds unless a success or failure callback
     * removes it first.
     */
    private var timeoutRunnable = Runnable {
        realClient?.onRouteCalculateTimeout()
    }

    /**
     * The proxy is built once and cached. A method with no parameters arrives with null args, so
     * an empty array is passed instead.
     */
    fun create(): IValsaroNavi {
        if (proxy == null) {
            // The listed calls are handled here; everything else goes to the active client
            proxy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IValsaroNavi::class.java)) { _, method, args ->
                when (method.name) {
                    "calculateRoute",
                    "addNaviListener",
                    "removeNaviListener",
                    "release",
                    "isSupport",
                    "setVoiceMode",
                    "convertNBRoutePlanError",
                    "startCruiseMode",
                    "stopCruiseMode" -> method.invoke(this, *(args ?: arrayOf()))
                    else -> method?.invoke(realClient ?: this, *(args ?: arrayOf()))
                }
            } as IValsaroNavi
        }
        return proxy ?: this
    }

    /**
     * Registered on the chosen client on every calculateRoute, so a pending timeout is cleared
     * once the route succeeds or fails, and a late timeout cannot follow a result.
     */
    private var naviListener = object : SimpleNaviListener() {
        override fun onCalculateRouteSuccess(paths: List<NBNaviPath>) {
            super.onCalculateRouteSuccess(paths)
            uiHandler.removeCallbacks(timeoutRunnable)
        }

        override fun onCalculateRouteFailure(errorCode: Int?, msg: String?) {
            super.onCalculateRouteFailure(errorCode, msg)
            uiHandler.removeCallbacks(timeoutRunnable)
        }
    }


    private var authedDeviceId = mutableMapOf<String, Boolean>()

    /**
     * The license and device id come from the bundle after it is validated. init returns silently
     * when the device id is absent.
     */
    suspend fun setup(context: Context?, extra: Bundle?) {
        validateLicenseBundleMap(extra, "baidu", "baidu_setup")
        val license = extra?.getString(LICENSE)
        val deviceId = extra?.getString(LICENSE_AUTH_DEVICE_ID)
        init(context, license, deviceId)
    }

    /**
     * This is the only listener handed to the SDK, and it fans each result out to every per-call
     * listener. Because the list is copy-on-write, listeners can remove themselves during forEach.
     */
    private val motorLicenseListener = object : IBNLicenseListener {
        override fun onSuccess(status: Boolean) {
            Log.d("BaiduNaviClientDelegate", "motorLicenseListener onSuccess: ")
            motorLicenseListeners.forEach { it.onSuccess(status) }
        }

        override fun onError(code: Int, msg: String?) {
            Log.d("BaiduNaviClientDelegate", "motorLicenseListener onError: $code, $msg")
            motorLicenseListeners.forEach { it.onError(code, msg) }
        }
    }

    internal val motorLicenseListeners = CopyOnWriteArrayList<IBNLicenseListener>()

    /**
     * Suspends until the SDK reports a license result. It returns at once when loadedAuth is set.
     * The one-shot listener is removed on success, on error or on cancellation. The resumed flag
     * stops a second success callback from resuming the continuation twice, and an error resumes
     * it with an exception.
     */
    internal suspend fun authMotor(context: Context?, key: String, deviceID: String) {
        if (loadedAuth) return
        var resumed = false
        Log.d("BaiduNaviClientDelegate", "authMotor: resumed = $resumed")
        suspendCancellableCoroutine<Unit> { continuation ->
            val listener = object : IBNLicenseListener {
                override fun onSuccess(status: Boolean) {
                    if (!resumed) {
                        resumed = true
                        continuation.resume(Unit)
                    }
                    motorLicenseListeners.remove(this)
                }

                override fun onError(code: Int, msg: String?) {
                    continuation.resumeWithException(Throwable("$code, $msg"))
                    motorLicenseListeners.remove(this)
                }
            }
            motorLicenseListeners.add(listener)
            continuation.invokeOnCancellation {
                motorLicenseListeners.remove(listener)
            }
            BaiduNaviManagerFactory.getBaiduNaviManager()
                .loadAuth(key, deviceID, motorLicenseListener)
        }
    }

    /**
     * Returns without error when the device id is null or the manifest API key is missing or
     * empty. An existing common info gets the device id; otherwise a new one is built with it.
     * Both auths must finish within 20 seconds: on timeout, withTimeoutOrNull yields null and an
     * exception is thrown, and an exception from either auth propagates.
     */
    suspend fun init(context: Context?, license: String? = null, deviceID: String? = null) {
        deviceID ?: return
        val meta = context?.let { getMeta(it) }
        val key = meta?.getString("com.baidu.lbsapi.API_KEY")
        if (key.isNullOrEmpty()) return
        withContext(Dispatchers.IO) {
            SDKInitializer.getCommonInfo()?.also {
                it.updateShareDeviceId(deviceID)
            } ?: run {
                SDKInitializer.setCommonInfo(CommonInfo.Builder().shareDeviceId(deviceID).build())
            }
            val result = withTimeoutOrNull(20_000L) {
                val deferred1 = async {
                    BaiduBikeNaviClient.auth()
                }
                val deferred2 = async {
                    authMotor(context, key, deviceID)
                }
                deferred1.await()
                deferred2.await()
                true
            }
            if (result == null) throw Exception("auth failed timeout")
        }
    }

    /**
     * The mode is stored as well as applied, so a client chosen later receives it.
     */
    override fun setVoiceMode(mode: Int) {
        super.setVoiceMode(mode)
        realClient?.setVoiceMode(mode)
        voiceMode = mode
    }

    override fun calculateRoute(
        startLocation: NBLocation?,
        endLocation: NBLocation,
        naviMode: Int,
        calRouteStrategy: CalRouteStrategy?
    ) {
        this.naviMode = naviMode
        // naviMode 0 or 3 selects BaiduNaviClient, and any other value selects
        // BaiduBikeNaviClient; for example, naviMode 1 picks the bike client. In each case the
        // other client's view is hidden.
        realClient = (if (naviMode != 0 && naviMode != 3) {
            BaiduNaviClient.setViewVisible(false)
            BaiduBikeNaviClient
        } else {
            BaiduBikeNaviClient.setViewVisible(false)
            BaiduNaviClient
        } as IBaiduNaviClient).also {
            Log.d("BaiduNaviClientDelegate", "calculateRoute: realClient = $it")
        }
        realClient?.let {
            it.setVoiceMode(voiceMode)
            it.setViewVisible(true)
            it.addNaviListener(naviListener)
            // Removing before posting keeps only one timeout pending, so a repeated request
            // restarts the 15-second window.
            uiHandler.removeCallbacks(timeoutRunnable)
            uiHandler.postDelayed(timeoutRunnable, 15_000L)
            val start = convertCoordinateType(startLocation)
            val end = convertCoordinateType(endLocation)
            // If the end point cannot be converted, convertCoordinateType returns null and end!!
            // throws.
            it.calculateRoute(start, end!!, naviMode, calRouteStrategy)
        }
    }

    override fun calculateRoute(startLocation: NBLocation?, endLocation: NBLocation, naviMode: Int) {
        calculateRoute(startLocation, endLocation, naviMode, null)
    }

    /**
     * Listeners go to both clients so they keep receiving events whichever client a later
     * calculateRoute selects.
     */
    override fun addNaviListener(listener: NaviListener) {
        BaiduNaviClient.addNaviListener(listener)
        BaiduBikeNaviClient.addNaviListener(listener)
    }

    override fun removeNaviListener(listener: NaviListener) {
        BaiduNaviClient.removeNaviListener(listener)
        BaiduBikeNaviClient.removeNaviListener(listener)
    }

    /**
     * Cancels any pending timeout so it cannot fire on a released client, then releases both
     * clients.
     */
    override fun release() {
        super.release()
        uiHandler.removeCallbacks(timeoutRunnable)
        BaiduNaviClient.release()
        BaiduBikeNaviClient.release()
    }

    // Converts to the SDK's coordinate system; type 2 when the SDK uses GCJ02, otherwise 3
    private fun convertCoordinateType(loc: NBLocation?): NBLocation? {
        // Returns null for a null input or when the conversion fails.
        loc ?: return null
        val coordinatePoint = convert(NBLatLng(loc.latitude, loc.longitude), loc.coordinateType)
            ?: return null
        return NBLocation().apply {
            latitude = coordinatePoint.latitude
            longitude = coordinatePoint.longitude
            coordinateType = when (SDKInitializer.getCoordType()) {
                CoordType.GCJ02 -> 2
                else -> 3
            }
        }
    }

    override fun setCountDownLightEnable(enable: Boolean) {
        super.setCountDownLightEnable(enable)
    }

    /**
     * Only these four features report true; every other feature reports false.
     */
    override fun isSupport(feat: Features): Boolean {
        return when (feat) {
            Features.Strategy,
            Features.Visual,
            Features.TrafficLine,
            Features.AdjustZoom -> true
            else -> false
        }
    }

    /**
     * Bike planning errors arrive as enum ordinals. If errorCode equals DISTANCE_MORE_THAN.ordinal
     * or DISTANCE_MORE_THAN_300KM.ordinal, the method returns ERROR_DISTANCE; any other code is
     * returned unchanged.
     */
    override fun convertNBRoutePlanError(errorCode: Int): Int {
        return if (errorCode == BikeRoutePlanError.DISTANCE_MORE_THAN.ordinal || errorCode == BikeRoutePlanError.DISTANCE_MORE_THAN_300KM.ordinal) {
            ERROR_DISTANCE
        } else {
            errorCode
        }
    }

    /**
     * Runs the base behavior first, then starts cruise mode in CruiserManager; stopCruiseMode
     * mirrors this.
     */
    override fun startCruiseMode() {
        super.startCruiseMode()
        CruiserManager.startCruiseMode()
    }


    override fun stopCruiseMode() {
        super.stopCruiseMode()
        CruiserManager.stopCruiseMode()
    }
}
