/*
 * Hosts one moments feed tab. It reads the tab id and title from its arguments, looks up the tab
 * in the activity-scoped MomentsMainViewModel, and rebuilds its list whenever that shared model
 * signals new data, an insert position or a special item. Each rebuild takes the tab's item list
 * from the shared model and puts the configured cards (banner, operation, label, vehicle, other
 * cards) at the top, then notifies the adapter fully or partially. Refresh and load-more go
 * through the shared model, unless the fragment's own FollowViewModel intercepts them, in which
 * case the open hooks run instead. The nearby tab also gates its content on location permission
 * and GPS: it shows a placeholder, or starts a one-shot location fix that feeds the shared model.
 * Events from EventFlow and NBEvent drive double-tap refresh, follow-state sync, header removal
 * and road-book checks, and visible items are reported for exposure through FeedTracker.
 */
package cn.valsaro.moment.flow

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.event.UpdateFollowEvent
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.event.NBEvent
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.location.NBLocationChangeListener
import cn.valsaro.moment.MomentsMainViewModel
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSourceNew
import cn.valsaro.moment.data.bean.BannerBean
import cn.valsaro.moment.data.bean.BigCardBean
import cn.valsaro.moment.data.bean.FollowUserBean
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.LabelCardBean
import cn.valsaro.moment.data.bean.OperationBean
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.data.bean.RecommendUserBean
import cn.valsaro.moment.data.bean.RoadBook
import cn.valsaro.moment.data.bean.RoadBookBean
import cn.valsaro.moment.data.bean.SmallCardBean
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.data.bean.TopicBean
import cn.valsaro.moment.data.bean.VechicleBean
import cn.valsaro.moment.data.bean.isNearBy
import cn.valsaro.moment.databinding.FragmentMomentsBinding
import cn.valsaro.moment.databinding.LayoutMomentLocationBinding
import cn.valsaro.moment.subject.data.Subject
import cn.valsaro.moment.track.EFeedPage
import cn.valsaro.moment.track.EYYPage
import cn.valsaro.moment.track.ExposureFeed
import cn.valsaro.moment.track.FeedTracker
import cn.valsaro.moment.track.SpecialSubjectExposure
import cn.valsaro.moment.util.ClearFollowHeaderEvent
import cn.valsaro.moment.util.DoubleClickEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.QaDetailDeleteEvent
import cn.valsaro.moment.util.RoadBookCheckEvent
import cn.valsaro.moment.util.SPHelper
import cn.valsaro.moment.util.VehicleTabChangeEvent
import cn.valsaro.moment.util.isHalfVisible
import cn.valsaro.tools.util.EmptyUtils
import cn.valsaro.tools.util.SysSettingUtils
import cn.valsaro.tools.util.isNetworkAvailable
import cn.valsaro.tools.util.isTrue
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import java.util.ConcurrentModificationException
import kotlin.collections.getOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "MomentsFollowFragment"

/**
 * Open so that subclasses can override getSubjectRequestKey, handleEvent and scrollDown. They can
 * also fill the empty hooks, which run when mViewModel.isIntercept routes refresh, load-more or
 * reload away from the shared model.
 */
open class MomentsFollowFragment : BaseFragment<FragmentMomentsBinding>() {
    /**
     * Shared by every tab of the activity and holds per-tab data keyed by tabId. It has a single
     * followViewModel slot, so each tab reassigns it with its own mViewModel whenever that tab
     * becomes the one acting.
     */
    private val mMainViewModel: MomentsMainViewModel by activityViewModels()
    /**
     * Bound to the layout in initView. Its isIntercept flag makes updates return early and sends
     * refresh and load-more to the open hooks instead of the shared model.
     */
    internal val mViewModel: FollowViewModel by viewModels()
    /**
     * Resolved in initView from tabId. It stays null when the shared model has no tab for that id,
     * and then the nearby and vehicle behaviour is never switched on.
     */
    private var mTab: Tab? = null

    private var hasSent = false
    /**
     * Copied from Tab.isVehicle. It enables the latest-type observers, the follow-state update on
     * the choice list, and the restoring of currentVehiclePos.
     */
    private var isVehiclePage = false
    /**
     * Makes checkEmpty skip the very first full rebuild, so the empty layout is not shown before
     * any data can have arrived.
     */
    private var isFirstTimeIn = true

    private val mTracker: FeedTracker = FeedTracker()

    /**
     * Filled from the fragment arguments and left empty when the argument is missing. Every
     * shared-model lookup uses it, and isInCurrentTab compares it with the current tab id to
     * decide which tab reacts to shared signals.
     */
    private var tabId: String = ""
    private var tabTitle: String = ""

    companion object {
        const val KEY_TAB_ID = "key_tab_id"
        const val KEY_TAB_TITLE = "key_tab_title"

        /**
         * Stores the id and title in the arguments so they survive fragment recreation. initView
         * reads them back before anything else runs.
         */
        fun newInstance(tabId: String, title: String) = MomentsFollowFragment().also {
            it.arguments = Bundle().apply {
                putString(KEY_TAB_ID, tabId)
                putString(KEY_TAB_TITLE, title)
            }
        }
    }

