/*
 * Keeps per-tab in-memory state for a tabbed feed: raw circles, question entries and tab configs
 * fetched for each tab, the Info list shown, the current page, and LiveData signals telling
 * observers which position changed. initWithTabs must run first, because almost every add, get and
 * post looks up an entry created there. When a tab's key is absent, those calls do nothing or
 * return null, while getPage throws. Nearly all lookups use tab.key, so tabs sharing a key share
 * every list. Vehicle tabs also carry latest flags; other tabs carry a special-update signal
 * instead.
 */
package cn.valsaro.moment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.data.bean.VechicleBean
import cn.valsaro.moment.search.bean.SearchQuestionBean

class TabDataSource {

    companion object {
        /**
         * Suffixes appended to a tab's categoryId to build the keys returned by getKeyOfLatest and
         * getKeyOfChoice.
         */
        const val KEY_LATEST = "0"
        const val KEY_CHOICE = "1"
        /**
         * First page number; getPage returns it after initWithTabs or resetPage.
         */
        const val INIT_PAGE = 1
    }

    /**
     * Raw circles per tab key, deduplicated by circleId on insert; getCircleById searches every
     * tab's list.
     */
    private val originCircleMap = HashMap<String, ArrayList<Circle>>()

    private val originFaqMap = HashMap<String, ArrayList<SearchQuestionBean>>()

    private val originTabConifgMap = HashMap<String, ArrayList<TabConfigResponse>>()

    private val originVehicleMap = HashMap<String, ArrayList<VechicleBean>>()

    /**
     * Info list displayed per tab. Posts appended without an index are kept unique by circleId,
     * but indexed inserts are not checked.
     */
    private val tabListMap = HashMap<String, ArrayList<Info>>()
    private val tabPageMap = HashMap<String, Int>()
    private val tabLatestMap = HashMap<String, MutableLiveData<Boolean>>()
    private val tabLatestTypeMap = HashMap<String, MutableLiveData<String>>()
    /**
     * Positions posted by postUpdatePos and postChoiceUpdatePos for observers to refresh.
     */
    private val tabUpdatePos = HashMap<String, MutableLiveData<Int>>()

    /**
     * Holds at most one (position, Info) pair per tab, set or cleared by setSpecialTabInfo.
     */
    private var specialTabData = HashMap<String, Pair<Int, Info>>()
    private var specialTabUpdate: HashMap<String, MutableLiveData<Int>> = HashMap()

    private fun getKeyOfLatest(tab: Tab) = tab.categoryId + KEY_LATEST

    /**
     * The result matches an entry only if some tab registered in initWithTabs has exactly this
     * string as its key.
     */
    private fun getKeyOfChoice(tab: Tab) = tab.categoryId + KEY_CHOICE

    /**
     * True once initWithTabs has registered at least one tab, even if every list is still empty;
     * an empty tab list leaves it false.
     */
    fun isTabLoaded() = tabListMap.isNotEmpty()

    /**
     * init data source with tabs.
     */
    fun initWithTabs(tabs: List<Tab>) {
        // Vehicle tabs get vehicle, latest and latest-type entries but no specialTabUpdate; other
        // tabs get the reverse. Calling this again replaces a tab's existing lists with empty ones.
        tabs.forEach {
            if (it.isVehicle) {
                originCircleMap[it.key] = ArrayList()
                originFaqMap[it.key] = ArrayList()
                originVehicleMap[it.key] = ArrayList()
                tabListMap[it.key] = ArrayList()
                tabPageMap[it.key] = INIT_PAGE
                tabLatestMap[it.key] = MutableLiveData()
                tabLatestTypeMap[it.key] = MutableLiveData()
                tabUpdatePos[it.key] = MutableLiveData()
                originTabConifgMap[it.key] = ArrayList()
            } else {
                originCircleMap[it.key] = ArrayList()
                originFaqMap[it.key] = ArrayList()
                originTabConifgMap[it.key] = ArrayList()
                tabListMap[it.key] = ArrayList()
                tabPageMap[it.key] = INIT_PAGE
                tabUpdatePos[it.key] = MutableLiveData()
                specialTabUpdate[it.key] = MutableLiveData()
            }

        }
    }

