/*
 * Maps route names to native screens: findByName picks an enum constant by a name compared without
 * case, and navigate merges a bundle built from the parameters into the caller's extras before
 * passing control to that constant's onNavigate. Most constants forward to routerNavigate with a
 * fixed path. tft_update first reads a device tag and a firmware URL out of the JSON parameters,
 * and StartTrack opens TrackActivity directly. Callers get true, the router's own result, or null
 * for NotSupport.
 */
package cn.valsaro.device

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import cn.valsaro.device.navigate as routerNavigate
import cn.valsaro.device.track.TrackActivity

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

enum class NativeRoute {
    List{
        override fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            routerNavigate(context, "/device/list", extra)
            return true
        }
    },
    List2{
        override fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            routerNavigate(context, "/device/list2", extra)
            return true
        }
    },

    List3{
        override fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            routerNavigate(context, "/device/list3", extra)
            return true
        }
    },

    LIGHTLIST{
        override fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            routerNavigate(context, "/device/lightList", extra)
            return true
        }
    },

    play_track{
        override fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            routerNavigate(context, "/device/motor_play_track", extra)
            return true
        }
    },

    handlebar_calibrate {
        override fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            // Returns whatever routerNavigate returns, whereas the list routes above always report
            // true.
            return routerNavigate(context , "/device/motor/handlebar_calibrate"  , extra)
        }
    },

    handlebar_calibrate_kickstand {
        override fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            return routerNavigate(context , "/device/motor/handlebar_calibrate_kickstand"  , extra)
        }
    },

    tft_update {
        override fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            try {
                // A null or malformed parameters string throws here, which skips navigation, yet
                // the method still returns true.
                val json = JSONObject(parameters)
                val wnumber = json.optString("wnumber")
                var downURL:String?=null
                try {
                    val firmwareList = json.optString("firmware_list")
                    // Only the first entry's down_url is used; any parse failure leaves downURL
                    // null, and that null is still put into the bundle.
                    downURL = JSONArray(firmwareList).optJSONObject(0).optString("down_url")
                }catch (e:Exception){
                    e.printStackTrace()
                }

                // Reuses the caller's bundle when one is given, so the two keys are written into
                // it.
                var params = extra
                if (params == null){
                    params = Bundle()
                }
                params.putString("device_tag", wnumber)
                params.putString("tft_json_url", downURL)

                routerNavigate(context , "/device/set_tft_wifi"  , params)
            }catch (e:Exception){

            }
            return true
        }
    },

    StartTrack {
        override fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            // Any other context type does nothing but still returns true.
            if (context is FragmentActivity) {
                TrackActivity.open(context)
            }
            return true
        }
    },

    gear_custom {
        override fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
            return routerNavigate(context , "/device/gear_custom"  , extra)
        }
    },

    /**
     * Inherits the base onNavigate, so navigating to it returns null.
     */
    NotSupport;

    open fun onNavigate(context: Context, parameters: String?, extra: Bundle?): Any? {
        return null
    }

    @Throws(JSONException::class)
    fun navigate(context: Context, parameters: String?, extra: Bundle?): Any? {
        // The parsed bundle is merged only when the caller passed extras; with a null extra it is
        // discarded and onNavigate receives null.
        val bundle: Bundle? = getBundle(parameters)
        if (extra != null && bundle != null) {
            extra.putAll(bundle)
        }
        return onNavigate(context, parameters, extra)
    }

    companion object {
        /**
         * Returns the first constant whose name matches without regard to case; a null or unknown
         * name yields NotSupport.
         */
        fun findByName(name: String?): NativeRoute {
            var result: NativeRoute = NotSupport
            for (item in values()) {
                if (item.name.equals(name, ignoreCase = true)) {
                    result = item
                    break
                }
            }
            return result
        }
    }
}
