/*
 * Routes named app destinations through an enum in which each constant pairs a route path with its
 * own navigate override, while the shared fallback sends the context, that path and the given
 * Bundle to the common route navigate. Callers read the path through getPath and call navigate
 * with a context, an optional JSON parameter string and an optional Bundle. Depending on the
 * constant, navigate parses that JSON, shows a choice dialog on the current activity, or asks for
 * camera or location permission before opening a screen. Each constant fixes its own return value:
 * null, true, or whatever the fallback returns.
 */
package cn.valsaro.device

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentActivity

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.isNotValid
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.AppManagerAgent
import cn.valsaro.device.base.MapShareProcessor
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.scan.ScanPartsQRCodeHWActivity
import cn.valsaro.device.scan.ScanQRCodeHWActivity
import cn.valsaro.device.sps.SpsCarLinkManager
import cn.valsaro.device.sps.page.SpsMapActivity
import cn.valsaro.device.track.MotorTrackDetail
import cn.valsaro.device.track.v6.MotorTrackDetailOld
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.support.business.getLocationPermissionBean
import cn.valsaro.tools.util.RomUtils

import com.google.gson.Gson
import com.valsaro.lib.dialog.list.ListDialog
import com.valsaro.logger.NBlog

import java.io.Serializable

import kotlinx.coroutines.launch

import org.json.JSONObject

enum class DevicePage(private val _path: String) : NBRouterManager.Page {

