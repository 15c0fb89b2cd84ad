package cn.valsaro.tools.manager

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate

/**
 * The app's light/dark choice: "light", "dark", or anything else to follow the system. The choice is
 * stored, and applied to AppCompat at start (initMode) and when set.
 */
object DarkModeManager {

    private const val PREFERENCE_NAME = "dark_mode_config"
    private const val KEY_MODE = "dark_mode"

    const val MODE_LIGHT = "light"
    const val MODE_DARK = "dark"
    const val MODE_SYSTEM = "system"

    private var mSp: SharedPreferences? = null

    @JvmStatic
    fun initMode(context: Context) {
        val sp = context.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        mSp = sp
        applyMode(sp.getString(KEY_MODE, MODE_SYSTEM))
    }

    /**
     * Written synchronously, since callers restart the app right after.
     */
    @JvmStatic
    fun setMode(type: String?) {
        mSp?.edit()?.putString(KEY_MODE, type)?.commit()
        applyMode(type)
    }

    @JvmStatic
    fun getMode(): String = mSp?.getString(KEY_MODE, MODE_SYSTEM) ?: MODE_SYSTEM

    private fun applyMode(type: String?) {
        AppCompatDelegate.setDefaultNightMode(
            when (type) {
                MODE_LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                MODE_DARK -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
