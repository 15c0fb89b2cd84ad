/*
 * Keeps the moment feature's tab list in memory and stores it, along with the user's tab
 * arrangement, in one shared-preferences file under keys hashed from a prefix and the current
 * account's UID. setTabs or loadFromCache fills mTabs; most other methods read it directly. The
 * "my category" and "other" lists are saved only as id lists and rebuilt against mTabs, setting
 * each matching tab's isHidden flag, so reading them changes the shared Tab objects. The
 * authorized-vehicle type and the authorized tab ids live only in memory.
 */
package cn.valsaro.moment.data

import cn.valsaro.tools.util.md5

import android.text.TextUtils
import android.util.Log

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.getTAG

import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.LinkedList

object TabProvider {

    private const val PREFERENCE_FILE = "valsaro_moment"

    /**
     * Read once when the object is first initialized, so every key below stays tied to that UID
     * for the rest of the process.
     */
    private val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()

    private val KEY_CATEGORY = md5("key_category_$uid")

    private val KEY_OTHER = md5("key_other_$uid")

    private val KEY_EIDT = md5("key_edit_$uid")

    private val KEY_TABS = md5("key_tabs_$uid")

    private val KEY_TABS_SHOW = md5("key_show_$uid")

    private val sp : ISharedPreferences = SPManager .getPreference(PREFERENCE_FILE, false)

    private lateinit var mTabs : LinkedList<Tab>

    private val mAuthVehicleTabIds = arrayListOf<String>()

    private lateinit var mAuthVType : String


    /**
     * Replaces mTabs and returns true only when a non-empty JSON string is stored under KEY_TABS;
     * otherwise mTabs is left untouched.
     */
    fun loadFromCache() : Boolean {
        val cache = sp .get<String>(KEY_TABS, "")!!
        if(cache.isNotEmpty()) {
            val type = object : TypeToken<LinkedList<Tab>>() {}.type
            mTabs = Gson().fromJson(cache, type)
            return true
        }
        return false
    }

    fun setTabs(tabs : List<Tab>) {
        LogUtils.d("init tabs")
        // A fresh LinkedList lets later removals and insertions reorder tabs without touching the
        // caller's list.
        mTabs = LinkedList<Tab>()
        mTabs .addAll(tabs)
        saveTabs()
    }

    /**
     * Returns the live list, so a caller's edits change provider state but are written out only by
     * a later save.
     */
    fun getTabs() : LinkedList<Tab> {
        return mTabs
    }

    fun getMyCategoryList() : MutableList<Tab> {
        val userCategoryList = sp .get<String>(KEY_CATEGORY, "")
        Log.d(getTAG(this), "getMyCategoryList json: $userCategoryList")
        val showList = arrayListOf<Tab>()
        val categoryList : MutableList<Tab>
        // With no saved ids, the currently visible tabs become the category list, and that choice
        // is saved.
        if (TextUtils.isEmpty(userCategoryList)) {
            LogUtils.d("My category is empty in sp")
            categoryList = mTabs.filter { !it.isHidden }.toMutableList()
            saveMyCategoryList(categoryList)
            return categoryList
        }
        val type = object : TypeToken<List<String>>() {}.type
        var idList = Gson().fromJson<List<String>>(userCategoryList, type)
        // Fixed tabs come first in mTabs order, then the saved ids in saved order, skipping fixed
        // tabs and ids no longer present in mTabs.
        if (::mTabs.isInitialized) {
            mTabs .forEach {
                if (it.isFixed) {
                    it .isHidden = false
                    showList.add(it)
                }
            }
            idList .forEach {id ->
                val vTab = mTabs.firstOrNull { it .id == id && !it.isFixed }
                vTab?.also{
                    it .isHidden = false
                    showList .add(it)
                }
            }
            val otherList = getOtherList()
            // Catches tabs in neither list, e.g. 10 tabs with 4 in other and 5 shown leaves one
            // unplaced tab, which is appended to the shown list and the result saved.
            if (mTabs.size > otherList.size + showList.size) {
                Log.d(getTAG(this), "getMyCategoryList tab count changed.")
                mTabs.forEach {
                    if(!showList.any { s -> it.id == s.id }) {
                        if (!otherList.any { s -> it.id == s.id }) {
                            Log.d(getTAG(this), "getMyCategoryList change tab id: ${it.id}")
                            showList.add(it)
                        }
                    }
                }
                saveMyCategoryList(showList)
            }
        }
        return showList
    }