    SCAN_DEVICE("/device/scan_device") {
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            // A missing key, null parameters or malformed JSON all give false, because runCatching
            // catches a throw from the JSONObject constructor.
            val isLastAct = if (parameters != null) {
                runCatching { JSONObject(parameters).optBoolean("isLastAct", false) }.getOrElse { false }
            } else {
                false
            }
            val activity = if (isLastAct) {
                // With isLastAct, AppManager.getActivity(1) is tried first, and the current
                // activity is used only when that returns null.
                AppManager.getActivity(1) ?: AppManagerAgent.getCurrentValsaroActivity()
            } else {
                AppManagerAgent.getCurrentValsaroActivity()
            }
            if (activity != null) {
                // On Samsung devices below Android 9 (P), the choice dialog is never shown. An
                // analytics event is tracked and the default path route opens directly, so the QR
                // option is not offered there.
                if (RomUtils.isSamsung() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    AnalyticsClient.track("scan_qr_code_hw_disable")
                    super.navigate(context, parameters, extra)
                    return null
                }
                // The activity is checked again inside the posted block because it may have become
                // invalid before the block runs.
                activity.runOnUiThread {
                    if (activity.isNotValid()) {
                        return@runOnUiThread
                    }
                    val alert = ListDialog(activity)
                    val items = arrayOf(activity.getString(R.string.ble_scan_connect), activity.getString(R.string.qrcode_connect_new))
                    // The first item (index 0) goes to the default path route. The second (index
                    // 1) asks for camera permission in the activity's coroutine scope and opens
                    // ScanQRCodeHWActivity through methodNext. Either choice then dismisses the
                    // dialog.
                    alert.setSingleChoiceItems(items
                    ) { dialog, which ->
                        when (which) {
                            0 -> {
                                super.navigate(context, parameters, extra)
                            }
                            1 -> {
                                activity.scope().launch {
                                    val bean = NbPermissionBean(
                                        cn.valsaro.support.R.string.permission_camera_title, cn.valsaro.support.R.string.permission_camera_content_2, arrayOf(Manifest.permission.CAMERA)
                                    )
                                    bean.methodNext = {
                                        ScanQRCodeHWActivity.open(context)
                                    }
                                    NbPermission.showNbPermissionDialog(activity as FragmentActivity, bean)
                                }
                            }
                        }
                        alert.dismiss()
                    }
                    alert.setButton(activity.getString(R.string.cancel)) { alert.dismiss() }
                    alert.setCancelable(true)
                    alert.show()
                }
            } else {
                // With no activity available, no dialog is shown and the default route opens.
                super.navigate(context, parameters, extra)
            }
            return null
        }
    },

    SCAN_PARTS_QRCODE("/device/parts_scan_qr") {
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            // When there is no current activity, nothing happens and null is returned. The raw
            // parameters string is handed to ScanPartsQRCodeHWActivity without parsing.
            AppManagerAgent.getCurrentValsaroActivity()?.let { activity ->
                activity.scope().launch {
                    val bean = NbPermissionBean(
                        cn.valsaro.support.R.string.permission_camera_title, cn.valsaro.support.R.string.permission_camera_content_2, arrayOf(Manifest.permission.CAMERA)
                    )
                    bean.methodNext = { ScanPartsQRCodeHWActivity.open(context, parameters) }
                    NbPermission.showNbPermissionDialog(activity as FragmentActivity, bean)
                }
            }
            return null
        }

    },

    PLAY_TRACK("/device/motor_play_track") {
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            // The JSONObject constructor below is not wrapped, so a malformed parameters string
            // throws out of navigate.
            if (parameters == null) return null
            val data = JSONObject(parameters)
            val trackVersion = data.optString("trackVersion", "")
            val detailString = data.optString("data")
            // Only the exact string "v7" selects MotorTrackDetail. A missing trackVersion ("") or
            // any other value selects MotorTrackDetailOld. For example,
            // {"trackVersion":"v6","data":"{…}"} yields MotorTrackDetailOld and a track_version of
            // "v6".
            val detail: Serializable? = if (trackVersion == "v7") {
                Gson().fromJson(detailString, MotorTrackDetail::class.java)
            } else {
                Gson().fromJson(detailString, MotorTrackDetailOld::class.java)
            }
            // A caller-supplied Bundle is filled in place; otherwise a new one is created, sized
            // for the two entries added below.
            val bundle = extra ?: Bundle(2)
            bundle.putSerializable("data", detail)
            bundle.putString("track_version", trackVersion)
            // This calls the enum's shared navigate, which routes to the path with the filled
            // bundle and ignores parameters.
            return super.navigate(context, parameters, bundle)
        }
    },

    NAVI("navi") {
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            NBlog.i("DeviceApplication", "NAVI: navigate $parameters")
            if (parameters == null) return null
            runCatching {
                var data = JSONObject(parameters)
                // The values may be wrapped in a nested "parameters" object
                data.optJSONObject("parameters")?.let { data = it }
                val lat = data.optString("dlat").toDoubleOrNull()
                val lon = data.optString("dlon").toDoubleOrNull()
                val name = data.optString("dname")
                val wnumber = data.optString("wnumber")
                if (lat != null && lon != null && name.isNotEmpty()) {
                    val location = NBLocation()
                    location.latitude = lat
                    location.longitude = lon
                    location.poiName = name
                    location.coordinateType = 2
                    MapShareProcessor.processShareLocation(location, wnumber)
                }
            }.onFailure {
                NBlog.i("DeviceApplication", "NAVI: error = ${Log.getStackTraceString(it)}")
            }
            // The result is true whether the location was shared, skipped or failed to parse; only
            // null parameters return null.
            return true
        }
    },

    SPS_MAP("sps_mapbox") {
        override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            // While the car link is connected, only a toast is shown and the map does not open.
            if (SpsCarLinkManager.isCarLinkConnected()) {
                context.showToast(R.string.sps_app_link_tip)
                return true
            }
            // The permission dialog requires a FragmentActivity. Any other context opens the map
            // directly without asking for location permission.
            if (context is FragmentActivity) {
                NbPermission.showNbPermissionDialog(
                    context,
                    getLocationPermissionBean(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ),
                        {
                            SpsMapActivity.open(context)
                        }
                    ))
            } else {
                SpsMapActivity.open(context)
            }
            return true
        }
    };

    override fun getPath(): String {
        return _path
    }

    /**
     * Used by any constant that does not override navigate, and reached through super calls in the
     * overrides. Only the path and extra are forwarded; parameters are dropped.
     */
    override fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
        return cn.valsaro.commonlibs.route.navigate(context, _path, extra)
    }

}
