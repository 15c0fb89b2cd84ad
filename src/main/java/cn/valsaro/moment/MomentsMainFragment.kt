/*
 * Builds the moments main screen: an app bar with search, messages and a publish button above a
 * TabLayout bound to a ViewPager2 whose pages come from the view model's tab list. Each new tab
 * list goes from the activity-scoped view model through the tabs observer into the pager adapter
 * and a freshly built TabLayoutMediator, which wires click, double-tap and location behaviour per
 * tab. App bar scrolling becomes an alpha value in the view model, and that alpha sets the tab
 * margin and swaps the tab strip for the vehicle name. Events from EventFlow and MessageEventFlow
 * are collected in lifecycleScope and sent to activities, providers or view model calls. Showing
 * and hiding the fragment starts or stops the publish animation, pauses videos, reports durations
 * and notifies registered listeners.
 */
package cn.valsaro.moment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.MeProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonlibs.video.deleteExoCache
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.collection.CollectEvent
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.Tab
import cn.valsaro.moment.databinding.FragmentMomentsMainBinding
import cn.valsaro.moment.detail.TopicDetailActivity
import cn.valsaro.moment.flow.MomentWebFragment
import cn.valsaro.moment.flow.MomentsFollowFragment
import cn.valsaro.moment.flow.NoFeedFragment
import cn.valsaro.moment.flow.interf.IMomentMainVisible
import cn.valsaro.moment.lcp.MomentLcpTracker
import cn.valsaro.moment.manager.MomentCallback
import cn.valsaro.moment.manager.MomentShareManager
import cn.valsaro.moment.question.QuestionDetailActivity
import cn.valsaro.moment.search.SearchActivity
import cn.valsaro.moment.track.AIEvent
import cn.valsaro.moment.track.FeedTracker
import cn.valsaro.moment.track.NewsClickEvent
import cn.valsaro.moment.track.SearchClickEvent
import cn.valsaro.moment.util.AvatarClickEvent
import cn.valsaro.moment.util.CityChangeEvent
import cn.valsaro.moment.util.ClearMomentTask
import cn.valsaro.moment.util.DeleteCircleEvent
import cn.valsaro.moment.util.DoubleClickEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.FollowClickEvent
import cn.valsaro.moment.util.ForwardClickEvent
import cn.valsaro.moment.util.FragmentLifecycleEvent
import cn.valsaro.moment.util.ManageCircleEvent
import cn.valsaro.moment.util.QaVehicleDetailEvent
import cn.valsaro.moment.util.RefreshClickEvent
import cn.valsaro.moment.util.TopicClickEvent
import cn.valsaro.moment.util.VehicleTabChangeEvent
import cn.valsaro.moment.util.VideoEvent
import cn.valsaro.support.message.MessageEventFlow
import cn.valsaro.support.message.MessageManager
import cn.valsaro.support.message.MessageNumEvent
import cn.valsaro.tools.util.DisplayUtils
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The lateinit fields are assigned in initView, so any method that touches tabLayout, viewPager,
 * repeatJob or bottomSheet before initView has run would throw.
 */
class MomentsMainFragment : BaseFragment<FragmentMomentsMainBinding>() {
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    /**
     * Handle of the repeating publish animation; it is cancelled when the fragment is hidden and
     * replaced with a new loop when it is shown again.
     */
    private lateinit var repeatJob: Job
    /**
     * Makes setCurTab skip restoring curTabId on the first tab list only; after that the flag
     * stays false.
     */
    private var isFirstInMoment = true
    /**
     * Scoped to the hosting activity, so other fragments of the same activity see the same tabs,
     * alpha and red dot state.
     */
    private val mMainViewModel by activityViewModels<MomentsMainViewModel>()
    private lateinit var bottomSheet: BottomSheet
    private val mTracker = FeedTracker()
    /**
     * Each listener added through addVisibleListener receives onVisibleChanged with the new
     * visibility every time onHiddenChanged runs.
     */
    private val mVisibleListeners = mutableListOf<IMomentMainVisible>()
    /**
     * Rebuilt for every tab list; the old one is detached before the adapter receives new data.
     */
    private var mMediator: TabLayoutMediator? = null
    /**
     * Set when scrollToNewTab is called before any tab list exists; the tabs observer then replays
     * the request with mTabKey and clears both fields.
     */
    private var mScrollToTabWhenListNull: Boolean = false
    private var mTabKey: String? = null
    /**
     * Tab key returned by the tab adjust screen; setCurTab selects it on the next tab list
     * delivery and then clears it, whether or not it was found.
     */
    private var curTabId: String? = null

