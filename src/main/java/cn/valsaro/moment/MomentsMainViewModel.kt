/*
 * Backs the moments home screen: it loads the tab bar, keeps per-tab feed state in a shared
 * TabDataSource, builds request options for each tab, and reports load results through LiveData.
 * Construction calls loadData, which fetches or restores the tabs and sets currentTab. Later calls
 * such as onTabSelected, refresh, loadMore and reload read currentTab, merge options in
 * handleOptions, and pass the work to an IO coroutine. The outcome returns through notifyComplete,
 * which picks the matching completion LiveData from the isRefreshRange, isRefresh, isLoadMore and
 * isReload flags. The attention and nearby tabs also keep a FlagStateHolder and reloadMap, so a
 * first-page request can switch source and retry once. A second flow stores a tab-keyed task with
 * its JSON extra and, after a delay, reports that task as complete.
 */
package cn.valsaro.moment

import cn.valsaro.moment.search.bean.SearchResultBean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valsaro.commonlibs.TrackEvent
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.AuthDeviceInfo
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.api.MomentApiSourceNew
import cn.valsaro.moment.data.TabProvider
import cn.valsaro.moment.data.bean.CategoryId
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.CircleRes
import cn.valsaro.moment.data.bean.EInfoType
import cn.valsaro.moment.data.bean.FollowUserBean
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.data.bean.isAttention
import cn.valsaro.moment.data.bean.isNearBy
import cn.valsaro.moment.flow.FollowViewModel
import cn.valsaro.moment.flow.hot.AISwitch
import cn.valsaro.moment.flow.hot.IntelligentSwitch
import cn.valsaro.moment.search.bean.SearchAllBean
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.track.ERefreshWay
import cn.valsaro.moment.track.SwipeRefreshResult
import cn.valsaro.moment.util.DoubleClickEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.IMomentEvent
import cn.valsaro.moment.util.ManageCircleEvent
import cn.valsaro.moment.util.QaDetailDeleteEvent
import cn.valsaro.moment.util.SPHelper
import cn.valsaro.tools.util.EmptyUtils
import cn.valsaro.tools.util.isNetworkAvailable
import com.apkfuns.logutils.LogUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Many members use currentTab, which is lateinit and is first set in onTabSelected or in a
 * successful loadData response. Callers that reach those members earlier get an
 * UninitializedPropertyAccessException, unless the member checks isInitialized first, as
 * getCurrentTabId, reload and the setLatest methods do.
 */
class MomentsMainViewModel : ViewModel() {

    // Tab 透明度
    private val _alpha = MutableLiveData<Float>(1f)
    val alpha: LiveData<Float> = _alpha
    // Tabs
    private val _tabs = MutableLiveData<List<Tab>>()
    val tabs: LiveData<List<Tab>> = _tabs

    private var mVehicleSelectPosition = 0

    /**
     * Nearly every request and data-source lookup uses this as its key. Async callbacks compare
     * their own key against it to drop responses for a tab that is no longer shown.
     */
    internal lateinit var currentTab: Tab

    /**
     * getCircleById reads isIntercept without checking initialization, so this must be assigned
     * before that call. loadCircleList checks isInitialized first and skips the check when the
     * property is unset.
     */
    lateinit var followViewModel: FollowViewModel
    // 缓存接口参数
    private val mCachedOptions: HashMap<String, HashMap<String, String>> = HashMap()

    /**
     * Holds the tab key and the raw JSON extra of the pending browse task. Only one task is held
     * at a time, so a new setTask replaces the old one.
     */
    var mTask: Pair<String, String>? = null

    internal var mMyVehcilePosition = 0

    internal var mRecommendPosition = 0

    /**
     * Maps a vehicle type string to its CategoryId. requestCids fills it, handleOptions reads the
     * subId for categoryId, and handleAuthVehicle reads the topId.
     */
    var vehicleCategoryMap: HashMap<String, CategoryId>? = null

    val task: Pair<String, String>?
        get() = mTask

    /**
     * Collects the subId of every mapped vehicle type in map iteration order. It returns an empty
     * array while the map is null.
     */
    fun getVehicleSubCategoryIds(): Array<String> = vehicleCategoryMap?.map {
        it.value.subId
    }?.toTypedArray() ?: arrayOf()

    private val _showName = MutableLiveData<Float>(1f)
    val showName: LiveData<Float> = _showName

    internal val dataSource = TabDataSource()

    private var latitude: String? = null
    private var longitude: String? = null

    var locatedProvince: String? = null
    var locatedCity: String? = null

    /**
     * Returns null instead of throwing when no tab has been selected yet.
     */
    fun getCurrentTabId(): String? {
        return if (::currentTab.isInitialized) currentTab.key else null
    }

    fun setTask(key: String, value: String) {
        mTask = Pair(key, value)
    }

    /**
     * Returns the extra only when the stored task belongs to this key. For example, after
     * setTask("a", "{}"), the key "b" gives null.
     */
    fun getTaskValueByKey(key: String): String? {
        return if (mTask?.first == key) mTask?.second else null
    }