    /**
     * add origin data of Circle without any repeat.
     */
    fun addOrigin(tab: Tab, circles: List<Circle>) {
        originCircleMap[getKey(tab)]?.apply {
            circles.forEach {
                // Checks against the list as it grows, so duplicates inside circles are dropped
                // too: existing [A] with input [A, B, B] leaves [A, B]. Unregistered tabs are
                // ignored.
                if (none { item -> item.circleId == it.circleId }) {
                    add(it)
                }
            }
        }
    }

    /**
     * get origin data of Circle according to Tab
     */
    fun getOriginDataByTab(tab: Tab) = originCircleMap[getKey(tab)]

    /**
     * add origin data of QA without any repeat.
     */
    fun addOriginFaq(tab: Tab, circles: List<SearchQuestionBean>?) {
        originFaqMap[getKey(tab)]?.apply {
            if (circles != null) {
                circles.forEach {
                    // Deduplicates by id, including repeats within the input; a null list adds
                    // nothing.
                    if (none { item -> item.id == it.id }) {
                        add(it)
                    }
                }
            }
        }
    }

    /**
     * Same behaviour as addOriginFaq: adds questions to the tab's FAQ list, skipping ids already
     * present.
     */
    fun addOriginyy(tab: Tab, circles: List<SearchQuestionBean>?) {
        originFaqMap[getKey(tab)]?.apply {
            if (circles != null) {
                circles.forEach {
                    if (none { item -> item.id == it.id }) {
                        add(it)
                    }
                }
            }
        }
    }

    /**
     * add origin data of TabConfig
     */
    fun addOriginTabConfig(tab: Tab, tabs: List<TabConfigResponse>?) {
        originTabConifgMap[getKey(tab)]?.apply {
            if (tabs != null) {
                // There is no dedup here, so repeated calls with the same configs keep duplicates
                // until resetTabConfig.
                tabs.forEach { add(it) }
            }
        }
    }

    /**
     * clear origin data of TabConfig
     */
    fun resetTabConfig(tab: Tab) {
        originTabConifgMap[getKey(tab)]?.apply {
            clear()
        }
    }


    /**
     * remove origin data of QA
     */
    fun removeOriginFaq(tab: Tab, qa: SearchQuestionBean) {
        // Removes the first element equal to qa under SearchQuestionBean's equals, not by the id
        // the add methods compare.
        originFaqMap[getKey(tab)]?.remove(qa)
    }

    /**
     * get origin data of QA according to Tab
     */
    fun getOriginFaq(tab: Tab) = originFaqMap[getKey(tab)]

    /**
     * get origin data of TabConfig
     */
    fun getOriginTabConfig(tab: Tab) = originTabConifgMap[getKey(tab)]

    /**
     * Clears circles and FAQ entries but leaves tab configs, infos and page untouched.
     */
    fun resetOrigin(tab: Tab) {
        originCircleMap[getKey(tab)]?.apply { clear() }
        originFaqMap[getKey(tab)]?.apply { clear() }
    }

    /**
     * Takes a sub range of the origin circles; the range is not kept.
     */
    fun resetRangeOrigin(tab: Tab, position: Int) {
        originCircleMap[getKey(tab)]?.size?.apply {
            if (this > 0) {
                originCircleMap[getKey(tab)]?.subList(position.coerceAtMost(this), this)
            }
        }
    }

    /**
     * get Circle object according to circleId.
     *
     */
    fun getCircleById(circleId: String): Circle? {
        // Linear scan over every tab. A circle present in several tabs comes from whichever list
        // HashMap iteration reaches first.
        originCircleMap.values.forEach { list ->
            list.forEach { circle ->
                if (circle.circleId == circleId) {
                    return circle
                }
            }
        }
        return null
    }

    /**
     * With index -1, a Post whose circleId already appears in the list is rejected; otherwise info
     * is appended, and both outcomes return -1. Any other index is clamped to the list size and
     * the actual position is returned: size 3 and index 10 insert at 3 and return 3. An index
     * below -1 makes add throw. An unregistered tab returns -1.
     */
    fun addInfo(tab: Tab, info: Info, index: Int = -1): Int {
        if (index == -1) {
            tabListMap[getKey(tab)]?.apply {
                if (info is Post) {
                    if (any { item -> (item as? Post)?.circleId == info.circleId }) {
                        return -1
                    }
                }
                add(info)
            }
        } else {
            tabListMap[getKey(tab)]?.apply {
                size.coerceAtMost(index).run {
                    add(this, info)
                    return this
                }
            }
        }
        return -1
    }