    /**
     * Registered in initView and removed in onDestroy. Going to the foreground restarts tracking
     * for the current tab, going to the background flushes the tracked duration, and app exit also
     * flushes it and clears the video cache.
     */
    private val lifecycleListener = object : AppManager.LifecycleListener {
        override fun onAppVisibleChanged(visible: Boolean) {
            if (visible) {
                trackCurrentTab()
            } else {
                mTracker.trackDuration()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        override fun onAppExit() {
            mTracker.trackDuration()
            context?.let {
                deleteExoCache(it)
            }
        }
    }

    /**
     * Registered in a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires. Only RESULT_OK is handled; the returned id is stored
     * before checkIfTabChanged so that a resulting tab list can select it in setCurTab.
     */
    private val tabAdjustActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.extras?.getString("extra_tab_id")?.let {
                    curTabId = it
                }
                mMainViewModel.checkIfTabChanged()
            }
        }

    override fun getContentViewId(): Int = R.layout.fragment_moments_main

    override fun initImmersionBar() {
        initMainImmersionBar()
    }

    override fun appendMainImmersionBarParams(immersionBar: ImmersionBar?) {
        // Without a context the screen counts as dark. The status bar font is the inverse of dark
        // mode, so dark mode gives light icons, and the container is registered as the title bar
        // so ImmersionBar offsets it below the status bar.
        val isDark = context?.let { it.isDarkMode() } ?: true
        immersionBar?.statusBarDarkFont(if (isDark == true) false else true)
        immersionBar?.titleBar(R.id.container)
    }

    override fun getImmersionTitleView(): View {
        return binding.container
    }

    /**
     * Order matters here: the lateinit views and bottomSheet are set before anything uses them,
     * the LCP tracker is reset and started before tabs can arrive, and handleEvent starts the
     * collectors after the views exist.
     */
    override fun initView() {
        binding.lifecycleOwner = this
        binding.viewModel = mMainViewModel
        bottomSheet = BottomSheet(this, mMainViewModel)
        tabLayout = binding.tabLayout
        viewPager = binding.viewPager
        repeatJob = repeatAnimation()
        MomentLcpTracker.reset()
        MomentLcpTracker.startTrack()
        initAppBar()
        initTabLayout()
        initViewPager()
        handleEvent()

        // Seeds the red dot from the current unread count; later changes arrive as MessageNumEvent
        // in handleEvent.
        mMainViewModel.setShowDot(MessageManager.unreadNum > 0)
        addAppListener()
    }