    fun isCurrentKey(key: String): Boolean {
        return mTask?.first == key
    }

    fun clearTask() {
        mTask = null
    }

    /**
     * On the first call this loads the tabs. Later calls only check for a newly authorized
     * vehicle.
     */
    fun ensureTabs() {
        if (!dataSource.isTabLoaded()) {
            loadData()
        } else {
            handleAuthVehicle()
        }
    }

    /**
     * Loads the feed only when the current tab has no items yet, so revisiting a filled tab does
     * not refetch. The callback ignores the config result, so the circle list is requested even
     * when the config load fails.
     */
    fun initTabList(options: HashMap<String, String>? = null) {
        val currentInfos = dataSource.getInfos(currentTab)
        options?.let {
            // Copies the map, so later changes by the caller do not alter the cached options.
            mCachedOptions[currentTab.key] = HashMap(it)
        }
        if (currentInfos.isNullOrEmpty()) {
            loadTabConfig(currentTab.key) {
                loadCircleList(currentTab.key, options = options ?: HashMap())
            }
        }
    }

    fun setLocation(longitude: String?, lat: String?) {
        this.longitude = longitude
        this.latitude = lat
    }

    private val mSwitch = IntelligentSwitch()
    private val aiSwitch = AISwitch()
    val lat: String?
        get() = latitude

    val long: String?
        get() = longitude


    /**
     * Vehicle tabs build their config locally and call back synchronously. An empty key fails at
     * once. Other tabs fetch the config remotely and replace the stored config only on a non-empty
     * response.
     */
    private fun loadTabConfig(key: String, callback: (success: Boolean) -> Unit) {
        if (currentTab.isVehicle) {
            dataSource.resetTabConfig(currentTab)
            val vehicleTab = MomentApiSourceNew.createVehicleTabConfigData().data!!
            if (vehicleTab.isNotEmpty()) {
                dataSource.addOriginTabConfig(currentTab, vehicleTab)
            }
            callback(true)
            return
        }
        if (key.isEmpty()) {
            callback(false)
            return
        }

        MomentApiSourceNew.getTabConfig(key)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe({
                // The response is for a tab the user has left. It is dropped without calling back,
                // so no feed load follows from it.
                if (key != currentTab.key) return@subscribe
                if (it.data == null || it.data.isNullOrEmpty()) {
                    dataSource.resetTabConfig(currentTab)
                    callback(false)
                } else {
                    dataSource.resetTabConfig(currentTab)
                    dataSource.addOriginTabConfig(currentTab, it.data!!)
                    callback(true)
                }
            }, {
                // The error path calls back with false without comparing the key, unlike the
                // success path.
                callback(false)
                LogUtils.e(it)
            }).apply {
                mCompositeDisposable.add(this)
            }
    }

    fun setAlpha(alpha: Float) {
        this._alpha.value = alpha
    }


    fun isSupportAI(): Boolean {
        return aiSwitch.assistantEnable
    }

    /**
     * Runs only when TabProvider reports a new authorization. It fetches category ids for all
     * authorized vehicle types, then adds the authorized vehicle's top category to the user's tabs
     * once its mapping is known.
     */
    private fun handleAuthVehicle() {
        if (!TabProvider.hasNewAuth()) return

        val authVehicle = TabProvider.getAuthVehicle()
        val vehicleTypeStr =
            (ProviderManager.getProvider("/device/provider") as DeviceProvider).getAuthList().orEmpty()
                .map { it.vehicleType }.joinToString(separator = ",")
        viewModelScope.launch(Dispatchers.IO) {
            requestCids(vehicleTypeStr) outside@{
                // A failed request leaves the pending authorization in place, so a later
                // ensureTabs call tries again.
                if (!it) return@outside
                vehicleCategoryMap?.apply {
                    this[authVehicle]?.topId?.let { topId ->
                        TabProvider.addVehicleToMyCategory(topId)
                        TabProvider.clearAuthVehicle()
                    }
                }
            }
        }
    }

    /**
     * Read once, on first access. handleOptions falls back to a fresh query when a vehicle type is
     * missing from this cached list.
     */
    private val authDeviceList: List<AuthDeviceInfo> by lazy {
        (ProviderManager.getProvider("/device/provider") as DeviceProvider).getAuthList().orEmpty()
    }

    internal val mCompositeDisposable = CompositeDisposable()

    /**
     * These getters return null for an unknown tab id; otherwise they delegate to dataSource.
     */
    fun getTabInfos(tabId: String): ArrayList<Info>? {
        return getTabById(tabId)?.let { dataSource.getInfos(it) }
    }

    fun getTabConfigInfos(tabId: String): ArrayList<TabConfigResponse>? {
        return getTabById(tabId)?.let { dataSource.getOriginTabConfig(it) }
    }

