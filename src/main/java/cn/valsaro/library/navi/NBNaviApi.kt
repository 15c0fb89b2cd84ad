/*
 * Global entry point that loads and holds the active navigation manager. The first context
 * assignment stores the application context, reads the manager class name from manifest meta-data
 * and hands it to setNaviManager. setNaviManager creates each class by reflection, wraps it in
 * NBNaviClientDelegate and caches it. On a real switch it resets callbacks, replays any privacy
 * consent given earlier and notifies the map-change listeners.
 */
package cn.valsaro.library.navi

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.valsaro.logger.NBlog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 导航框架入口
 */
object NBNaviApi {

    /**
     * 无行道名称
     */
    var unknownRoadText: String = ""

    /**
     * true: 公制单位
     * false: 英制单位
     */
    @get:JvmName("isUnitMetric")
    var unitMetric = true

    /**
     * Manifest meta-data key whose string value names the NBNaviManager class loaded at startup.
     */
    private const val MF_NAVI_CLIENT = "com.valsaro.android.NAVI_CLIENT"

    private var currentClientClass :String? = null

    /**
     * getOrPut treats a stored null as absent, so a class that failed to load is tried again on
     * the next call.
     */
    private val managerCache = HashMap<String, NBNaviManager?>()
    private val agreeStateMap: HashMap<String, Boolean> = hashMapOf()
    /**
     * Set by updatePrivacyAgree and never cleared, so every later switch replays consent to the
     * newly active manager.
     */
    private var updatePrivacyAgree = false
    var naviManager: NBNaviManager? = null
        @JvmName("naviManager") get
        private set
    private val agreeClient = hashSetOf<String>()
    /**
     * Copy-on-write, so a listener may add or remove listeners during onNaviMapChanged without
     * disturbing the dispatch loop.
     */
    private val mapChangeListeners = CopyOnWriteArrayList<NaviMapChangeListener>()

    /**
     * 获取当前使用的导航地图管理类
     */
    fun getNaviManager(): NBNaviManager? = naviManager

    fun setNaviManager(clientClass: String) {
        NBlog.i(
            TAG,
            "setNaviManager: currentClientClass=$currentClientClass, targetClientClass=$clientClass, currentMap=${naviManager?.name}, stack=${
                Log.getStackTraceString(
                    Throwable("setNaviManager stack")
                )
            }"
        )
        val manager = managerCache.getOrPut(clientClass) {
            runCatching {
                val clazz = Class.forName(clientClass)
                // Needs a public no-arg constructor; a failed cast, like any other exception here,
                // is caught by runCatching and yields a null manager.
                val instance = clazz.newInstance() as NBNaviManager
                NBNaviClientDelegate(instance).apply {
                    // Requires context to be set already; if it is null, the !! throws inside
                    // runCatching and this class gets no manager.
                    init(context!!)
                    if (!agreeClient.contains(clientClass)) agreeClient.add(clientClass)
                }
            }.onFailure {
                Log.d(TAG, "setNaviManager: error = ${Log.getStackTraceString(it)}")
            }.getOrNull()
        }
        val previousManager = naviManager
        naviManager = manager

        // Choosing the same class again skips the reset, the privacy replay and the listeners,
        // unless its manager has only now loaded.
        val shouldNotifyMapChanged = currentClientClass != clientClass || previousManager !== manager
        if (shouldNotifyMapChanged) {
            resetCallback()
            // Consent given while another manager was active reaches the new one here; a null
            // manager is skipped by the safe call.
            if (updatePrivacyAgree) {
                naviManager?.updatePrivacyAgree()
            }
            currentClientClass = clientClass
            NBlog.i(
                TAG,
                "setNaviManager: switched, currentClientClass=$currentClientClass, currentMap=${naviManager?.name}"
            )
            // Listeners get the class name even when loading failed and naviManager is now null.
            mapChangeListeners.forEach { it.onNaviMapChanged(clientClass) }
        }
    }

    fun updatePrivacyAgree() {
        // The flag is set before the current manager is told, so managers chosen later also
        // receive consent.
        updatePrivacyAgree = true
        naviManager?.updatePrivacyAgree()
        currentClientClass?.let { agreeClient.add(it) }
    }

    /**
     * Write-once: only the first non-null value is kept, later assignments including null are
     * ignored, and initMate runs after the field is set because setNaviManager reads it.
     */
    var context: Context? = null
        set(value) {
            if (field != null) return
            if (value != null) {
                field = value.applicationContext
                initMate()
                //解决导航无行道这个状态
                unknownRoadText = value.getString(R.string.unknown_road)
            }
        }

    fun getTermsTitle(): String? {
        return context?.resources?.getString(R.string.navi_terms_title)
    }

    fun getTermsCompanyName(): String? {
        return this.getAppName()
    }

    private fun getAppName(): String? {
        val stringId =
            context?.applicationInfo?.labelRes ?: return null
        // A labelRes of 0 means the label is not a string resource, so null is returned instead of
        // looking up id 0.
        return if (stringId == 0) {
            null
        } else context?.resources?.getString(stringId)
    }

    private fun initMate() {
        // Any failure here, such as a missing or empty client key, is printed and swallowed,
        // leaving naviManager null.
        try {
            context?.let {
                val packageManager = it.packageManager
                val packageName = it.packageName
                val applicationInfo = packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
                val data = applicationInfo.metaData
                populateConfigFromManifest(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(InstantiationException::class, IllegalAccessException::class, ClassNotFoundException::class)
    private fun populateConfigFromManifest(data: Bundle) {
        val clientClass = data.getString(MF_NAVI_CLIENT)
        if (TextUtils.isEmpty(clientClass)) throw IllegalArgumentException(
            MF_NAVI_CLIENT
                    + " not declare in manifest"
        )
        setNaviManager(clientClass!!)
    }

    /**
     * addIfAbsent keeps one listener from being registered twice.
     */
    fun addNaviMapChangeListener(listener: NaviMapChangeListener) {
        mapChangeListeners.addIfAbsent(listener)
    }

    fun removeNaviMapChangeListener(listener: NaviMapChangeListener) {
        mapChangeListeners.remove(listener)
    }

    private const val TAG = "NBNaviApi"
    private const val VALSARO_NAMESPACE = "com.valsaro.android"
}
