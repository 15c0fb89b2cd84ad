package cn.valsaro.device.motor.viewHolder

import android.content.Context

import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager

/**
 * What the navigation card last learned from a connected vehicle (by its sn / device tag): whether
 * it casts navigation to its screen and whether it has cruise mode. Read while the vehicle is not
 * connected, by the navigation screens and shortcuts.
 */
private const val NAVI_SUPPORT_SP_FILE = "navi_support"
private const val KEY_SCREEN_CAST = "support_screen_cast_"
private const val KEY_CRUISE = "support_cruise_"

private val sp: ISharedPreferences
    get() = SPManager.getPreference(NAVI_SUPPORT_SP_FILE)

fun Context.setSupportScreenCast(sn: String, support: Boolean) {
    sp.put(KEY_SCREEN_CAST + sn, support)
}

/** False until the vehicle has said so once. */
fun Context.isSupportScreenCast(sn: String): Boolean = sp.get(KEY_SCREEN_CAST + sn, false)

@JvmName("isSupportScreenCastOf")
fun isSupportScreenCast(context: Context, sn: String): Boolean = context.isSupportScreenCast(sn)

fun Context.setSupportCruise(sn: String, support: Boolean) {
    sp.put(KEY_CRUISE + sn, support)
}

/** Null until the vehicle has answered once. */
fun Context.isSupportCruise(sn: String): Boolean? =
    if (sp.containsKey(KEY_CRUISE + sn)) sp.get(KEY_CRUISE + sn, false) else null

@JvmName("isSupportCruiseOf")
fun isSupportCruise(context: Context, sn: String): Boolean? = context.isSupportCruise(sn)
