/*
 * Stores a destination history per account as a Gson JSON list in the navi preferences, next to a
 * first-run flag. The key is rebuilt from the current account UID on every access, so reads and
 * writes follow the logged-in account. addHistory reads the list, merges the new location and
 * writes at most ten entries on Dispatchers.IO. It also raises an update flag that callers clear.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min

object DashNaviHistoryManager {

    private const val SP_KEY_NAVI_HISTORY_JSON = "navi_history_json_poi"
    private const val SP_KEY_NAVI_BACKGROUND_ACTIVE = "navi_back_active"
    internal val mSP: ISharedPreferences = SPManager.getPreference("navi", false)

    private var naviHistoryCacheKey: String? = null
    private var _isHistoryListUpdated = false

    internal fun getNaviHistoryCacheKey(): String {
        val cacheKey = SP_KEY_NAVI_HISTORY_JSON + "_" +
                ProviderManager.getProvider<AccountProvider>("/account/provider/account").getUID()
        naviHistoryCacheKey = cacheKey
        return cacheKey
    }

    suspend fun getNaviHistory(): List<NBLocation>? {
        return withContext(Dispatchers.IO) {
            val argsJSON = mSP[getNaviHistoryCacheKey(), ""]
            argsJSON?.let {
                val token = object : TypeToken<List<NBLocation>>() {}
                val gson = Gson().fromJson<List<NBLocation>?>(argsJSON, token.type)
                gson
            }
        }
    }

    /**
     * Deduplicates by poiName through a LinkedHashMap, puts the new location first and cuts the
     * list to ten. Stored [A, B, C] plus B gives [B, A, C]. Old entries without a poiName are
     * dropped, but a new one without a name is still kept.
     */
    suspend fun addHistory(location: NBLocation) {
        val locHistories : List<NBLocation> = getNaviHistory() ?: mutableListOf()

        val newList = LinkedHashMap<String, NBLocation>()
        // A repeated old name keeps its first position but takes the later entry's value.
        locHistories.subList(0, min(locHistories.size, 10)).forEach {
            it.poiName?.let { name -> newList[name] = it }
        }

        location.poiName?.apply { newList.remove(this) }

        val finalList = newList.values.toMutableList()
        finalList.add(0, location)

        _isHistoryListUpdated = true
        withContext(Dispatchers.IO) {
            mSP.put(getNaviHistoryCacheKey(), Gson().toJson(
                finalList.subList(0, min(finalList.size, 10))))
        }
    }

    suspend fun clearHistory() {
        withContext(Dispatchers.IO) {
            mSP.remove(getNaviHistoryCacheKey())
        }
    }


    fun isNaviFirstRun(): Boolean {
        return mSP.get(SP_KEY_NAVI_BACKGROUND_ACTIVE, false)!!
    }

    fun setNaviFirstRun(login: Boolean) {
        mSP.put(SP_KEY_NAVI_BACKGROUND_ACTIVE, login)
    }

    fun isHistoryListUpdated() = _isHistoryListUpdated

    fun setHistoryListUpdated(value: Boolean) { _isHistoryListUpdated = value }

}