    fun getTabUpdatePos(tabId: String): LiveData<Int>? {
        return getTabById(tabId)?.let { dataSource.getUpdatePos(it) }
    }

    fun getTabLatest(tabId: String): LiveData<Boolean>? {
        return getTabById(tabId)?.let { dataSource.getLatest(it) }
    }

    fun getSpecialTabInfo(tabId: String): Pair<Int, Info>? {
        return getTabById(tabId)?.let {
            dataSource.getSpecialTabInfo(it)
        }
    }

    fun getSpecialTabUpdate(tabId: String): LiveData<Int>? {
        return getTabById(tabId)?.let {
            dataSource.getSpecialTabUpdate(it)
        }
    }

    /**
     * While followViewModel intercepts, circles come from its list instead of the tab data.
     */
    fun getCircleById(circleId: String): Circle? {
        if (followViewModel.isIntercept) {
            return followViewModel.circles.find { it.circleId == circleId }
        }
        return dataSource.getCircleById(circleId)
    }

    fun getOriginDataById(tabId: String): ArrayList<Circle>? {
        return getTabById(tabId)?.let { dataSource.getOriginDataByTab(it) }
    }

    /**
     * Resets the no-more-data state on every switch. The nearby tab asks for a location instead of
     * loading. H5 tabs and tabs whose hasFeed is 0 load nothing here. A null tabProperty counts as
     * having a feed.
     */
    fun onTabSelected(id: String) {
        getTabById(id)?.let {
            LogUtils.d("selected tab $it")
            _noMoreData.value = false
            currentTab = it
            if (it.isNearBy()) {
                _needLocation.value = true
            } else if (!it.isH5) {
                if (it.tabProperty == null || it.tabProperty!!.hasFeed != 0) {
                    initTabList()
                }
            }
        }
    }

    fun needLocation(isNeeded: Boolean) {
        this._needLocation.value = isNeeded
    }

    /**
     * Looks the tab up by key among the tabs now shown. It returns null before the tabs load.
     */
    fun getTabById(id: String): Tab? {
        return _tabs.value?.find { it.key == id }
    }

    // tab 栏数据刷新
    fun checkIfTabChanged() {
        // Tabs are compared only by key and position. For example, current [a, b] against new [b,
        // a] counts as changed. If the sizes differ, the new list is published at once without the
        // key comparison.
        val curTabs = _tabs.value
        val tempTabs = TabProvider.getMyCategoryList()
        var same = true
        if (curTabs == null || curTabs.size != tempTabs.size) {
            _tabs.value = tempTabs
            return
        }
        curTabs.zip(tempTabs).forEach {
            if (it.first.key != it.second.key) {
                same = false
            }
        }
        if (!same) {
            _tabs.value = tempTabs
        }
    }

    /**
     * Clears the Rx subscriptions and the browse countdown. Coroutines in viewModelScope are not
     * cancelled here.
     */
    fun destroy() {
        mCompositeDisposable.clear()
        browseCountDownJob?.cancel()
    }

    /**
     * Resets to page 1 and reloads the config, then the list. For the attention and nearby tabs it
     * also undoes any source switch and re-arms the one-time retry in reloadMap.
     */
    fun refresh() {
        this.isRefresh = true
        dataSource.resetPage(currentTab)

        if (currentTab.isAttention()) {
            attHolder.shouldChangeSource = false
            attHolder.beforeChangeCircleRes = null
            reloadMap[currentTab.key] = false
        }

        if (currentTab.isNearBy()) {
            provHolder.shouldChangeSource = false
            provHolder.beforeChangeCircleRes = null
            reloadMap[currentTab.key] = false
        }

        loadTabConfig(currentTab.key) {
            loadCircleList(currentTab.key)
        }
    }

    /**
     * Requests the next page after the stored one, for example page 3 after page 2. When a source
     * switch is pending a page reset, it goes back to page 1.
     */
    fun loadMore() {
        this.isLoadMore = true
        var page = 1 + dataSource.getPage(currentTab)

        if (checkReset()) page = 1

        loadCircleList(currentTab.key, page = page)
    }

    fun reload() {
        this.isReload = true
        if (::currentTab.isInitialized) {
            loadCircleList(currentTab.key)
        }
    }

    /**
     * True only for the attention or nearby tab while its holder still has shouldResetPage set.
     * ensureResetPageOnce clears that flag.
     */
    private fun checkReset(): Boolean {
        if (currentTab.isAttention() && attHolder.shouldResetPage) return true
        return currentTab.isNearBy() && provHolder.shouldResetPage
    }


    /**
     * A repeated value is ignored. A new value triggers a load only when the tab's list exists but
     * is empty.
     */
    fun setLatestTabSelected(isSelected: Boolean) {
        if (!::currentTab.isInitialized) return
        if (dataSource.getLatest(currentTab)?.value == isSelected) return
        dataSource.setLatest(currentTab, isSelected)
        val infos = dataSource.getInfos(currentTab)
        if (infos != null && infos.isEmpty()) {
            loadCircleList(currentTab.key)
        }
    }