    /**
     * Returns an empty key when the tab was not resolved.
     */
    open fun getSubjectRequestKey(): String {
        return mTab?.key ?: ""
    }

    override fun initView() {

        // Arguments must be read first, because every lookup and observer below is keyed by tabId.
        arguments?.getString(KEY_TAB_ID)?.let { tabId = it }
        arguments?.getString(KEY_TAB_TITLE)?.let { tabTitle = it }

        mMainViewModel.followViewModel = mViewModel

        // When the device is offline at start, the reload layout is shown. That step also
        // subscribes to reloadComplete and wires the reload button.
        if (!isNetworkAvailable(context)) {
            showLoadErrorLayout()
        }

        binding.lifecycleOwner = this
        binding.viewModel = mViewModel

        mMainViewModel.getTabById(tabId)?.let {
            mTab = it
            isVehiclePage = it.isVehicle
            // The sub tab starts hidden; observeAlpha shows it once the shared alpha reaches
            // exactly 1f.
            mViewModel.setSubTabVisible(false)
            // Only the nearby tab listens for needLocation permission requests.
            if (it.isNearBy()) {
                addLocationObserver()
            }
        }

        // The emitted value is an insert position: 0 means a full rebuild, and any other value
        // means a single item was inserted at that position.
        mMainViewModel.getTabUpdatePos(tabId)?.observe(this@MomentsFollowFragment) {
            updateRecyclerView(binding.recyclerView, it)
        }

        // The observer switches which list is visible, then always fully rebuilds the main list.
        mMainViewModel.getTabLatest(tabId)?.observe(this@MomentsFollowFragment, observer)

        mMainViewModel.getSpecialTabUpdate(tabId)?.observe(this@MomentsFollowFragment) {
            updateSpecialItem(binding.recyclerView, it)
        }

        handleSwipeRefresh()
        handleEvent()
        handleNBEvent()
        observeAlpha()

        // Returns immediately on non-vehicle pages.
        observeLastType()
    }

