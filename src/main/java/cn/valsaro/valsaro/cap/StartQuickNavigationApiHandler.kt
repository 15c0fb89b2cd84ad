/*
 * Handles a capability request that looks up a place by an address string and starts navigation to
 * it for the current device. handle checks the request, the foreground activity, the current
 * device and the navigation preconditions in that order. At the first failure it calls
 * respondError with -1 and a message. Once every check passes, a coroutine in the activity's
 * lifecycle scope waits for the first usable POI search result, with a timeout. It then responds
 * with code 0 and the place's address, name and coordinates, and only after that calls
 * toNaviLocation.
 */
package cn.valsaro.valsaro.cap

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.viewHolder.showServiceExpiredAlertIfNeeded
import cn.valsaro.device.dynamic.viewHolder.toNaviLocation
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.poisearch.NBMapPoiManager
import cn.valsaro.library.poisearch.NBPoiItem
import cn.valsaro.valsaro.R
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

object StartQuickNavigationApiHandler {

    fun handle(scope: CapabilityApiScope) {
        val request = scope.request
        val respond = scope.respond
        val respondError = scope.respondError

        // Only an object-shaped params with a primitive "address" counts; an address that is only
        // whitespace trims to empty and is rejected.
        val address = findString(request.params?.asJsonObjectOrNull(), "address")?.trim()
        if (address.isNullOrEmpty()) {
            respondError(-1, "address 不能为空")
            return
        }

        val activity = AppManager.currentActivity() as? FragmentActivity
        if (activity == null || !AppManager.isValidActivity(activity)) {
            respondError(-1, "当前页面不存在")
            return
        }

        val deviceBean = DeviceManager.getCurrentDeviceBean()
        if (deviceBean == null) {
            respondError(-1, "当前无设备")
            return
        }

        // When this fails, the user may already have seen a toast or an expiry alert from the
        // check.
        if (!checkQuickNavigationPreconditions(activity, deviceBean)) {
            respondError(-1, "当前条件不满足快速导航")
            return
        }

        // If the activity's lifecycle ends before the search finishes, the coroutine is cancelled
        // and neither respond nor respondError is called.
        activity.lifecycleScope.launch {
            val opposite = searchPoiByAddress(activity, address)
            val point = opposite?.location
            if (point == null) {
                respondError(-1, "未找到目的地")
                return@launch
            }

            // This is checked only after the search, so a device without a wnumber still runs one
            // search before failing.
            val wnumber = deviceBean.wnumber
            if (wnumber.isNullOrEmpty()) {
                respondError(-1, "wnumber is null")
                return@launch
            }

            // Each field prefers the location's own value, then the POI's non-empty subtitle or
            // title, then the raw request address; for example, a null poiName and an empty title
            // give the request address as poiName.
            val data = JSONObject().apply {
                put(
                    "address",
                    point.address ?: if (opposite.subTitle.isNotEmpty()) opposite.subTitle else address
                )
                put(
                    "poiName",
                    point.poiName ?: if (opposite.title.isNotEmpty()) opposite.title else address
                )
                put("latitude", point.latitude)
                put("longitude", point.longitude)
            }
            respond(0, "", data)

            toNaviLocation(
                activity,
                deviceBean.vehicleType,
                wnumber,
                true,
                true,
                point,
                false,
                true,
            )
        }
    }

    private fun checkQuickNavigationPreconditions(
        activity: FragmentActivity,
        deviceBean: DeviceBean,
    ): Boolean {
        if (deviceBean.getConnectedDevice() == null) {
            activity.showToast(R.string.connect_device_first)
            return false
        }
        // A true result from the expiry check means an alert was shown, so navigation is refused.
        return !showServiceExpiredAlertIfNeeded(activity, deviceBean)
    }

    private suspend fun searchPoiByAddress(
        activity: FragmentActivity,
        address: String,
        timeoutMs: Long = 15000L,
    ): NBPoiItem? {
        // Having no navigation manager gives null, which the caller reports as destination not
        // found.
        val poiSearch = NBNaviApi.getNaviManager()?.poiSearch(activity) ?: return null
        // After the default of 15000 ms this gives null instead of throwing, and the cancellation
        // handler below detaches the listener.
        return withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine { cont ->
                val listener = object : NBMapPoiManager.Listener {
                    override fun onPoiSearched(poiItems: List<NBPoiItem>?, errorCode: Int) {
                        // Detaching on the first callback means later callbacks are ignored; the
                        // isActive check skips resuming after a timeout.
                        poiSearch.removeListener(this)
                        if (!cont.isActive) return
                        // First result that has usable coordinates
                        val first = poiItems?.firstOrNull { item ->
                            item.location.latitude != 0.0 || item.location.longitude != 0.0
                        }
                        // errorCode is not examined; a null list, an empty list or all-zero
                        // coordinates all resume with null.
                        cont.resume(first)
                    }
                }
                poiSearch.addListener(listener)
                poiSearch.startSearch(address)
                cont.invokeOnCancellation {
                    poiSearch.removeListener(listener)
                }
            }
        }
    }

    /**
     * Keys are tried in order, and the first primitive value is returned as a string, so numbers
     * and booleans become their text form.
     */
    private fun findString(obj: JsonObject?, vararg keys: String): String? {
        if (obj == null) return null
        for (key in keys) {
            val value = obj.get(key)
            if (value != null && value.isJsonPrimitive && !value.isJsonNull) {
                return value.asString
            }
        }
        return null
    }

    /**
     * Arrays, primitives, JSON null and Kotlin null all map to null, which findString treats as
     * having no fields.
     */
    private fun JsonElement?.asJsonObjectOrNull(): JsonObject? =
        if (this?.isJsonObject == true) asJsonObject else null
}