    fun getOtherList() : MutableList<Tab> {
        val otherClassList = sp .get<String>(KEY_OTHER, "")
        Log.d(getTAG(this), "getOtherList json: $otherClassList")
        if (!::mTabs.isInitialized) {
            return arrayListOf()
        }
        // With no saved other list, every tab currently flagged hidden counts as "other".
        if (TextUtils.isEmpty(otherClassList)) {
            return mTabs.filter { it .isHidden }.toMutableList()
        } else {
            val type = object : TypeToken<List<String>>() {}.type
            var idList = Gson().fromJson<List<String>>(otherClassList, type)
            val otherList = arrayListOf<Tab>()
            idList .forEach {id ->
                val vTab = mTabs.firstOrNull { it .id == id }
                vTab?.also{
                    it .isHidden = true
                    otherList .add(it)
                }
            }
            // Hidden tabs missing from the saved ids are appended after the saved order, so a tab
            // hidden elsewhere still appears.
            val allHidden = arrayListOf<Tab>()
            mTabs.filter { it .isHidden }.forEach {item ->
                if (!otherList .any { it .id == item .id }) {
                    allHidden .add(item)
                }
            }
            if(allHidden.isNotEmpty()) {
                otherList .addAll(allHidden)
            }
            return otherList
        }
    }

    fun saveMyCategoryList(categoryList: List<Tab>) {
        val idList = categoryList .map { it .id }
        // Only ids are stored; the tabs themselves are resolved against mTabs when read.
        val json = Gson().toJson(idList, MutableList::class.java)
        sp .put(KEY_CATEGORY, json)
    }

    fun saveShowVehicle() {
        // Saves the full list, vehicle tabs included; delShowVehicle writes the same key without
        // them.
        val json = Gson().toJson(mTabs)
        sp .put(KEY_TABS_SHOW, json)
    }

    fun delShowVehicle() {
        val list = mTabs .filter { !it .isVehicle }
        val json = Gson().toJson(list)
        sp .put(KEY_TABS_SHOW, json)
    }

    fun getShowVehicle() : List<Tab> {
        val json = sp .get<String>(KEY_TABS_SHOW, "")
        // Without a saved snapshot this falls back to the non-vehicle tabs; a saved snapshot
        // yields newly deserialized Tab objects, not those held in mTabs.
        if (TextUtils.isEmpty(json)) {
            return mTabs.filter { !it.isVehicle } .toMutableList()
        }
        val type = object : TypeToken<List<Tab>>() {}.type
        val list = Gson().fromJson<List<Tab>>(json, type)
        return list.toMutableList()
    }

    fun saveOtherList(otherList: List<Tab>) {
        val idList = otherList .map { it .id }
        val json = Gson().toJson(idList, MutableList::class.java)
        sp .put(KEY_OTHER, json)
    }

    private fun saveTabs() {
        val json = Gson().toJson(mTabs, LinkedList::class.java)
        sp .put(KEY_TABS, json)
    }

    fun resortVehicleTabs(categoryIds : List<String>) {
        //将有权限的车辆 Tab 移到最后一个固定 Tab 之后
        val index = mTabs .indexOfLast { it.isFixed }
        val authTabs = mTabs .filter { it .categoryId in categoryIds }
        authTabs .forEach {
            it .isHidden = false
            // Ids are appended on every call and are only kept in memory.
            mAuthVehicleTabIds .add(it .id)
        }
        mTabs.removeAll( authTabs )
        mTabs.addAll( index + 1 ,authTabs )
        saveTabs()
    }

    /**
     * Moves the first tab with this categoryId just after the last fixed entry, e.g. [F1, F2, A]
     * with index 1 becomes [F1, F2, V, A]; returns false and saves nothing when no tab matches.
     */
    fun addVehicleToMyCategory(categoryId : String) : Boolean {
        val categoryList = getMyCategoryList()
        val otherList = getOtherList()
        val index = categoryList.indexOfLast { it.isFixed }
        var isSuccess = false
        mTabs.find { it.categoryId == categoryId }?.also {
            if (categoryList .contains(it)) {
                categoryList .remove(it)
            }
            // Removing the tab from the other list keeps it from being stored in both lists.
            if (otherList .contains(it)) {
                otherList .remove(it)
                saveOtherList(otherList)
            }
            it .isHidden = false
            isSuccess = true
            categoryList .add(index + 1 , it)
            saveMyCategoryList(categoryList)
        }
        return isSuccess
    }

    fun hasEdited() : Boolean? {
        // Defaults to false until setHasEdited has stored true.
        return sp .get<Boolean>(KEY_EIDT, false)
    }

    fun setHasEdited() {
        sp .put(KEY_EIDT, true)
    }

    fun saveAuthVehicle(vType : String) {
        mAuthVType = vType
    }

    /**
     * Throws if saveAuthVehicle has never been called, since the property is lateinit.
     */
    fun getAuthVehicle() : String {
        return mAuthVType
    }

    fun hasNewAuth() : Boolean {
        // Becomes false again once clearAuthVehicle sets the type to an empty string.
        return ::mAuthVType.isInitialized && mAuthVType .isNotEmpty()
    }

    fun clearAuthVehicle() {
        mAuthVType = ""
    }
}