    /**
     * When shown, the fragment reloads tabs if needed, restarts the publish animation, broadcasts
     * a VideoEvent(-1) and a VehicleTabChangeEvent, refreshes the red dot and resumes tracking.
     * When hidden, it cancels the animation, broadcasts a paused VideoEvent and flushes the
     * tracked duration. Listeners are told in both cases.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mMainViewModel.ensureTabs()
            repeatJob = repeatAnimation()
            // Each emit runs in its own coroutine, so a suspending emit does not delay the rest of
            // this method or the other emit.
            lifecycleScope.launch {
                EventFlow.emit(VideoEvent(-1))
            }
            lifecycleScope.launch {
                EventFlow.emit(VehicleTabChangeEvent(0, "", -1, 0, ""))
            }

            mMainViewModel.setShowDot(MessageManager.unreadNum > 0)
            trackCurrentTab()
        } else {
            repeatJob.cancel()
            lifecycleScope.launch {
                EventFlow.emit(VideoEvent(-1).apply { isPause = true })
            }
            mTracker.trackDuration()
        }
        mVisibleListeners.forEach {
            it.onVisibleChanged(!hidden)
        }
    }

    /**
     * Marks the pause for the LCP tracker and broadcasts FragmentLifecycleEvent(true) so
     * collectors of EventFlow can react to the pause.
     */
    override fun onPause() {
        super.onPause()
        MomentLcpTracker.onPause()
        lifecycleScope.launch {
            EventFlow.emit(FragmentLifecycleEvent(true))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMainViewModel.destroy()
        AppManager.removeListener(lifecycleListener)
        // Clearing the adapter releases the MomentsPagerAdapter and the page fragments it holds
        // when the fragment is destroyed.
        viewPager.adapter = null
    }

    /**
     * Does nothing if there is no current tab id or no tab with that id. H5 tabs are tracked by
     * title with an empty key and the flag set; other tabs are tracked by key and title.
     */
    private fun trackCurrentTab() {
        mMainViewModel.getCurrentTabId()?.let {
            mMainViewModel.getTabById(it)?.let { tab ->
                if (tab.isH5) {
                    mTracker.track(tab.title, "", true)
                } else {
                    mTracker.track(tab.key, tab.title)
                }
            }
        }
    }

    private fun addAppListener() {
        AppManager.addListener(lifecycleListener)
    }

    private fun initAppBar() {
        // 将不可点击区域的点击事件转发给真正的可点击控件上
        binding.viewPlaceholder.setOnTouchListener { v, event ->
            binding.clSearchBar.dispatchTouchEvent(event)
            // Returning true consumes the event on the placeholder, so only the search bar acts on
            // the forwarded touch.
            return@setOnTouchListener true
        }
        // 搜索按钮点击事件
        binding.ivSearchBg.setOnClickListener {
            Tracker.onClick(it)
            SearchClickEvent().track()
            SearchActivity.open(context)
        }

        //消息按钮点击事件
        binding.ivMsg.setOnClickListener {
            Tracker.onClick(it)
            NewsClickEvent().track()
            // The message center opens only when checkNetwork reports a connection; the click is
            // tracked either way.
            if (checkNetwork()) {
                MessageManager.toMessageCenter("mts")
            }
        }
        // The asset is chosen once at setup from isSupportAI; later changes to that value do not
        // reload it.
        val svgaFileName = if (mMainViewModel.isSupportAI()) {
            "ai_publish.svga"
        } else {
            "publish.svga"
        }
        binding.svgaPublish.load(svgaFileName, false)
        // 发表动态点击事件
        binding.svgaPublish.setOnClickListener {
            Tracker.onClick(it)
            bottomSheet.show()
            if (mMainViewModel.isSupportAI()) {
                AIEvent("click", "按钮", "mts", "AI助手").track()
            }
        }

        // Scroll distance over which the title fades from fully visible to transparent.
        val distance = resources.getDimensionPixelOffset(R.dimen.moment_tab_scroll_distance)
        // Last offset seen, so callbacks that repeat the same offset are skipped.
        var ref = 0
        binding.ablAppBar.addOnOffsetChangedListener { _, verticalOffset ->
            if (abs(verticalOffset - ref) == 0) return@addOnOffsetChangedListener
            ref = verticalOffset
            // Posting runs the alpha update on the UI thread's queue instead of inside the offset
            // callback. Example: with a distance of 200 px, an offset of -100 gives 1 - 0.5 = 0.5,
            // and -200 gives 0.
            binding.ablAppBar.post {
                // title alpha
                val f: Float = 1 - abs(verticalOffset.toFloat() / distance)
                mMainViewModel.setAlpha(f)
            }
        }
        // Every alpha change, from scrolling or from elsewhere in the view model, goes through
        // setTabLayoutMargin.
        mMainViewModel.alpha.observe(this) {
            setTabLayoutMargin(it)
        }
        if (mMainViewModel.isSupportAI()) {
            AIEvent("show", "按钮", "mts", "AI助手").track()
        }
    }

    /**
     * Below 0.8 the tabs get a 120 dp end margin, otherwise 20 dp. On the vehicle tab below 0.8,
     * the tabs fade as the vehicle name appears. Example: alpha 0.5 gives tabs at 0.5 and the name
     * at 0.5, and alpha 0 hides the tabs completely. Any other case shows the tabs fully and hides
     * the name.
     */
    private fun setTabLayoutMargin(alphaChange: Float) {
        // 根据标题透明度调整 TabLayout 右边距
        val marginEnd = when {
            alphaChange < 0.8 -> {
                120f
            }
            else -> {
                20f
            }
        }
        tabLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
            this.marginEnd = DisplayUtils.dp2px(marginEnd).toInt()
        }
        if (mMainViewModel.isVehiclePosition(tabLayout.selectedTabPosition) && alphaChange < 0.8) {
            tabLayout.alpha = alphaChange
            if (alphaChange == 0F) {
                tabLayout.visibility = View.GONE
            }
            binding.vehicleName.apply {
                this.alpha = 1 - alphaChange
                visibility = View.VISIBLE
            }
        } else {
            tabLayout.alpha = 1f
            tabLayout.visibility = View.VISIBLE
            binding.vehicleName.apply {
                this.alpha = 0F
                visibility = View.GONE
            }
        }
    }

