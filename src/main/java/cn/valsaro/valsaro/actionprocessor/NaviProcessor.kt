/*
 * Turns navigation links into a map share request. When both scheme and host match, it reads the
 * destination latitude, longitude and name from the query. It packs them into an intent for the
 * map share action, hands that to the device application and then brings the app to the front.
 */
package cn.valsaro.valsaro.actionprocessor

import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.valsaro.device.DeviceApplication
import cn.valsaro.tools.util.AppUtils
import com.valsaro.logger.NBlog

class NaviProcessor: ActionProcessor {
    override val host: String
        get() = "navi"

    override fun scheme(): String {
        return "valsaro"
    }

    override fun process(context: Context, uri: Uri) {
        NBlog.i("NaviProcessor", "process: uri = $uri")
        if (processEnable(uri)) {
            val sourceApplication = uri.getQueryParameter(SOURCE_APP)
            val slat = uri.getQueryParameter(SLAT)
            val slon = uri.getQueryParameter(SLON)
            val sname = uri.getQueryParameter(SNAME)
            // A missing or non-numeric dlat or dlon ends processing silently; for example,
            // dlat=abc gives null, so no intent is sent.
            val dlat = uri.getQueryParameter(DLAT)?.toDoubleOrNull() ?: return
            val dlon = uri.getQueryParameter(DLON)?.toDoubleOrNull() ?: return
            // A missing name becomes an empty string.
            val dname = uri.getQueryParameter(DNAME) ?: ""
            // The order is name, latitude, longitude.
            val endPlace = Triple(dname, dlat, dlon)
            val intent = Intent("action_map_share").apply {
                putExtra("map_share_end_place", endPlace)
            }
            DeviceApplication.handleIntent(intent)
            AppUtils.bringAppToFront(context)
        }
    }

    companion object {
        const val SOURCE_APP = "sourceApplication"
        const val SNAME = "sname"
        const val SLON = "slon"
        const val SLAT = "slat"
        const val DLAT = "dlat"
        const val DLON = "dlon"
        const val DNAME = "dname"
    }
}
