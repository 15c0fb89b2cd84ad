/*
 * Drives a top navigation bar for vehicle control: it builds the tab list from a device's entrance
 * config, keeps red-badge state for the Theme and Member tabs, and passes alpha, icon visibility,
 * parent-fragment lifecycle and theme sub-tab switch events to observers. fetchTabConfig records
 * the device and then, in one coroutine, loads the config, queries the theme version and computes
 * the member badge, in that order. Every badge change goes through setTabBadgeState.
 * refreshTopGuideConfig compares the cached config with a freshly fetched one.
 */
package cn.valsaro.device.topguide

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.network.TopGuideApiSource
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.tools.util.DateUtils

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valsaro.logger.NBlog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TopGuideDeviceDetailViewModel : ViewModel() {
    // 车控顶导栏tab
    private val _tabList = MutableLiveData<List<TopGuideTab>>()

    // 是否支持车控顶导栏
    private val _supportTopGuide = MutableLiveData<Boolean>()

    // 车机icon是否展示
    private val _isDeviceIconVisible = MutableLiveData<Boolean>(true)
    val isDeviceIconVisible: LiveData<Boolean> get() = _isDeviceIconVisible

    // 车机icon透明度
    private val _alpha = MutableLiveData<Float>(1.0f)
    val alpha: LiveData<Float> get() = _alpha

    // 当前选中的设备
    lateinit var currentDevice: DeviceBean

    // 车控顶导栏tab红点状态
    private val _tabBadgeState = MutableLiveData<Pair<TopGuideTab,Boolean>>()

    /**
     * With replay = 1, a collector that subscribes late still gets the last switch event. Each map
     * carries the eventId added by sendSwitchThemeSubTabEvent, so a collector can check it against
     * processedEventIds to skip a replayed event.
     */
    private val _switchThemeSubTabEvent = MutableSharedFlow<Map<String, Any>>(
        replay = 1,
        extraBufferCapacity = 0
    )
    /**
     * 数据是否加载完成
     * */
    private val _isContentLoaded = MutableStateFlow(false)
    /**
     * 数据是否加载完成
     * */
    val isContentLoaded: StateFlow<Boolean> = _isContentLoaded.asStateFlow()

    // 记录已经处理过的事件ID
    val processedEventIds = mutableSetOf<String>()

    /**
     * Resolved once when the view model is built. If the route returns another type, the cast
     * throws during construction.
     */
    private val provider: AccountProvider =
        ProviderManager.getProvider("/account/provider/account") as AccountProvider

    /**
     * 获取tab配置
     */
    fun fetchTabConfig(deviceBean: DeviceBean){
        // Assigned before launching, so the value is set synchronously. Reading currentDevice
        // before the first call to fetchTabConfig throws UninitializedPropertyAccessException.
        currentDevice = deviceBean
        viewModelScope.launch{
            fetchTopGuideConfig(deviceBean)
            val uid = provider.getUID()
            // wnumber may be null. In that case fetchThemeVersion logs and returns without
            // touching the badge.
            fetchThemeVersion(uid, deviceBean.wnumber)
            fetchMemberActiveStatus()
        }
    }

    /**
     * 获取顶导栏配置
     */
    private suspend  fun fetchTopGuideConfig(deviceBean: DeviceBean) {
        val uid = provider.getUID()
        // If the repository returns null, nothing is posted and both the support flag and the tabs
        // keep their previous values. Vehicle is always first. For example, theme true and member
        // false gives [Vehicle, Theme].
        TopGuideConfigRepository.queryDeviceTopGuideConfig(uid, deviceBean)?.let { preloadConfig ->
            val tabs = mutableListOf<TopGuideTab>().apply {
                add(TopGuideTab.Vehicle)
                if (preloadConfig.isHasTheme) add(TopGuideTab.Theme)
                if (preloadConfig.isHasMember) add(TopGuideTab.Member)
            }
            _supportTopGuide.postValue(preloadConfig.isHasTopGuide)
            updateTabList(tabs, TopGuideConfigRepository.getInstrumentTypeId(deviceBean.wnumber))
        }
    }

    /**
     *  更新车控顶导栏配置
     */
    fun refreshTopGuideConfig(deviceBean: DeviceBean) {
        viewModelScope.launch {
            // Read before the fetch, so the comparisons below see the state from before this
            // refresh.
            val oldTopGuideConfig =
                TopGuideConfigRepository.getTopGuideTabConfig(deviceBean.wnumber)
            TopGuideConfigRepository.fetchAndCacheEntranceConfig(
                provider.getUID(),
                deviceBean,
            ) { newConfig ->
                val tabs = mutableListOf<TopGuideTab>().apply {
                    add(TopGuideTab.Vehicle)
                    if (newConfig.isHasTheme) add(TopGuideTab.Theme)
                    if (newConfig.isHasMember) add(TopGuideTab.Member)
                }
                // Only a flip of the support flag posts the retry event. When there was no earlier
                // config, nothing is posted.
                if (oldTopGuideConfig != null && oldTopGuideConfig.isHasTopGuide != newConfig.isHasTopGuide) {
                    LiveEventBus.get<Boolean>("event_load_config_retry").post(true)
                }
                // Tabs are republished only when the new config supports the bar and either
                // themeShow or vipShow changed. The tab list itself is still built from isHasTheme
                // and isHasMember.
                if (newConfig.isHasTopGuide && oldTopGuideConfig != null
                    && (oldTopGuideConfig.themeShow != newConfig.themeShow
                            || oldTopGuideConfig.vipShow != newConfig.vipShow)
                ) {
                    updateTabList(
                        tabs,
                        TopGuideConfigRepository.getInstrumentTypeId(deviceBean.wnumber)
                    )
                }
            }
        }
    }

    /**
     * 更新车控顶导栏tab配置
     */
    fun updateTabList(list: List<TopGuideTab>, instrumentTypeId: Int) {
        // postValue may be called from any thread. If several posts happen before the main thread
        // dispatches, observers receive only the last list.
        _tabList.postValue(list)
        TopGuideConfigRepository.trackExpo(
            instrumentTypeId,
            list
        )
    }

    /**
     * 查询主题是否有新版本，更新主题tab红点
     */
    private suspend fun fetchThemeVersion(uid: String, wnumber: String?) {
        // Overseas builds skip both the request and the badge update.
        if (NBAppConfig.isOverseas()) {
            return
        }
        if (wnumber == null) {
            Log.e(TAG, "fetchThemeVersion: wnumber is null")
            return
        }
        // A missing data object counts as no new version, so the badge is turned off. A failure
        // only logs and leaves the badge unchanged.
        runCatching {
            TopGuideApiSource.getThemeVersion(uid, wnumber)
        }.onSuccess { response ->
            setTabBadgeState(TopGuideTab.Theme, response.data?.isHasNewVersion ?: false)
        }.onFailure { error ->
            Log.e(TAG, "fetchThemeVersion: uid:$uid,wnumber:$wnumber,error: ${error.message}")
        }
    }

    /**
     * 车辆激活当天且未标记会员已激活时显示会员tab红点
     */
    private fun fetchMemberActiveStatus() {
        // A null activation time becomes -1L. The server time is divided by 1000 before both
        // values go to isSameDay. The badge shows only on the same day and only while the VIP flag
        // is still false.
        val vehicleActivateTime =
            (ProviderManager.getProvider("/device/provider") as DeviceProvider).getVehicleActivateTime() ?: -1L
        val vipActiveFlag =
            (ProviderManager.getProvider("/device/provider") as DeviceProvider).getVIPActiveFlag()
        val sameDay = DateUtils.isSameDay(
            vehicleActivateTime,
            DynamicConfigManager.getInstance().getServerTime() / 1000
        )
        setTabBadgeState(TopGuideTab.Member, sameDay && !vipActiveFlag)
    }

    fun observeSupportTopGuide() = _supportTopGuide as LiveData<Boolean>
    fun observeTabList() = _tabList as LiveData<List<TopGuideTab>>

    /**
     * Uses setValue, so callers must be on the main thread.
     */
    fun setAlpha(alpha: Float) {
        _alpha.value = alpha
    }


    fun setTabBadgeState(topGuideTab: TopGuideTab,isVisible: Boolean){
        // Switching to Main lets background coroutines, such as the network callbacks, update the
        // badge, because setValue requires the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            // 更新车控顶导栏tab红点状态
            _tabBadgeState.value = Pair(topGuideTab,isVisible)
        }
    }

    /**
     * 清除主题商店红点接口
     */
    fun clearThemeBadge(wnumber: String?) {
        if (NBAppConfig.isOverseas()) {
            return
        }
        // Unlike fetchThemeVersion, an empty wnumber is rejected here as well as null.
        if (wnumber.isNullOrEmpty()) {
            Log.e(TAG, "clearThemeBadge: wnumber is null")
            return
        }
        (ProviderManager.getProvider("/account/provider/account") as AccountProvider)
            .let { accountProvider ->
                viewModelScope.launch {
                    runCatching {
                        TopGuideApiSource.clearThemeRedBadge(accountProvider.getUID(), wnumber)
                    }.onSuccess { response ->
                        Log.d(TAG, "clearThemeRedBadge success")
                        // The Theme badge clears only after the server call succeeds. On failure
                        // it stays visible.
                        setTabBadgeState(TopGuideTab.Theme,false)
                    }.onFailure { error ->
                        Log.e(
                            TAG,
                            "clearThemeRedBadge uid:${accountProvider.getUID()}," +
                                    "error: ${error.message}"
                        )
                    }
                }
            }
    }

    /**
     * 清除会员tab红点
     */
    fun clearMemeberBadge(){
        // Storing the flag as true makes later fetchMemberActiveStatus calls compute false, so the
        // badge stays off even on the activation day.
        setTabBadgeState(TopGuideTab.Member,false)
        (ProviderManager.getProvider("/device/provider") as DeviceProvider).setVIPActiveFlag(true)
    }

    fun observeTabBadgeState() = _tabBadgeState as LiveData<Pair<TopGuideTab,Boolean>>

    fun sendSwitchThemeSubTabEvent(params: MutableMap<String, Any>) {
        // The eventId is written into the caller's own map, so the caller sees the key afterwards.
        val eventId = java.util.UUID.randomUUID().toString()
        params["eventId"] = eventId
        viewModelScope.launch {
            NBlog.d("SwitchTabEvent", "sendSwitchThemeSubTabEvent")
            _switchThemeSubTabEvent.emit(params)
        }
    }

    fun observeSwitchThemeSubTabEvent() = _switchThemeSubTabEvent as Flow<Map<String, Any>>

    /**
     * 标记事件为已处理
     */
    fun markEventProcessed(eventId: String) {
        // Adding an id that is already present has no effect. Ids accumulate until
        // clearProcessedEvents is called.
        processedEventIds.add(eventId)
    }

    /**
     * 清除已处理事件记录
     */
    fun clearProcessedEvents() {
        processedEventIds.clear()
    }

    /**
     * 标记内容已加载完成
     */
    fun markContentLoaded() {
        NBlog.d("SwitchTabEvent", "sendSwitchThemeSubTabEvent")

        // Nothing shown here resets this to false, so it stays true for the life of the view
        // model.
        _isContentLoaded.value = true
    }

    private val parentFragmentLifecycleLiveData = MutableLiveData<Lifecycle.Event>()
    fun changeParentFragmentLifecycleEvent(event: Lifecycle.Event) {
        // Uses setValue, so this must be called on the main thread. Observers receive each event
        // as it is set.
        parentFragmentLifecycleLiveData.value = event
    }

    fun observeParentFragmentLifecycleEvent() = parentFragmentLifecycleLiveData as LiveData<Lifecycle.Event>

    companion object {
        private const val TAG = "TopGuideDeviceDetailViewModel"
    }
}