    /**
     * On a vehicle tab with items already shown, changing the type reloads from page 1 as a range
     * refresh. notifyComplete then reports refreshRangeComplete.
     */
    fun setLatestTypeTabSelected(isSelected: String) {
        if (!::currentTab.isInitialized) return
        if (dataSource.getLatestType(currentTab)?.value == isSelected) return
        dataSource.setLatestType(currentTab, isSelected)
        if (currentTab.isVehicle) {
            val infos = dataSource.getInfos(currentTab)
            if (infos != null && infos.isNotEmpty()) {
                this.isRefreshRange = true
                dataSource.resetPage(currentTab)
                loadCircleList(currentTab.key)
            }

        }
    }

    /**
     * Throws if no tab has been selected yet, because currentTab is read without a check.
     */
    fun getLastestType(): String? {
        return dataSource.getLatestType(currentTab)?.value
    }

    var recommendRefreshPos = -1

    /**
     * When offline, tabs come from the TabProvider cache if it has any, and no request is made.
     * When online, the tab request is subscribed on an IO coroutine. The switch setting is
     * requested right after, without waiting for the tabs.
     */
    private fun loadData() {
        if (!checkNetwork()) {
            if (TabProvider.loadFromCache()) {
                dataSource.initWithTabs(TabProvider.getTabs())
                _tabs.value = TabProvider.getShowVehicle()
            }
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            MomentApiSourceNew.getTab()
                .compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe({
                    TabProvider.setTabs(it.data)
                    dataSource.initWithTabs(it.data)
                    // The first tab returned becomes the current tab before the authorization
                    // check finishes.
                    currentTab = it.data[0]
                    handleAuthVehicleTabs {
                        // postValue is used because handleAuthVehicleTabs may call this from an IO
                        // coroutine.
                        _tabs.postValue(TabProvider.getShowVehicle())
                    }
                }, {
                    LogUtils.e(it)
                }).apply {
                    mCompositeDisposable.add(this)
                }
            requestIntellSwitch()
        }
    }

    /**
     * Compares against the index of the tab keyed "tab_vehicle". For example, with tabs [hot,
     * tab_vehicle], position 1 gives true. If no such tab exists the index is -1, and only
     * position -1 matches.
     */
    fun isVehiclePosition(position: Int): Boolean {
        _tabs.value?.let {
            val curPos = it.indexOfFirst { it.key == "tab_vehicle" }
            return curPos == position
        } ?: return false
    }

    /**
     * With no authorized devices, the shown vehicle entry is deleted and the callback runs at
     * once. Otherwise the callback runs after the category-id request, whether it succeeded or
     * failed.
     */
    private fun handleAuthVehicleTabs(callback: () -> Unit) {
        if (authDeviceList.isNullOrEmpty()) {
            LogUtils.d("auth device list is empty")
            TabProvider.delShowVehicle() // 无认证车型，删除原来的认证车型
            callback()
            return
        }


        val ids =
            authDeviceList.map { it.vehicleType }.joinToString(separator = ",")
        viewModelScope.launch(Dispatchers.IO) {
            requestCids(ids) {
                TabProvider.saveShowVehicle() // 用新的认证车型覆盖了旧的认证车型
                callback()
            }
        }
    }

    /**
     * Skipped when mSwitch.isOnFirst() returns true. Otherwise the intell value from the account
     * settings decides the switch: only the number 1 turns it on, and null or non-numeric text
     * turns it off.
     */
    private fun requestIntellSwitch() {
        if (mSwitch.isOnFirst()) return
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        MomentApiSource.getSetting(accountProvider.getUID()).subscribe({
            mSwitch.run {
                when (it.data.intell?.toIntOrNull()) {
                    1 -> on()
                    else -> off()
                }
            }
        }, {
            LogUtils.e(it)
        }).apply {
            mCompositeDisposable.add(this)
        }
    }

    /**
     * The first response becomes the map. Later responses only add vehicle types not yet present
     * and never overwrite an existing entry. For example, with {1: A}, a response {1: B, 2: C}
     * gives {1: A, 2: C}. The callback reports true on success and false on error.
     */
    private fun requestCids(vehicleTypeStr: String, callback: (Boolean) -> Unit) {
        val ret = MomentApiSource.getCids(vehicleTypeStr).subscribe({
            it.data.apply {
                if (EmptyUtils.isNullOrEmpty(vehicleCategoryMap)) {
                    vehicleCategoryMap = this
                } else {
                    keys.forEach { key ->
                        if (!vehicleCategoryMap!!.containsKey(key)) {
                            this[key]?.let { v ->
                                vehicleCategoryMap!![key] = v
                            }
                        }
                    }
                }
                callback(true)
            }
        }, {
            LogUtils.e(it)
            callback(false)
        })
        mCompositeDisposable.add(ret)
    }