    /**
     * Behaves exactly like addInfo, including the -1 return on append and the clamping of index to
     * size.
     */
    fun addInfoRange(tab: Tab, info: Info, index: Int = -1): Int {
        if (index == -1) {
            tabListMap[getKey(tab)]?.apply {
                if (info is Post) {
                    if (any { item -> (item as? Post)?.circleId == info.circleId }) {
                        return -1
                    }
                }
                add(info)
            }
        } else {
            tabListMap[getKey(tab)]?.apply {
                size.coerceAtMost(index).run {
                    add(this, info)
                    return this
                }
            }
        }
        return -1
    }

    fun resetInfos(tab: Tab) {
        tabListMap[getKey(tab)]?.apply { clear() }
    }

    /**
     * Clears all infos of the tab; position is not used.
     */
    fun resetRangeInfos(tab: Tab, position: Int) {
        tabListMap[getKey(tab)]?.apply {
            clear()
        }
    }

    /**
     * get Info list according to Tab.
     *
     */
    fun getInfos(tab: Tab) = tabListMap[getKey(tab)]

    /**
     * In each tab, only the first Post with that circleId gets the flag; later matches in the same
     * list are untouched.
     */
    fun updateHideInfo(circleId: String, isHide: Boolean) {
        tabListMap.values.forEach { list ->
            list.find { it is Post && it.circleId == circleId }?.apply {
                (this as? Post)?.isHide = isHide
            }
        }
    }

    fun getSpecialTabInfo(tab: Tab): Pair<Int, Info>? {
        return specialTabData[getKey(tab)]
    }

    fun setSpecialTabInfo(tab: Tab, pos: Int, info: Info?) {
        // A null info clears the tab's special entry.
        if (info == null) {
            specialTabData.remove(getKey(tab))
            return
        }
        specialTabData[getKey(tab)] = Pair(pos, info)
    }

    fun getUpdatePos(tab: Tab): LiveData<Int>? = tabUpdatePos[getKey(tab)]

    /**
     * Posts to the entry keyed by categoryId plus KEY_CHOICE, not tab.key, so nothing is posted
     * unless such a key was registered.
     */
    fun postChoiceUpdatePos(tab: Tab, pos: Int) {
        tabUpdatePos[getKeyOfChoice(tab)]?.postValue(pos)
    }

    fun getSpecialTabUpdate(tab: Tab): LiveData<Int>? = specialTabUpdate[getKey(tab)]

    /**
     * postValue may be called from any thread; values posted before the main thread delivers them
     * collapse to the last one.
     */
    fun postUpdatePos(tab: Tab, pos: Int) {
        tabUpdatePos[getKey(tab)]?.postValue(pos)
    }

    /**
     * Only non-vehicle tabs have this signal. For vehicle tabs the call does nothing, and
     * getSpecialTabUpdate returns null.
     */
    fun postSpecialTabUpdate(tab: Tab, pos: Int) {
        specialTabUpdate[getKey(tab)]?.postValue(pos)
    }

    fun getLatest(tab: Tab): LiveData<Boolean>? = tabLatestMap[tab.key]

    /**
     * Uses setValue, which LiveData allows only on the main thread. Only vehicle tabs have an
     * entry, so other tabs are ignored.
     */
    fun setLatest(tab: Tab, isLatest: Boolean) {
        tabLatestMap[tab.key]?.apply { value = isLatest }
    }

    fun getLatestType(tab: Tab): LiveData<String>? = tabLatestTypeMap[tab.key]

    fun setLatestType(tab: Tab, isLatest: String) {
        // Same main-thread rule and vehicle-only entry as setLatest.
        tabLatestTypeMap[tab.key]?.apply { value = isLatest }
    }


    fun resetPage(tab: Tab) {
        tabPageMap[getKey(tab)] = INIT_PAGE
    }

    fun getPage(tab: Tab): Int {
        // Throws NullPointerException for a key never set by initWithTabs, resetPage or setPage.
        return tabPageMap[getKey(tab)]!!
    }

    fun setPage(tab: Tab, page: Int) {
        // Like resetPage, this creates an entry even for a tab never passed to initWithTabs.
        tabPageMap[getKey(tab)] = page
    }

    private fun getKey(tab: Tab) = tab.key
}