    /**
     * The flow emits at once and then every ANIMATION_INTERVAL ms, restarting the SVGA publish
     * animation each time. It never ends by itself, so it stops only when the returned Job is
     * cancelled or lifecycleScope ends.
     */
    private fun repeatAnimation(): Job {
        return lifecycleScope.launch {
            flow {
                while (true) {
                    emit(Unit)
                    delay(ANIMATION_INTERVAL)
                }
            }.onEach {
                binding.svgaPublish.startAnimation()
            }.collect()
        }
    }

    /**
     * Starts two collectors that live as long as the fragment's lifecycleScope. For
     * TopicClickEvent, AvatarClickEvent and ClearMomentTask the event is marked handled; the other
     * event types are left unmarked.
     */
    private fun handleEvent() {
        lifecycleScope.launch {
            EventFlow.collect {
                when (it) {
                    is TopicClickEvent -> {
                        // The topic screen opens, and the event is marked handled, only while a
                        // context is attached; it receives the vehicle sub-category ids from the
                        // view model.
                        context?.let { ctx ->
                            TopicDetailActivity.open(
                                ctx,
                                it.topic,
                                mMainViewModel.getVehicleSubCategoryIds()
                            )
                            it.handled = true
                        }
                    }

                    is AvatarClickEvent -> {
                        val meProvider = ProviderManager.getProvider<MeProvider>("/me/provider")
                        // requireContext throws if the fragment is detached when the event
                        // arrives.
                        meProvider.toMySpaceActivity(requireContext(), it.uid, it.nickname)
                        it.handled = true
                    }

                    is ForwardClickEvent -> {
                        showForwardDialog(it.circleId)
                    }

                    is RefreshClickEvent -> {
                        // The position is stored in the view model before the recommend list
                        // request is made.
                        mMainViewModel.recommendRefreshPos = it.position
                        mMainViewModel.getRecommendUserListFromNet()
                    }

                    is DeleteCircleEvent -> {
                        mMainViewModel.deleteCircle(it.circleId)
                    }

                    is ManageCircleEvent -> {
                        mMainViewModel.manageCircle(it)
                    }

                    is FollowClickEvent -> {
                        ProviderManager.getProvider<RNProvider>("/react/provider")
                            .toRNPage(
                                "MineModule", mapOf(
                                    "route" to "MyFollows",
                                )
                            )
                    }

                    is CollectEvent -> {
                        // Updates only the in-memory circle: 0 when collecting is cancelled,
                        // otherwise 1. An unknown id is ignored.
                        val detail = mMainViewModel.getCircleById(it.circleId)
                        detail?.collectStatus = if (it.isCancel) 0 else 1
                    }

                    is QaVehicleDetailEvent -> {
                        val ctx = requireContext()
                        QuestionDetailActivity.open(ctx, it.faq_id, it.faq_info_type)
                    }

                    is CityChangeEvent -> {
                        // Both province and city must be non-empty; the title of the local tab is
                        // updated before the view model is told.
                        if (it.province.isNotEmpty() && it.city.isNotEmpty()) {
                            updateTabTitle("tab_local", it.city)
                            mMainViewModel.onCityChanged(it.province, it.city)
                        }
                    }

                    is ClearMomentTask -> {
                        // clearTask runs only when cancel is set, but the event is marked handled
                        // in both cases.
                        if (it.cancel) {
                            mMainViewModel.clearTask()
                        }
                        it.handled = true
                    }

                    else -> {}
                }
            }
        }
        lifecycleScope.launch {
            MessageEventFlow.collect {
                when (it) {
                    is MessageNumEvent -> {
                        mMainViewModel.setShowDot(it.unreadNum > 0)
                    }
                }
            }
        }
    }

