/*
 * Hands out cached ISharedPreferences wrappers by file name and clears preference files in bulk on
 * logout or on app update. init must run before anything else. Every call stores the context, but
 * only the first call reads the version saved by the last launch into preVersion and then runs the
 * update check. Each file created through getPreference records KEY_LOGOUT_CLEAR, which
 * clearForLogout reads. Files that store KEY_FOR_CURRENT_VERSION as true are wiped by
 * clearForAppUpdate when the version code changes.
 */
package cn.valsaro.tools.manager

import android.content.Context
import android.content.pm.PackageManager
import cn.valsaro.tools.util.AppUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object SPManager {

    private const val DEFAULT_SHARED_PREFERENCE = "valsaro_share_preference"
    private const val DEFAULT_SHARED_PREFERENCE_COMMON = "valsaro_share_preference_common"

    private const val UNIT_PREFERENCE = "unit_config"

    private const val KEY_APP_VERSION = "app_version"

    const val KEY_FOR_CURRENT_VERSION = "for_current_version"

    const val KEY_LOGOUT_CLEAR = "logout_clear_enable"

    private lateinit var mContext: Context
    private var inited = false
    /**
     * Holds the version code stored at the previous launch, or 0 if none was stored; it is read
     * before clearForAppUpdate overwrites the stored value with the current code.
     */
    var preVersion = 0
        private set

    fun init(context: Context) {
        mContext = context
        if (inited) {
            //防止重复获取上一次的版本号
            return
        }

        inited = true
        //app_version
        preVersion = getDefPreferenceCommon().get(KEY_APP_VERSION, 0)!!.toInt()

        //clear sp file for app update.
        clearForAppUpdate()
    }

    const val SP_CHARGE_CITY_SUPPORT = "_charge_citySupport"
    const val SP_LOCATION_ADDRESS = "_location_shortAddress"

    fun getDefPreference(): ISharedPreferences = getPreference(DEFAULT_SHARED_PREFERENCE)
    /**
     * The common and unit files are created with the logout flag false, so clearForLogout leaves
     * them alone; the one-argument getPreference sets the flag to true.
     */
    fun getDefPreferenceCommon(): ISharedPreferences = getPreference(DEFAULT_SHARED_PREFERENCE_COMMON, false)

    fun getUnitPreference(): ISharedPreferences = getPreference(UNIT_PREFERENCE, false)

    fun getPreference(preferencesFileName: String): ISharedPreferences =
        getPreference(preferencesFileName, true)

    /**
     *
     * @param preferencesFileName preference file name
     * @param clearLogout when logout, clear this file for.
     */
    fun getPreference(
        preferencesFileName: String,
        clearLogout: Boolean
    ): ISharedPreferences =
        sCache.getOrPut(preferencesFileName) {
            // Only a new cache entry writes KEY_LOGOUT_CLEAR, so the flag is set, asynchronously
            // via put, when a name is first requested in the process.
            SharedPreferenceUtils(mContext, preferencesFileName).also {
                it.put(KEY_LOGOUT_CLEAR, clearLogout)
            }
        }

    /**
     * 清除sharedPreferences
     */
    fun clearForLogout() {
        val packageManager = mContext.packageManager
        val packageName = mContext.packageName
        try {
            val appInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo!!
            val dataPath = appInfo.dataDir
            val sharedPrefFile = File(dataPath, "shared_prefs")
            val files = sharedPrefFile.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isFile) {
                        // Strips the extension to get the preference name, so
                        // valsaro_share_preference.xml becomes valsaro_share_preference.
                        val preferenceFileName = file.name.replace(".xml", "")
                        val sp = SharedPreferenceUtils(mContext, preferenceFileName)
                        // A file with no KEY_LOGOUT_CLEAR entry defaults to true and is cleared
                        // too, so only files that stored false survive logout.
                        if (sp.get(KEY_LOGOUT_CLEAR, true) == true) {
                            sp.clear()
                        }
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun clearForAppUpdate() {
        val currentVersion = AppUtils.getVersionCode(mContext).toInt()
        val previousVersion = getDefPreferenceCommon().get(KEY_APP_VERSION, 0)
        // A missing stored version reads as 0, so on a first launch any nonzero version code
        // counts as a change and is saved.
        if (previousVersion == null || currentVersion != previousVersion) {
            getDefPreferenceCommon().put(KEY_APP_VERSION, currentVersion)

            val packageManager = mContext.packageManager
            val packageName = mContext.packageName
            try {
                val appInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo!!
                val dataPath = appInfo.dataDir
                val sharedPrefFile = File(dataPath, "shared_prefs")
                val files = sharedPrefFile.listFiles()
                if (files != null) {
                    for (file in files) {
                        if (file.isFile) {
                            val preferenceFileName = file.name.replace(".xml", "")
                            val sp = SharedPreferenceUtils(mContext, preferenceFileName)
                            // The default of false means only files that explicitly stored
                            // KEY_FOR_CURRENT_VERSION as true are wiped on a version change.
                            if (sp.get(KEY_FOR_CURRENT_VERSION, false) == true) {
                                sp.clear()
                            }
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Keyed by file name, so repeated getPreference calls for one name return the same wrapper.
     */
    private val sCache = ConcurrentHashMap<String, ISharedPreferences>()
}