    /**
     * Takes back the shared followViewModel slot, which another tab may have claimed. It also
     * re-checks nearby permission and GPS, since the user may be returning from settings, and ends
     * any refresh animation still running.
     */
    override fun onResume() {
        super.onResume()
        mMainViewModel.followViewModel = mViewModel
        checkAndLoadNearbyData()

        if (binding.swipeRefresh.isRefreshing) {
            binding.swipeRefresh.finishRefresh()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding does anything here; becoming visible again starts no tracking from this
        // method.
        if (hidden) {
            mTracker.cancelExposure()
        }
    }

    override fun onPause() {
        super.onPause()

        mTracker.cancelExposure()
    }

    /**
     * Called from outside to make this tab's view model the active one. The isAdded guard keeps
     * the activity-scoped model from being touched while the fragment is detached.
     */
    fun setSelfViewModel() {
        if (isAdded) {
            mMainViewModel.followViewModel = mViewModel
        }
    }

    /**
     * Only the exact values 0f and 1f act: 0f hides the sub tab and clears the top padding, and 1f
     * shows it. Values in between leave the current state unchanged.
     */
    private fun observeAlpha() {
        mMainViewModel.alpha.observe(this) {
            if (it.equals(0f)) {
                mViewModel.setSubTabVisible(false)
                mViewModel.setTopPadding(0)
            }
            if (it.equals(1f)) {
                mViewModel.setSubTabVisible(true)
            }
        }
    }

    /**
     * Vehicle pages only. It mirrors the latest selection into the shared model and marks tvNew as
     * selected when true, or tvChoice when false.
     */
    private fun observeLatest() {
        if (!isVehiclePage) return
        mViewModel.isLatestSelected.observe(this) {
            mMainViewModel.setLatestTabSelected(it)
            binding.tvNew.isSelected = it
            binding.tvChoice.isSelected = !it
        }
    }

    /**
     * Mirrors the latest-type selection into the shared model. A VehicleTabChangeEvent sets it
     * through setLatestTypeSelected.
     */
    private fun observeLastType() {
        if (!isVehiclePage) return
        mViewModel.isLatestTypeSelected.observe(this) {
            mMainViewModel.setLatestTypeTabSelected(it)
        }
    }

    /**
     * true shows the main list and false shows the choice list. In both cases the main list is
     * rebuilt from position 0 afterwards.
     */
    private val observer: Observer<Boolean> = Observer {
        if (it) {
            binding.recyclerViewChoice.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        } else {
            binding.recyclerViewChoice.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        }
        resetContent()
    }

    /**
     * Each true emission starts the permission flow. The settings button listener is set on every
     * emission, whatever its value.
     */
    private fun addLocationObserver() {
        mMainViewModel.needLocation.observe(this) {
            if (it) {
                handlePermission()
            }
            binding.recyclerViewNearby.btnToSetting.setOnClickListener {
                toLocationSetting()
            }
        }
    }

    /**
     * Returns for non-nearby or unresolved tabs. A missing permission or disabled GPS shows the
     * placeholder instead. When context is null both checks are skipped. A new location fix starts
     * only while the main list is null or empty (which includes before the adapter exists), so
     * existing content is not reloaded on each resume.
     */
    private fun checkAndLoadNearbyData() {
        val tab = mTab ?: return
        if (!tab.isNearBy()) return
        context?.run {
            if (!isLocationPermissionGranted(this)) {
                showNoLocationContent()
                return
            }
            if (!SysSettingUtils.isGpsEnabled(this)) {
                showNoLocationContent()
                return
            }
        }
        val adapter = binding.recyclerView.adapter as? MomentsAdapter
        if (EmptyUtils.isNullOrEmpty(adapter?.list)) {
            binding.recyclerViewNearby.root.visibility = View.GONE
            location()
        }
    }

    /**
     * Shared-model signals reach every tab, so this check keeps the other tabs from reacting to
     * them.
     */
    private fun isInCurrentTab(): Boolean {
        return tabId == mMainViewModel.getCurrentTabId()
    }

    private fun showLoadErrorLayout() {
        binding.layoutNoNetwork.root.visibility = View.VISIBLE
        binding.recyclerViewEmpty.root.visibility = View.GONE
        // Registered on every call. A reload rebuilds the list only in the current tab.
        mMainViewModel.reloadComplete.observe(this) {
            LogUtils.d("tabId: $tabId, cur: ${mMainViewModel.getCurrentTabId()}")
            if (it && isInCurrentTab()) {
                resetContent()
            }
        }
        binding.layoutNoNetwork.tvReload.safeClick {
            // The reload is requested only when checkNetwork passes, and the onReload hook runs
            // right after the shared model's reload call.
            if (checkNetwork()) {
                mMainViewModel.reload()
                onReload()
            }
        }
    }

    private fun resetContent() {
        updateRecyclerView(binding.recyclerView, 0)
    }

    /**
     * Keeps the existing cards and notifies from position 1 onward, so position 0 is not redrawn
     * by this path.
     */
    private fun resetRangeContent() {
        updateRangeRecyclerView(binding.recyclerView, 1)
    }

    fun hideLoadErrorLayout() {
        binding.layoutNoNetwork.root.visibility = View.GONE
    }

    /**
     * The collector runs in lifecycleScope, so it ends with the fragment's lifecycle. Subclasses
     * may override it to handle events differently.
     */
    open fun handleEvent() {
        lifecycleScope.launch {
            EventFlow.collect { event ->
                when (event) {
                    is DoubleClickEvent -> {
                        if (tabId == event.tabId) {
                            handleTabDoubleClick()
                        }
                    }
                    is QaDetailDeleteEvent -> mMainViewModel.deleteQuestionDetail(event)
                    is ClearFollowHeaderEvent -> {
                        clearFollowHeader()
                    }
                    is VehicleTabChangeEvent -> {
                        // The from value selects the action. -1 and 4 are ignored. 1 scrolls to
                        // the top, shows the refresh animation only, and runs
                        // refreshAfterTabChange. Any other value stores event.sn as the selected
                        // latest type.
                        if (event.from == -1) {
                            return@collect
                        }
                        if (event.from == 1) {
                            handleRefreshOnly()
                            // Runs in its own coroutine so that a suspending refresh does not hold
                            // up the collection of later events.
                            lifecycleScope.launch {
                                refreshAfterTabChange(event)
                            }
                            return@collect
                        }
                        if (event.from == 4){
                            return@collect
                        }
                        mViewModel.setLatestTypeSelected(event.sn)
                    }
                    is RoadBookCheckEvent -> {
                        // The index comes from the emitted position. getRoadBooKInfo still returns
                        // unless this is the current tab.
                        getRoadBooKInfo(event.index)
                    }
                }

            }
        }
    }

    /**
     * Removes only the first FollowUserBean in the main list. It does nothing when the list is
     * empty or has no such item.
     */
    private fun clearFollowHeader() {
        (binding.recyclerView.adapter as? MomentsAdapter)?.run {
            if (list.isEmpty()) {
                return
            }
            val index = list.indexOfFirst {
                it is FollowUserBean
            }
            if (index == -1) {
                return
            }
            removeAt(index)
        }
    }

    /**
     * 处理NBEvent
     */
    private fun handleNBEvent() = lifecycleScope.launch {
        // Only UpdateFollowEvent is handled; every other event type falls through the when.
        NBEvent.receive { event ->
            when (event) {
                is UpdateFollowEvent -> {
                    LogUtils.d("update follow event $event")
                    updateFollowInfo(event)
                }
            }
        }
    }

    /**
     * Sets hasFollowed on every Post by that uid in the main list, and also in the choice list on
     * vehicle pages. The Post objects are changed in place, and no adapter notification is issued
     * here.
     */
    private fun updateFollowInfo(event: UpdateFollowEvent) {

        binding.recyclerView.let { recyclerView ->
            val adapter = recyclerView.adapter as? MomentsAdapter
            adapter?.let {
                val posts = it.list.filterIsInstance(Post::class.java)
                posts.forEach { post ->
                    if (post.uId == event.uid) {
                        post.userInfo.hasFollowed = event.isFollow
                    }
                }
            }
        }

        if (isVehiclePage) {
            binding.recyclerViewChoice.let { recyclerView ->
                val adapter = recyclerView.adapter as? MomentsAdapter
                adapter?.let {
                    val posts = it.list.filterIsInstance(Post::class.java)
                    posts.forEach { post ->
                        if (post.uId == event.uid) {
                            post.userInfo.hasFollowed = event.isFollow
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls to the top (the choice list only when it is visible), then autoRefresh fires the
     * refresh listener set up in handleSwipeRefresh, the same path as a pull.
     */
    private fun handleTabDoubleClick() {
        binding.recyclerView.scrollToPosition(0)
        if (binding.recyclerViewChoice.visibility == View.VISIBLE) {
            binding.recyclerViewChoice.scrollToPosition(0)
        }
        binding.swipeRefresh.autoRefresh()
    }

    /**
     * Plays the refresh animation without calling the refresh listener. finishRefreshOnly ends it.
     */
    private fun handleRefreshOnly() {
        binding.recyclerView.scrollToPosition(0)
        binding.swipeRefresh.autoRefreshAnimationOnly()
    }

    internal fun finishRefreshOnly() {
        binding.swipeRefresh.finishRefresh()
    }

    /**
     * With pos 0 the list is fully rebuilt: the tab's list is taken from the shared model, all
     * card types are stripped and then re-inserted in config order from index 0, and the adapter
     * is notified with notifyDataSetChanged. With pos above 0 the existing cards are kept, and
     * only the item at pos, shifted by any cards just inserted, is notified as inserted.
     */
    private fun updateRecyclerView(
        recyclerView: RecyclerView,
        pos: Int,
        isChoice: Boolean = false
    ) {
        // Creates the adapter first, so the MomentsAdapter cast further down holds even on the
        // first call.
        setupRecyclerView(recyclerView)
        // When intercepting, a subclass supplies the content, so the shared data is not applied.
        if (mViewModel.isIntercept) return
        val adapter = recyclerView.adapter
        // When offline, the current content and layouts are left as they are.
        if (!isNetworkAvailable(context)) return
        hideLoadErrorLayout()
        val momentsAdapter = adapter as MomentsAdapter
        LogUtils.d("update recyclerview in tab: $tabId")
        // When the shared model has no list for this tab, the adapter keeps its previous list.
        mMainViewModel.getTabInfos(tabId)?.let {
            momentsAdapter.list = it
        }
        var insertIndex = 0
        if (pos == 0) { // 全部更新
            try {
                momentsAdapter.list.removeIf {
                    it is BannerBean || it is OperationBean || it is TopicBean || it is VechicleBean
                            || it is BigCardBean || it is LabelCardBean || it is SmallCardBean
                }
            } catch (e: ConcurrentModificationException) {
                Log.d(MomentsFollowFragment::class.java.simpleName, "updateRecyclerView list removeIf " +
                        "ConcurrentModificationException")
            }
        }
        // Cards are re-inserted only when none are present. On a partial update with cards already
        // in place, nothing is added and insertIndex stays 0.
        val find = momentsAdapter.list.firstOrNull {
            it is BannerBean || it is OperationBean || it is TopicBean || it is VechicleBean
                    || it is BigCardBean || it is LabelCardBean || it is SmallCardBean
        }
        if (find == null) {
            // Each card goes in at insertIndex, which then grows, so the config order is kept at
            // the top: a config of [banner, label] makes the list start with BannerBean and then
            // TopicBean. Unknown types are skipped.
            mMainViewModel.getTabConfigInfos(tabId)?.forEachIndexed { index, item ->
                when (item.type) {
                    "otherCard" -> {
                        // Layout 1 makes a big card; any other layout value makes a small card.
                        val info: Info = if (item.layout != 1) {
                            SmallCardBean(item)
                        } else {
                            BigCardBean(item)
                        }
                        momentsAdapter.list.add(insertIndex, info)
                        insertIndex++
                    }
                    "banner" -> {
                        momentsAdapter.list.add(insertIndex, BannerBean(item))
                        insertIndex++
                    }
                    "labelCard" -> {
                        momentsAdapter.list.add(insertIndex, LabelCardBean(item))
                        insertIndex++
                    }
                    "operation" -> {
                        momentsAdapter.list.add(insertIndex, OperationBean(item))
                        insertIndex++
                    }
                    "label" -> {
                        momentsAdapter.list.add(insertIndex, TopicBean(item))
                        insertIndex++
                    }
                    "vehicle" -> {
                        // The vehicle card is added, and insertIndex advanced, only when convert
                        // returns a non-null bean.
                        VechicleBean.convert(
                            (ProviderManager.getProvider("/device/provider") as DeviceProvider).getAuthList().orEmpty(),
                            mMainViewModel.vehicleCategoryMap
                        )?.let {
                            momentsAdapter.list.add(insertIndex, it)
                            insertIndex++
                        }
                    }
                    "roadBook" -> {
                        // The road book is fetched asynchronously and is placed at the item's
                        // config index, not at insertIndex.
                        lifecycleScope.launch {
                            getRoadBooKInfo(index)
                        }
                    }
                }
            }
        }
        momentsAdapter.originCircles = mMainViewModel.getOriginDataById(tabId)

        // Only full rebuilds update the empty layout.
        if (pos == 0) {
            checkEmpty(momentsAdapter.list)
        }
        if (pos == 0) {
            if (isVehiclePage) {
                // Vehicle pages restore the last selected vehicle type before the full redraw.
                momentsAdapter.currentVehiclePos = mMainViewModel.getLastestType()
            }
            momentsAdapter.notifyDataSetChanged()
            onListDataLoaded()
        } else {
            // Example: with pos 3 and two cards just inserted, position 5 is notified. With cards
            // already present, insertIndex is 0 and pos itself is notified.
            momentsAdapter.notifyItemInserted(pos + insertIndex)
        }
    }

    /**
     * Builds the list the same way as updateRecyclerView, but always restores currentVehiclePos on
     * vehicle pages. For fromPos above 0 it marks fromPos through the end as changed instead of
     * inserted.
     */
    private fun updateRangeRecyclerView(
        recyclerView: RecyclerView,
        fromPos: Int,
        isChoice: Boolean = false
    ) {
        setupRecyclerView(recyclerView)
        if (mViewModel.isIntercept) return
        val adapter = recyclerView.adapter
        if (!isNetworkAvailable(context)) return
        hideLoadErrorLayout()
        val momentsAdapter = adapter as MomentsAdapter
        LogUtils.d("update recyclerview in tab: $tabId")
        mMainViewModel.getTabInfos(tabId)?.let {
            momentsAdapter.list = it
        }

        momentsAdapter.originCircles = mMainViewModel.getOriginDataById(tabId)

        var insertIndex = 0
        if (fromPos == 0) { // 全部更新
            try {
                momentsAdapter.list.removeIf {
                    it is BannerBean || it is OperationBean || it is TopicBean || it is VechicleBean
                            || it is BigCardBean || it is LabelCardBean || it is SmallCardBean
                }
            } catch (e: ConcurrentModificationException) {
                Log.d(MomentsFollowFragment::class.java.simpleName, "updateRangeRecyclerView list removeIf " +
                        "ConcurrentModificationException")
            }
        }
        val find = momentsAdapter.list.firstOrNull {
            it is BannerBean || it is OperationBean || it is TopicBean || it is VechicleBean
                    || it is BigCardBean || it is LabelCardBean || it is SmallCardBean
        }
        if (find == null) {
            mMainViewModel.getTabConfigInfos(tabId)?.forEachIndexed { index, item ->
                when (item.type) {
                    "otherCard" -> {
                        val info: Info = if (item.layout != 1) {
                            SmallCardBean(item)
                        } else {
                            BigCardBean(item)
                        }
                        momentsAdapter.list.add(insertIndex, info)
                        insertIndex++
                    }
                    "banner" -> {
                        momentsAdapter.list.add(insertIndex, BannerBean(item))
                        insertIndex++
                    }
                    "labelCard" -> {
                        momentsAdapter.list.add(insertIndex, LabelCardBean(item))
                        insertIndex++
                    }
                    "operation" -> {
                        momentsAdapter.list.add(insertIndex, OperationBean(item))
                        insertIndex++
                    }
                    "label" -> {
                        momentsAdapter.list.add(insertIndex, TopicBean(item))
                        insertIndex++
                    }
                    "vehicle" -> {
                        VechicleBean.convert(
                            (ProviderManager.getProvider("/device/provider") as DeviceProvider).getAuthList().orEmpty(),
                            mMainViewModel.vehicleCategoryMap
                        )?.let {
                            momentsAdapter.list.add(insertIndex, it)
                            insertIndex++
                        }
                    }
                    "roadBook" -> {
                        lifecycleScope.launch {
                            getRoadBooKInfo(index)
                        }
                    }
                }
            }
        }

        if (fromPos == 0) {
            checkEmpty(momentsAdapter.list)
        }
        if (isVehiclePage) {
            momentsAdapter.currentVehiclePos = mMainViewModel.getLastestType()
        }
        if (fromPos == 0) {
            momentsAdapter.notifyDataSetChanged()
            onListDataLoaded()
        } else {
            // An empty originCircles triggers a full redraw. A null one fails the size check and
            // falls through to the range update: with fromPos 1 and 20 items, that notifies
            // positions 1 to 19.
            if (momentsAdapter.originCircles?.size == 0) {
                momentsAdapter.notifyDataSetChanged()
            } else {
                momentsAdapter.notifyItemRangeChanged(fromPos, momentsAdapter.list.size - fromPos)
            }
        }
    }

    /**
     * Fetches road-book tips for the shared model's coordinates, on the IO thread with the result
     * delivered on the main thread. The disposable is kept in mCompositeDisposable. Failures are
     * only logged.
     */
    private fun getRoadBooKInfo(index: Int) {
        if (!isInCurrentTab()) {
            return
        }
        val disposable = MomentApiSourceNew.getRoadBookTips(mMainViewModel.long, mMainViewModel.lat)
                .compose(NBSchedulers.IOToMainThreadSchedulers())
                .subscribe({
                    // Checked again because the user may have switched tabs while the request was
                    // running.
                    if (!isInCurrentTab()) {
                        return@subscribe
                    }
                    // Only a response carrying a RoadBook with a non-null id is inserted.
                    if (it.data != null && (it.data as RoadBook?)?.id != null) {
                        (binding.recyclerView.adapter as MomentsAdapter).let { momentsAdapter ->
                            if (!momentsAdapter.list.isEmpty() && momentsAdapter.list.getOrNull(index) is RoadBookBean) {
                                return@subscribe
                            }
                            momentsAdapter.insertYY(RoadBookBean(it.data as RoadBook), index)
                            // Scrolls back to the top after the insert.
                            binding.recyclerView.scrollToPosition(0)
                        }
                    }

                }, {
                    LogUtils.e(it)
                })
        mCompositeDisposable.add(disposable)
    }

    /**
     * 更新指定位置的特殊条目：替换、插入或移除
     */
    private fun updateSpecialItem(recyclerView: RecyclerView, pos: Int) {
        // getSpecialTabInfo gives a pair whose second value is the subject to show; when that
        // value is null, the item at pos is removed. A pos of -1 and a missing pair both do
        // nothing.
        val momentsAdapter = recyclerView.adapter as MomentsAdapter
        mMainViewModel.getSpecialTabInfo(tabId)?.let {
            if (pos == -1) return
            if (it.second != null) {
                it.second?.let { subject ->
                    if (!EmptyUtils.isNullOrEmpty(momentsAdapter.list) && pos >= 0 && pos < momentsAdapter.list.size) {
                        val make = momentsAdapter.list[pos]
                        if (make is RecommendUserBean) {
                            momentsAdapter.list[pos] = subject
                            momentsAdapter.notifyItemChanged(pos)
                        } else {
                            momentsAdapter.list.add(pos, subject)
                            momentsAdapter.notifyItemInserted(pos)
                        }
                        // Scrolling to the top keeps a subject inserted at position 0 in view.
                        if (pos == 0) {
                            recyclerView.layoutManager?.scrollToPosition(0)
                        }
                    }
                }
            } else { // remove
                if (momentsAdapter.list.size > pos) {
                    momentsAdapter.list.removeAt(pos)
                    momentsAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 初始化recyclerView
     */
    private fun setupRecyclerView(recyclerView: RecyclerView) {
        // Runs once per RecyclerView, because a set adapter skips it, and it starts from an empty
        // list. Every call in this class passes binding.recyclerView.
        if (recyclerView.adapter == null) {
            val items = ArrayList<Info>()
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            val momentsAdapter = MomentsAdapter(items, tabId)
            momentsAdapter.inCircleFlag = true
            momentsAdapter.needTranslate = true
            momentsAdapter.inMomentsMainFlag = true
            momentsAdapter.curTabTitle = tabTitle

            momentsAdapter.currentVehiclePos = mMainViewModel.getLastestType()
            // 设置曝光页面
            val tab = mMainViewModel.getTabById(tabId)
            // Exposure pages are derived from the tab key; both stay null when the tab is not
            // found.
            momentsAdapter.feedPage = tab?.let { EFeedPage.from(it.key) }
            momentsAdapter.eyyPage = mMainViewModel.getTabById(tabId)?.let { EYYPage.from(it.key) }

            // Both the data observer and the scroll listener get this fragment, so they can call
            // back into it, for example trackVisibleItem.
            momentsAdapter.registerAdapterDataObserver(ChoiceListDataObserver(recyclerView, this))
            recyclerView.adapter = momentsAdapter

            recyclerView.addOnScrollListener(ScrollTrackingListener(recyclerView, this))
        }
    }

    /**
     * Returns unless the tab and its feed page are known. It scans the visible range, for example
     * positions 3 to 6 (four items), and keeps the items whose views are at least half visible:
     * Posts become feed exposures and Subjects become special-subject exposures. The cast to
     * LinearLayoutManager holds because setupRecyclerView installs one.
     */
    internal fun trackVisibleItem(recyclerView: RecyclerView) {
        val tab = mMainViewModel.getTabById(tabId) ?: return
        val feedPage = EFeedPage.from(tab.key) ?: return
        val page = feedPage.code
        val lm = recyclerView.layoutManager as LinearLayoutManager
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
            val exposeList = mutableListOf<ExposureFeed>()
            val specialList = mutableListOf<SpecialSubjectExposure>()
            val adapter = recyclerView.adapter as MomentsAdapter
            for (idx in first..last) {
                val info = adapter.list.getOrNull(idx) ?: continue
                val view = lm.findViewByPosition(idx) ?: continue
                view.isHalfVisible().isTrue {
                    if (info is Post) {
                        exposeList.add(ExposureFeed(info.circleId, page))
                    }
                    if (info is Subject) {
                        specialList.add(SpecialSubjectExposure(page, info.topicId))
                    }
                }
            }
            mTracker.trackExposureIfNeed(exposeList, specialList)
            // Read notices go out only for hot tabs.
            noticeRead(exposeList)
        }
    }

    /**
     * Moves the list by -dy pixels, so a dy of 30 scrolls 30 px toward the top. A dy of 0 is
     * ignored, and any exception is logged.
     */
    open fun scrollDown(dy: Int) {
        if (dy == 0) {
            return
        }
        try {
            binding.recyclerView.smoothScrollBy(0, -dy)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun noticeRead(feedList: List<ExposureFeed>) {
        if (mTab?.isHot == true) {
            if (feedList.isEmpty()) {
                return
            }
            // The circle ids are handed over on the IO dispatcher.
            lifecycleScope.launch(Dispatchers.IO) {
                collectNoticeRead(feedList.map {
                    it.circleId
                })
            }
        }
    }

    /**
     * Wires refresh and load-more. refreshComplete ends the refresh and rebuilds from 0, while
     * refreshRangeComplete ends it and rebuilds the range from 1. Both apply only in the current
     * tab, since the signals are shared by all tabs.
     */
    private fun handleSwipeRefresh() {
        binding.swipeRefresh.setEnableFooterFollowWhenNoMoreData(true)
        mMainViewModel.refreshComplete.observe(this) {
            if (it && isInCurrentTab()) {
                binding.swipeRefresh.finishRefresh()
                resetContent()
            }
        }
        mMainViewModel.refreshRangeComplete.observe(this) {
            if (it && isInCurrentTab()) {
                binding.swipeRefresh.finishRefresh()
                resetRangeContent()
            }
        }

        binding.swipeRefresh.setOnRefreshListener {
            // 附近，没有位置信息，不允许刷新
            if (!checkIfNearbyCanRefresh()) {
                it.finishRefresh()
                return@setOnRefreshListener
            }
            if (!checkNetwork()) {
                it.finishRefresh()
                return@setOnRefreshListener
            }
            if (mViewModel.isIntercept) {
                onRefresh()
            } else {
                // Reclaims the shared slot so the refresh acts on this tab's view model.
                mMainViewModel.followViewModel = mViewModel
                mMainViewModel.refresh()
            }
        }
        mMainViewModel.loadMoreComplete.observe(this) { complete ->
            if (complete && isInCurrentTab()) {
                binding.swipeRefresh.finishLoadMore()
            }
        }
        binding.swipeRefresh.setOnLoadMoreListener {
            if (!checkNetwork()) {
                it.finishLoadMore()
                return@setOnLoadMoreListener
            }
            mTab?.let { tab ->
                if (tab.isNearBy()) {
                    // Load-more on a nearby tab checks only the permission, not GPS. This differs
                    // from refresh, which relies on the placeholder being visible.
                    val isLocationGranted = binding.swipeRefresh.context?.let { context ->
                        isLocationPermissionGranted(context)
                    } ?: false
                    if (!isLocationGranted) {
                        it.finishLoadMore()
                        return@setOnLoadMoreListener
                    }
                }
            }
            if (mViewModel.isIntercept) {
                onLoadMore()
            } else {
                mMainViewModel.loadMore()
            }
        }

        // Not gated by the current tab, so every tab's footer follows the latest value.
        mMainViewModel.noMoreData.observe(this) {
            binding.swipeRefresh.setNoMoreData(it)
        }
        // Refresh results are tracked only for the current tab, and only when its key maps to a
        // feed page.
        mMainViewModel.swipeRefresh.observe(this) { result ->
            if (isInCurrentTab()) {
                mMainViewModel.getTabById(tabId)?.let { tab ->
                    EFeedPage.from(tab.key)?.let {
                        mTracker.trackRefresh(it, result.refreshWay, result.result)
                    }
                }
            }
        }
    }

    /**
     * The first call only clears isFirstTimeIn. After that, an empty or null list shows the empty
     * layout and any other list hides it.
     */
    private fun checkEmpty(list: List<Info>) {
        if (isFirstTimeIn) {
            isFirstTimeIn = false
            return
        }
        if (EmptyUtils.isNullOrEmpty(list)) {
            binding.recyclerViewEmpty.root.visibility = View.VISIBLE
        } else {
            binding.recyclerViewEmpty.root.visibility = View.GONE
        }
    }

    /**
     * Returns for a resolved non-nearby tab; a null tab proceeds. requireActivity throws if the
     * fragment is detached.
     */
    private fun handlePermission() {
        LogUtils.d("tab id ${this@MomentsFollowFragment.tabId}")
        mTab?.let { if (!it.isNearBy()) return }
        val activity = requireActivity()
        val nbPermissionBean = NbPermissionBean(
            R.string.permission_location_title,
            R.string.permission_location_content_main,
            NbPermission.PERMISSION_LOCATION_ORDER
        )
        // Once the permission is granted, the fix is started when GPS is on; when GPS is off, the
        // placeholder is shown instead.
        nbPermissionBean.methodNext = {
            if (SysSettingUtils.isGpsEnabled(activity)) {
                location()
                binding.recyclerViewNearby.root.visibility = View.GONE
            } else {
                showNoLocationContent()
            }
        }
        // Denial leaves the screen unchanged; only cancelling shows the placeholder.
        nbPermissionBean.methodDeny = {
        }
        nbPermissionBean.methodCancel = { _, _ ->
            showNoLocationContent()
        }
        NbPermission.showNbPermissionDialog(this, nbPermissionBean, mCompositeDisposable)
    }

    /**
     * The placeholder is shown only while the main list is null or empty. The permission message
     * takes priority over the GPS message, and when both are fine the text is left unchanged.
     */
    private fun showNoLocationContent() {
        val layout: LayoutMomentLocationBinding = binding.recyclerViewNearby
        val adapter = binding.recyclerView.adapter as? MomentsAdapter
        if (adapter?.list == null || EmptyUtils.isNullOrEmpty(adapter.list)) {
            layout.root.visibility = View.VISIBLE
            context?.let {
                if (!isLocationPermissionGranted(it)) {
                    layout.tvDesc.text = getString(R.string.moment_location_message)
                } else if (!SysSettingUtils.isGpsEnabled(it)) {
                    layout.tvDesc.text = getString(R.string.moment_system_location_message)
                }

            }
        }
    }

    /**
     * Offers to open the system location settings; clicks on both buttons are passed to Tracker.
     */
    private fun showLocationDialog() {
        val context = context ?: return
        NbAlertDialog.Builder(context)
            .setMessage(R.string.moment_location_dlg_message)
            .setPositiveButton(R.string.moment_to_location_setting) { dialog, which ->
                Tracker.onClick(dialog, which)
                SysSettingUtils.toLocationServiceSetting(context)
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                Tracker.onClick(dialog, which)
            }
            .create().show()
    }

    /**
     * Returns silently when there is no map client or location manager. The delegate must be set
     * before start. The first callback stops the manager whether or not the fix succeeded, so a
     * failed fix is not retried here and the placeholder stays.
     */
    private fun location() {
        val client = NBMap.mapClient ?: return
        val locationManager = client.locationManager ?: return
        locationManager.setDelegate(object : NBLocationChangeListener {
            override fun onLocationChanged(
                oldLocation: NBLocation,
                newLocation: NBLocation
            ) {
                // On an errorCode of 0, the shared model gets the tab list re-initialised, the
                // location as longitude then latitude strings, and the filtered city and province.
                if (newLocation.errorCode == 0) {
                    LogUtils.d("latitude(" + newLocation.latitude + "), longitude(" + newLocation.longitude + "), city " + newLocation.city)
                    binding.recyclerViewNearby.root.visibility = View.GONE
                    mMainViewModel.initTabList()
                    mMainViewModel.setLocation(
                        newLocation.longitude.toString(),
                        newLocation.latitude.toString()
                    )
                    mMainViewModel.locatedCity = (newLocation.city?.let {
                        mMainViewModel.filterProvinceAndCity(
                            it
                        )
                    })
                    mMainViewModel.locatedProvince = (newLocation.province?.let {
                        mMainViewModel.filterProvinceAndCity(
                            it
                        )
                    })
                    val city = newLocation.city
                    if (city != null) {
                        // 记录当前城市
                        if (SPHelper.getString("city").isEmpty()) {
                            SPHelper.putString("city", city)
                        }
                    }
                }
                locationManager.stop()
            }
        })
        locationManager.start()
    }

    /**
     * Uses the stored province and city only when both are non-empty; otherwise it uses the ones
     * from the fix. The coordinates and province_flag are always added.
     */
    private fun getNearbyParams(location: NBLocation): HashMap<String, String> {
        val params = HashMap<String, String>()
        val provinceAndCity = mMainViewModel.getProvinceAndCityFromSp()
        if (provinceAndCity.first.isNullOrEmpty() || provinceAndCity.second.isNullOrEmpty()) {
            params["city"] =
                mMainViewModel.filterProvinceAndCity(location.city.toString())
            params["province"] =
                mMainViewModel.filterProvinceAndCity(location.province.toString())
        } else {
            params["province"] =
                mMainViewModel.filterProvinceAndCity(provinceAndCity.first.toString())
            params["city"] =
                mMainViewModel.filterProvinceAndCity(provinceAndCity.second.toString())
        }
        params["longitude"] = location.longitude.toString()
        params["latitude"] = location.latitude.toString()
        params["province_flag"] = "1"
        return params
    }

    /**
     * A missing permission opens the app settings; otherwise disabled GPS opens the location
     * settings. When both are fine it does nothing.
     */
    private fun toLocationSetting() {
        val context = context ?: return
        if (!isLocationPermissionGranted(context)) {
            SysSettingUtils.toAppSetting(context)
        } else if (!SysSettingUtils.isGpsEnabled(context)) {
            SysSettingUtils.toLocationServiceSetting(context)
        }
    }

    /**
     * Always true for a resolved non-nearby tab. For a nearby or unresolved tab, it is true unless
     * the location placeholder is visible.
     */
    private fun checkIfNearbyCanRefresh(): Boolean {
        mTab?.let {
            if (!it.isNearBy()) {
                return true
            }
        }
        val layout = binding.recyclerViewNearby
        return layout.root.visibility != View.VISIBLE
    }

    /**
     * Checks only the fine location permission, so an app holding only coarse location counts as
     * not granted.
     */
    private val isLocationPermissionGranted: (Context) -> Boolean = {
        ContextCompat.checkSelfPermission(
            it, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_moments
    }

    override fun getTitleViewId(): Int = 0

    /**
     * Empty hooks for subclasses. onLoadMore and onRefresh run while intercepting, onReload runs
     * after a reload request, and onListDataLoaded runs after each full rebuild.
     */
    open fun onLoadMore() {

    }

    open fun onRefresh() {

    }

    open fun onReload() {

    }

    open fun onListDataLoaded() {

    }

}