    /**
     * Opens the share dialog only with an attached context, a RESUMED lifecycle and a circle found
     * by id. If the dialog reports a MomentCallback of type COLLECTION, the circle's collectStatus
     * flips from 1 to 0, or from any other value to 1.
     */
    private fun showForwardDialog(circleId: String) {
        val ctx = context ?: return
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            val callback = { it: Circle, bundle: Bundle ->
                val data = bundle.get("data")
                val result = (data as? MomentCallback)
                if (result?.type == "COLLECTION") {
                    it.collectStatus = if (it.collectStatus == 1) 0 else 1
                }
            }
            mMainViewModel.getCircleById(circleId)?.let {
                MomentShareManager(ctx).showDialog(it) { bundle ->
                    callback(it, bundle)
                }
            }
        }
    }

    /**
     * Acts only on transitions between tabs. Leaving the vehicle tab while the vehicle name shows
     * brings the tabs back; entering it while the name is hidden and alpha is below 0.8 hides the
     * tabs and shows the name. Example: at alpha 0.3, swiping to the vehicle tab leaves the tabs
     * GONE and the name fully visible.
     */
    internal fun handleTablelayoutVisible(position: Int) {
        if (!mMainViewModel.isVehiclePosition(position) && binding.vehicleName.visibility == View.VISIBLE) {
            tabLayout.alpha = 1f
            tabLayout.visibility = View.VISIBLE
            binding.vehicleName.apply {
                this.alpha = 0F
                visibility = View.GONE
            }
        } else if (mMainViewModel.isVehiclePosition(position) && binding.vehicleName.visibility == View.GONE) {
            if (mMainViewModel.alpha.value!! < 0.8f) {
                tabLayout.alpha = 0f
                tabLayout.visibility = View.GONE
                binding.vehicleName.apply {
                    this.alpha = 1F
                    visibility = View.VISIBLE
                }
            }
        }
    }

    private fun initTabLayout() {
        tabLayout.apply {
            // The first child of TabLayout is taken as the strip that holds the tab views.
            val mTabStrip = getChildAt(0) as ViewGroup

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab ?: return
                    // Only the selected position's view is marked selected, so selected-state
                    // drawables follow the current tab.
                    for (i in 0 until mTabStrip.childCount) {
                        mTabStrip.getChildAt(i).isSelected = i == tab.position
                    }
                    handleTablelayoutVisible(tab.position)
                    // 切换 tab 时暂停正在播放的视频
                    lifecycleScope.launch {
                        EventFlow.emit(VideoEvent(-1).apply { isPause = true })
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }
    }

    /**
     * Listeners are kept for the fragment's lifetime and called from onHiddenChanged.
     */
    fun addVisibleListener(listener: IMomentMainVisible) {
        mVisibleListeners.add(listener)
    }

    private fun initViewPager() {
        viewPager.adapter = MomentsPagerAdapter(this)
        // Keeps two pages on each side of the current page alive.
        viewPager.offscreenPageLimit = 2
        // For each tab list the old mediator is detached, the adapter is refilled, the LCP tab id
        // is taken from the first tab ("h5" for web tabs), and a new mediator is built. A pending
        // scroll request or a restore of the current tab runs next, and then the mediator is
        // attached.
        mMainViewModel.tabs.observe(this) { list ->
            mMediator?.detach()
            mMediator = null
            (viewPager.adapter as? MomentsPagerAdapter)?.setDataList(list)
            list.firstOrNull()?.let {
                if (it.isH5) {
                    MomentLcpTracker.setTrackTabId("h5")
                } else {
                    MomentLcpTracker.setTrackTabId(it.key)
                }
            }
            val strategy =
                TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                    if (position !in list.indices) return@TabConfigurationStrategy
                    val tabId = list[position].key
                    tab.text = list[position].title
                    // The local tab shows the saved or located city in a custom view. Its click
                    // does something only when it is already the current tab: without location
                    // permission it asks the view model for location, otherwise it opens the city
                    // chooser with the current city name, if there is one.
                    if (list[position].isLocal) {
                        val localTitle = getLocalTitle()
                        tab.customView = createTabView(localTitle ?: list[position].title)
                        tab.view.setOnClickListener {
                            if (mMainViewModel.getCurrentTabId() == tabId) {
                                context?.let { ctx ->
                                    if (!NbPermission.isGrant(
                                            ctx,
                                            *NbPermission.PERMISSION_LOCATION_ORDER
                                        )
                                    ) {
                                        mMainViewModel.needLocation(true)
                                        return@setOnClickListener
                                    }
                                }
                                getLocalTitle()
                                    .takeUnless { it.isNullOrEmpty() }
                                    ?.let { cityName ->
                                        ProviderManager.getProvider<RNProvider>("/react/provider")
                                            .toRNPage(
                                                MODULE_DISCOVERY,
                                                mapOf(
                                                    KEY_ROUTE to ROUTE_CHOOSE_CITY,
                                                    KEY_CITY to cityName,
                                                    KEY_FROM to MOMENT
                                                )
                                            )
                                    }
                            }
                        }
                    }
                    // Long presses are consumed and do nothing.
                    tab.view.setOnLongClickListener {
                        return@setOnLongClickListener true
                    }
                    // 双击 tab 刷新当前列表，单击仍按普通点击处理
                    val gestureDetector = GestureDetectorCompat(
                        tab.view.context,
                        object : GestureDetector.SimpleOnGestureListener() {
                            override fun onDoubleTap(e: MotionEvent): Boolean {
                                handleDoubleClick(tabId)
                                return true
                            }

                            // The up events are consumed, so the tab view does not click by
                            // itself; only a confirmed single tap clicks.
                            override fun onSingleTapUp(e: MotionEvent): Boolean = true

                            override fun onDoubleTapEvent(e: MotionEvent): Boolean = true

                            // A single tap is confirmed only after the double-tap timeout passes,
                            // so the tab's click runs after that delay.
                            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                                tab.view.performClick()
                                return true
                            }
                        })
                    // The detector's result is returned as the touch result, so the events it
                    // consumes do not reach the tab view's own handling.
                    tab.view.setOnTouchListener { _, event ->
                        gestureDetector.onTouchEvent(event)
                    }
                    // Tagging with the key lets a tab be matched back to its Tab entry.
                    tab.tag = tabId
                }
            mMediator = TabLayoutMediator(tabLayout, viewPager, strategy)
            // A scroll requested before any list existed takes priority over restoring curTabId;
            // only the tab key is replayed.
            if (mScrollToTabWhenListNull) {
                scrollToNewTab(tabKey = mTabKey)
                mScrollToTabWhenListNull = false
                mTabKey = null
            } else {
                setCurTab(list)
            }
            // Attached last, so the tabs are built from the refilled adapter after the pager's
            // current item has been set.
            mMediator?.attach()
        }
        // 加大 ViewPager2 内部 RecyclerView 的 touchSlop，降低横向滑动的灵敏度
        try {
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField.get(viewPager) as RecyclerView

            // Both fields are private and read by name through reflection. Example: a slop of 8 px
            // becomes 16 px. Any exception is caught, leaving the default slop in place.
            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop = touchSlopField.get(recyclerView) as Int
            touchSlopField.set(recyclerView, touchSlop * 2)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Uses the saved city (second of the pair from SP) when it is non-empty, otherwise
     * locatedCity, which may be null.
     */
    private fun getLocalTitle(): String? {
        return (mMainViewModel.getProvinceAndCityFromSp().second.takeIf { !it.isNullOrEmpty() }
            ?: mMainViewModel.locatedCity)
    }

    private fun createTabView(tabTitle: String): View {
        // Inflated without a parent, so no parent layout params are applied; the TabLayout lays
        // the view out as a custom tab view.
        val tabView = LayoutInflater.from(context).inflate(R.layout.layout_location_tab, null)
        val tvTabTitle = tabView.findViewById<TextView>(R.id.tabText)
        tvTabTitle.text = tabTitle
        return tabView
    }

    /**
     * Changes only tabs that have a custom view, which are the local tabs. Nothing happens when
     * the id or title is empty, the tab list is null, the key is not found, or the tab has no
     * custom view. The list index is used as the TabLayout position.
     */
    private fun updateTabTitle(tabId: String? = null, tabTitle: String? = null) {
        if (tabId.isNullOrEmpty() || tabTitle.isNullOrEmpty()) return
        val tabsList = mMainViewModel.tabs.value ?: return
        val index = tabsList.indexOfFirst { tab ->
            tab.key == tabId
        }
        if (index != -1) {
            val tab = tabLayout.getTabAt(index)
            if (tab?.customView != null) {
                val tvTabTitle = tab.customView!!.findViewById<TextView>(R.id.tabText)
                tvTabTitle.text = tabTitle
            }
            return
        }
    }

    // set current tab after list changed
    private fun setCurTab(list: List<Tab>) {
        // The first list is left on the default page. Later lists move the pager to curTabId's
        // index if that key is present.
        if (isFirstInMoment) {
            isFirstInMoment = false
        } else {
            curTabId?.let { id ->
                val index = list.indexOfFirst { tab ->
                    tab.key == id
                }
                if (index != -1) {
                    LogUtils.d("adjust cur tab $id")
                    viewPager.currentItem = index
                }
                curTabId = null
            }
        }
    }

    /**
     * Registers a task when both tabKey and extra are given. Before tabs exist, only tabKey is
     * remembered for replay. Otherwise tabId is matched first, then tabKey. Example: with tabs a,
     * b, c, tabId null and tabKey "b" select index 1, make the indicator fully opaque and start
     * the browse countdown.
     */
    fun scrollToNewTab(tabId: String? = null, tabKey: String? = null, extra: String? = null) {
        val value = mMainViewModel.tabs.value
        if (!tabKey.isNullOrEmpty() && !extra.isNullOrEmpty()) {
            mMainViewModel.setTask(tabKey, extra)
        }
        if (value == null) {
            mScrollToTabWhenListNull = true
            mTabKey = tabKey
        }
        (value?.find { it.key == tabId } ?: value?.find { it.key == tabKey })?.let {
            value!!.indexOf(it).let { index ->
                tabLayout.getTabAt(index)?.select()
                viewPager.currentItem = index
                tabLayout.tabSelectedIndicator.alpha = FULL_OPAQUE
                mMainViewModel.startTaskBrowseCountDown(tabKey, extra)
            }
        }
    }

    /**
     * Only a double tap on the current tab broadcasts DoubleClickEvent; double taps on other tabs
     * are ignored.
     */
    internal fun handleDoubleClick(tabId: String) {
        if (tabId == mMainViewModel.getCurrentTabId()) {
            lifecycleScope.launch {
                EventFlow.emit(DoubleClickEvent(tabId))
            }
        }
    }

    override fun getPageId(): String = "mts"

    override fun getTitleViewId(): Int = 0

    override fun immersionBarEnabled(): Boolean = true

    companion object {
        /**
         * Route values passed to the RN city chooser opened from the local tab.
         */
        private const val MODULE_DISCOVERY = "DiscoveryModule"
        private const val ROUTE_CHOOSE_CITY = "ChooseCity"
        private const val KEY_ROUTE = "route"
        private const val KEY_CITY = "city"
        private const val KEY_FROM = "from"
        private const val MOMENT = "moment"
        /**
         * Milliseconds between restarts of the publish animation.
         */
        internal const val ANIMATION_INTERVAL = 8000L
        const val FULL_OPAQUE = 255
        const val FULL_TRANSPARENT = 0
    }

    /**
     * Item ids come from each tab key's hashCode, and containsItem uses the same rule, so
     * FragmentStateAdapter can keep the fragments of surviving tabs and drop those whose keys are
     * gone after a list change.
     */
    private class MomentsPagerAdapter(fa: Fragment) : FragmentStateAdapter(fa) {
        private val mTabList = mutableListOf<Tab>()

        @SuppressLint("NotifyDataSetChanged")
        fun setDataList(list: List<Tab>) {
            mTabList.clear()
            mTabList.addAll(list)
            // The whole list is replaced, so every position is refreshed.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = mTabList.size

        override fun getItemId(position: Int): Long = mTabList[position].key.hashCode().toLong()

        override fun containsItem(itemId: Long): Boolean =
            mTabList.any { it.key.hashCode().toLong() == itemId }

        /**
         * H5 tabs get a web page for their link. Other tabs get the feed fragment when tabProperty
         * is null or hasFeed is non-zero, and the no-feed fragment only when hasFeed is 0.
         */
        override fun createFragment(position: Int): Fragment {
            val item = mTabList[position]
            return when {
                item.isH5 -> MomentWebFragment.newInstance(item.linkUrl)

                else -> {
                    val feed = item.tabProperty
                    if (feed == null || feed.hasFeed != 0) {
                        MomentsFollowFragment.newInstance(item.key, item.title)
                    } else {
                        NoFeedFragment.newInstance(item.key, item.title)
                    }
                }
            }
        }

    }
}