    /**
     * Returns early when there is no category map or the user has edited the tabs. Otherwise it
     * collects the unique top ids in map order and passes them to TabProvider to reorder the
     * vehicle tabs.
     */
    private fun filterAndResort() {
        val topIds = mutableListOf<String>()
        if (EmptyUtils.isNullOrEmpty(vehicleCategoryMap) == true || TabProvider.hasEdited() == true) return
        vehicleCategoryMap!!.map {
            it.value.topId
        }.forEach {
            if (!topIds.contains(it)) topIds.add(it)
        }
        TabProvider.resortVehicleTabs(topIds)
    }


    /**
     * Without a network, or while followViewModel intercepts, this returns without calling
     * notifyComplete, so the completion LiveData is not posted for this attempt.
     */
    private fun loadCircleList(
        key: String, vehicleType: String = "0", page: Int = 1,
        options: HashMap<String, String> = HashMap()
    ) {
        if (!isNetworkAvailable(AppManager.currentActivity())) return

        if (::followViewModel.isInitialized && followViewModel.isIntercept) return

        // Mutates the caller's map in place by adding tabKey, vehicle, cached, hot and nearby
        // entries.
        handleOptions(options)
        // 车辆 Tab 使用 handleOptions 中确定的车型
        var vehicleType =
            (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentVehicleType().toString()
        // On vehicle tabs the vehicle type moves from the options into its own argument. If
        // handleOptions set none, options["vehicleType"] is null and toString gives the text
        // "null".
        if (currentTab.isVehicle) {
            vehicleType = options["vehicleType"].toString()
            options.remove("vehicleType")
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Hands off to the overload that takes vehicle type, page, options and key, on an IO
            // coroutine.
            this@MomentsMainViewModel.loadCircleList(vehicleType, page, options, key)
        }
    }

    /**
     * On the first page the follow card built from the response goes to index 0, if one can be
     * built. On later pages, with attention_rec_flag "1" and a non-empty follow card first, an
     * empty FollowUserBean is added.
     */
    private fun processAttentionData(options: HashMap<String, String>, isFirstPos: Boolean, circleRes: CircleRes) {
        // 首页插入关注卡片；分页时 attention_rec_flag 为 1 且首项为非空关注卡片时，添加空的关注卡片
        if (isFirstPos) {
            val convert = FollowUserBean.convert(circleRes)
            convert?.let { dataSource.addInfo(currentTab, it, 0) }
        } else {
            if (options["attention_rec_flag"] != "1") return
            if (dataSource.getInfos(currentTab)?.firstOrNull() as? FollowUserBean != null &&
                (dataSource.getInfos(currentTab)!!.first() as FollowUserBean).followUserInfos.isNotEmpty()) {
                dataSource.addInfo(currentTab, FollowUserBean(emptyList()))
            }
        }
    }

    // 处理 qa 数据
    private fun processFaqData() {
        // The first uninserted FAQ goes to index 3 when the list has at least 4 items. A later one
        // goes to index 13 when there are at least 15, and that ends the pass and clears the FAQ
        // list. For example, with 20 items and two new FAQs, the first lands at 3 and the second
        // at 13.
        val infos = dataSource.getInfos(currentTab)
        val faqList = dataSource.getOriginFaq(currentTab)
        faqList?.apply {
            for (i in 0 until this.size) {
                val item = this[i]
                if (item.isInserted) continue
                val list = arrayListOf<SearchResultBean>()
                list.add(item)
                if (infos!!.size >= 4 && i == 0) {
                    if (dataSource.getInfos(currentTab)
                            ?.get(3)?.eInfoType == EInfoType.QA_VEHICLE
                    ) continue
                    val bean = SearchAllBean(4, 1, list)
                    bean.eInfoType = EInfoType.QA_VEHICLE
                    dataSource.addInfo(currentTab, bean, 3)
                    item.isInserted = true
                } else if (infos.size >= 15) {
                    if (dataSource.getInfos(currentTab)
                            ?.get(13)?.eInfoType == EInfoType.QA_VEHICLE
                    ) return
                    val bean = SearchAllBean(4, 1, list)
                    bean.eInfoType = EInfoType.QA_VEHICLE
                    dataSource.addInfo(currentTab, bean, 13)
                    item.isInserted = true
                    this.clear()
                    return
                }
            }
        }
    }

    // 关注/附近 Tab 首页数据需要时切换数据源并仅重新请求一次
    internal fun reloadIfNeed(key: String, page: Int, circleRes: CircleRes): Boolean {
        if (!currentTab.isAttention() && !currentTab.isNearBy()) return false
        if (page == 1) {
            if (reloadMap[currentTab.key] == true) return false
            viewModelScope.launch(Dispatchers.Main) {
                handleFlagState(circleRes)
                loadCircleList(key)
                reloadMap[currentTab.key] = true
            }
            return true
        }
        return false
    }

    /**
     * An empty first page clears both the origin data and the shown items. An empty later page
     * signals that there is no more data. Either way, the pending completion is reported.
     */
    internal fun handleEmpty(page: Int) {
        if (page == 1) {
            dataSource.resetOrigin(currentTab)
            dataSource.resetInfos(currentTab)
        } else {
            _noMoreData.postValue(true)
        }
        notifyComplete()
    }

    /**
     * Each holder is armed only once per switch. A second call keeps the first
     * beforeChangeCircleRes until refresh resets shouldChangeSource.
     */
    internal fun handleFlagState(circleRes: CircleRes? = null) {
        if (currentTab.isAttention() && !attHolder.shouldChangeSource) {
            attHolder.shouldChangeSource = true
            attHolder.shouldResetPage = true
            attHolder.beforeChangeCircleRes = circleRes
        }
        if (currentTab.isNearBy() && !provHolder.shouldChangeSource) {
            provHolder.shouldChangeSource = true
            provHolder.shouldResetPage = true
            provHolder.beforeChangeCircleRes = circleRes
        }
    }

    internal fun ensureResetPageOnce() {
        if (currentTab.isAttention() && attHolder.shouldResetPage) attHolder.shouldResetPage = false
        if (currentTab.isNearBy() && provHolder.shouldResetPage) provHolder.shouldResetPage = false
    }

    /**
     * Vehicle type resolution order: the selected type's wnumber in the cached auth list, then in
     * a fresh auth list, then the device's current vehicle type. With no category mapping,
     * categoryId becomes the text "null".
     */
    private fun handleOptions(options: HashMap<String, String>) {
        options["tabKey"] = currentTab.key
        if (currentTab.isVehicle) {
            val latestType = dataSource.getLatestType(currentTab)?.value
            var wNumberObj: String? = null
            latestType?.let {
                wNumberObj =
                    authDeviceList.find { d -> d.wnumber == it }?.vehicleType?.toString()
            }
            // 缓存的认证列表中找不到时，重新获取认证列表查找
            if (wNumberObj.isNullOrBlank()) {
                val authList =
                    (ProviderManager.getProvider("/device/provider") as DeviceProvider).getAuthList().orEmpty()
                wNumberObj = latestType?.let {
                    authList.find { d -> d.wnumber == it }?.vehicleType?.toString()
                }
            }

            // 老车型不在认证车列表里，数据处理成当前选车处理
            if (wNumberObj.isNullOrBlank()) {
                wNumberObj =
                    (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentVehicleType().toString()
            }

            val vehicleType = wNumberObj
            if (!vehicleType.isNullOrBlank()) {
                val categoryId = vehicleCategoryMap?.get(vehicleType)?.subId
                options["categoryId"] = categoryId.toString()
                options["vehicleType"] = vehicleType
            }
        }

        if (mCachedOptions[currentTab.key] != null) {
            options.putAll(mCachedOptions[currentTab.key]!!)
        }

        // The hot tab sends "1" or "0" from the intelligent switch.
        if (currentTab.isHot) {
            options["aiAttention"] = if (mSwitch.isOn()) "1" else "0"
        }

        if (currentTab.isNearBy()) {
            // "1" asks for the province-level source after a switch, and "0" is the default.
            options["provinceFlag"] = if (!provHolder.shouldChangeSource) "0" else "1"
            val cachedProvAndCity = getProvinceAndCityFromSp()
            val pro = cachedProvAndCity.first
            val city = cachedProvAndCity.second

            // The saved province and city are used only if both are present. Otherwise the located
            // values are used. A missing located value becomes the text "null".
            if (pro.isNullOrEmpty() || city.isNullOrEmpty()) {
                val cachedProvinceName =
                    if (locatedProvince != null) filterProvinceAndCity(
                        locatedProvince!!
                    ) else null
                val cachedCityName =
                    if (locatedCity != null) filterProvinceAndCity(locatedCity!!) else null
                options["province"] = cachedProvinceName.toString()
                options["city"] = cachedCityName.toString()
            } else {
                options["province"] = filterProvinceAndCity(pro)
                options["city"] = filterProvinceAndCity(city)
            }

            // An unset coordinate is sent as the text "null".
            options["longitude"] = longitude.toString()
            options["latitude"] = latitude.toString()
        }
    }

    // 去掉名称中的“省”和“市”
    fun filterProvinceAndCity(name: String): String {
        return name.replace("省", "").replace("市", "")
    }

    /**
     * The account provider is resolved on the calling thread. The request itself runs in an
     * overload on an IO coroutine.
     */
    fun getRecommendUserListFromNet() {
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        viewModelScope.launch(Dispatchers.IO) {
            this@MomentsMainViewModel.getRecommendUserListFromNet(accountProvider)
        }
    }

    /**
     * Per tab key, whether the one-time first-page retry in reloadIfNeed has been used. refresh
     * sets it back to false.
     */
    private var reloadMap: HashMap<String, Boolean>

    init {
        reloadMap = HashMap()
    }

    /**
     * Separate source-switch state for the attention tab and the nearby tab.
     */
    private val attHolder = FlagStateHolder()
    private val provHolder = FlagStateHolder()


    private val _refreshComplete = MutableLiveData<Boolean>(false)
    val refreshComplete: LiveData<Boolean> = _refreshComplete

    private val _refreshRangeComplete = MutableLiveData<Boolean>(false)
    val refreshRangeComplete: LiveData<Boolean> = _refreshRangeComplete

    private val _loadMoreComplete = MutableLiveData<Boolean>()
    val loadMoreComplete: LiveData<Boolean> = _loadMoreComplete

    private val _reloadComplete = MutableLiveData<Boolean>()
    val reloadComplete: LiveData<Boolean> = _reloadComplete

    internal val _noMoreData = MutableLiveData<Boolean>(false)
    val noMoreData: LiveData<Boolean> = _noMoreData

    private val _needLocation = MutableLiveData<Boolean>(false)
    val needLocation: LiveData<Boolean> = _needLocation

    private val _showMsgDot = MutableLiveData<Boolean>(false)
    val showMsgDot: LiveData<Boolean> = _showMsgDot

    fun setShowDot(visible: Boolean = false) {
        _showMsgDot.value = visible
    }

    /**
     * Set by the starting call and cleared by notifyComplete. They tell which completion LiveData
     * to post.
     */
    internal var isRefresh = false
    internal var isRefreshRange = false
    private var isLoadMore = false
    private var isReload = false

    private val _swipeRefresh = MutableLiveData<SwipeRefreshResult>()
    val swipeRefresh: LiveData<SwipeRefreshResult> = _swipeRefresh

    /**
     * Only one of range refresh, refresh or load more is reported per call, in that priority. Both
     * refresh branches return before the reload check, so a pending reload flag stays set until a
     * call with neither refresh flag.
     */
    internal fun notifyComplete(isRequestSuccess: Boolean = true) {
        if (isRefreshRange) {
            this.isRefreshRange = false
            _refreshRangeComplete.postValue(true)
            _swipeRefresh.postValue(
                SwipeRefreshResult(
                    ERefreshWay.Refresh,
                    if (isRequestSuccess) TrackEvent.EBooleanValue.True else TrackEvent.EBooleanValue.False
                )
            )
            return
        } else if (isRefresh) {
            this.isRefresh = false
            _refreshComplete.postValue(true)
            _swipeRefresh.postValue(
                SwipeRefreshResult(
                    ERefreshWay.Refresh,
                    if (isRequestSuccess) TrackEvent.EBooleanValue.True else TrackEvent.EBooleanValue.False
                )
            )
            return
        } else if (isLoadMore) {
            this.isLoadMore = false
            _loadMoreComplete.postValue(true)
            _swipeRefresh.postValue(
                SwipeRefreshResult(
                    ERefreshWay.LoadMore,
                    if (isRequestSuccess) TrackEvent.EBooleanValue.True else TrackEvent.EBooleanValue.False
                )
            )
        }

        if (isReload) {
            this.isReload = false
            _reloadComplete.postValue(true)
        }
    }


    private var browseCountDownJob: Job? = null

    /**
     * Runs after the fields declared above are initialized, so loading starts as soon as the view
     * model is created.
     */
    init {
        loadData()
    }

    /**
     * Finds the first type 4 search card whose first item matches the FAQ id and info type, and
     * removes that FAQ from the origin list. If nothing matches, index stays -1 and is still
     * passed to the data source.
     */
    fun deleteQuestionDetail(event: QaDetailDeleteEvent) {
        dataSource.getInfos(currentTab)?.let {
            var index = -1
            for ((i, item) in it.withIndex()) {
                if (item is SearchAllBean && item.type == 4) {
                    val qa = item.data[0] as SearchQuestionBean
                    if (qa.id == event.faq_id && qa.faq_info_type == event.faq_info_type) {
                        dataSource.removeOriginFaq(currentTab, qa)
                        index = i
                        break
                    }
                }
            }
            dataSource.setSpecialTabInfo(currentTab, index, null)
            dataSource.postSpecialTabUpdate(currentTab, index)
        }
    }

    /**
     * Only Post items are matched by circleId. When none matches, index -1 is passed on.
     */
    fun deleteCircle(circleId: String) {
        dataSource.getInfos(currentTab)?.let {
            val index = it.indexOfFirst { item ->
                (item as? Post)?.circleId == circleId
            }
            dataSource.setSpecialTabInfo(currentTab, index, null)
            dataSource.postSpecialTabUpdate(currentTab, index)
        }
    }

    /**
     * Updates the circle object in place, setting only the flags that the event carries. The hide
     * state goes to the data source even when no circle with this id is found.
     */
    fun manageCircle(event: ManageCircleEvent) {
        getCircleById(event.circleId)?.let {
            event.isTop?.let { top ->
                it.top = if (top) "1" else "0"
            }
            event.isBest?.let { best ->
                it.best = if (best) "1" else "0"
            }
            event.isGlobal?.let { global ->
                it.global = if (global) "1" else "0"
            }
            event.isHide?.let { hide ->
                it.hide = if (hide) 1 else 0
            }
        }

        event.isHide?.let {
            dataSource.updateHideInfo(event.circleId, it)
        }
    }

    /**
     * Blank or missing values are ignored. Otherwise the pair is saved for handleOptions, and a
     * DoubleClickEvent for the current tab is emitted, if a tab is selected.
     */
    fun onCityChanged(province: String?, city: String?) {
        if (province == null || province.isEmpty() ||
            city == null || city.isEmpty()
        ) return
        // 本地保存省市
        SPHelper.putString("province", province)
        SPHelper.putString("city", city)

        viewModelScope.launch(Dispatchers.IO) {
            getCurrentTabId()?.apply {
                val event: IMomentEvent = DoubleClickEvent(this)
                EventFlow.emit(event)
            }
        }
    }

    /**
     * Returns the province and city last saved by onCityChanged.
     */
    fun getProvinceAndCityFromSp(): Pair<String, String> {
        val provinceName = SPHelper.getString("province")
        val cityName = SPHelper.getString("city")
        return Pair(provinceName, cityName)
    }

    /**
     * Blocks an IO coroutine until the first emission. A failure is only logged and is not
     * retried.
     */
    fun completeTask(taskId: String, taskType: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                MomentApiSourceNew.completeTask(taskId, taskType).blockingFirst()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * With both a key and an extra, this stores the task and parses it. With only a key, it reuses
     * the extra stored for that key. For example, taskIds ["a","b"] with stayTime 3 waits 3000 ms
     * and then completes both, but only if the stored task still has this key.
     */
    fun startTaskBrowseCountDown(tabKey: String?, extra: String?) {
        if (!tabKey.isNullOrEmpty() && !extra.isNullOrEmpty()) {
            // 取消之前的倒计时
            browseCountDownJob?.cancel()

            // 存储页签相关的任务信息
            setTask(tabKey, extra)

            // Malformed JSON is only logged, and the task stays stored. A missing taskInfo also
            // leaves the task stored without starting a countdown.
            try {
                val jsonObject = JSONObject(extra)
                val taskInfo = jsonObject.optJSONObject("taskInfo")
                if (taskInfo != null) {
                    val taskAction = taskInfo.optString("taskAction", "view")
                    val taskIds = taskInfo.optJSONArray("taskIds")
                    // taskAction defaults to "view" and stayTime to 2 seconds when absent.
                    val stayTime = taskInfo.optInt("stayTime", 2)

                    // 仅当 taskIds 非空且 taskAction 为 "view" 时才开始倒计时
                    if (taskAction == "view" && taskIds != null && taskIds.length() > 0) {
                        browseCountDownJob = viewModelScope.launch {
                            delay(stayTime * 1000L)
                            if (isCurrentKey(tabKey)) {
                                for (i in 0 until taskIds.length()) {
                                    completeTask(taskIds.optString(i), taskAction)
                                }
                            }
                            // Cleared after the delay whether or not the ids were completed.
                            clearTask()
                        }
                    } else {
                        // 不满足条件，清除任务信息
                        clearTask()
                    }
                }
            } catch (e: JSONException) {
                LogUtils.d("startTaskBrowseCountDown", "解析 extra 失败: ${e.message}")
            }
        } else if (!tabKey.isNullOrEmpty()) {
            // Reuses the extra saved under this key, for example when the same tab is shown again.
            // A different key gives null, and nothing starts.
            val extra = getTaskValueByKey(tabKey)
            if (!extra.isNullOrEmpty()) {
                // 取消之前的倒计时
                browseCountDownJob?.cancel()

                // 解析 extra
                try {
                    val jsonObject = JSONObject(extra)
                    val taskInfo = jsonObject.optJSONObject("taskInfo")
                    if (taskInfo != null) {
                        val taskAction = taskInfo.optString("taskAction", "view")
                        val taskIds = taskInfo.optJSONArray("taskIds")
                        val stayTime = taskInfo.optInt("stayTime", 2)
                        // 仅当 taskIds 非空且 taskAction 为 "view" 时才开始倒计时
                        if (taskAction == "view" && taskIds != null && taskIds.length() > 0) {
                            // Same countdown as above: wait stayTime seconds, complete each id if
                            // this key is still current, then clear the task.
                            browseCountDownJob = viewModelScope.launch {
                                delay(stayTime * 1000L)
                                if (isCurrentKey(tabKey)) {
                                    for (i in 0 until taskIds.length()) {
                                        completeTask(taskIds.optString(i), taskAction)
                                    }
                                }
                                clearTask()
                            }
                        } else {
                            // 不满足条件，清除任务信息
                            clearTask()
                        }
                    }
                } catch (e: JSONException) {
                    LogUtils.d("startTaskBrowseCountDown", "解析 extra 失败: ${e.message}")
                }
            }
        }
    }
}
