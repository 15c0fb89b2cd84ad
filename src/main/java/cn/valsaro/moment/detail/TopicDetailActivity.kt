/*
 * Shows one topic's detail page: a collapsing header over a tab bar and a pager with one post list
 * per TopicSubType. initView binds the view model, reads the intent extras to start the detail
 * requests, sizes the header for the status bar, builds the pager and tabs, and then subscribes to
 * the shared EventFlow and the view model's updateTab. Each page observes a view model payload
 * with observeForever and refreshes its MomentsAdapter when it fires. The holder keeps a remover,
 * so a rebind or onDestroy detaches that observer. Page-view timing runs from onResume to onPause,
 * and visible rows feed exposure tracking through one FeedTracker shared by all pages.
 */
package cn.valsaro.moment.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.R
import cn.valsaro.moment.collection.CollectEvent
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.ETopicType
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.data.bean.PostTopic
import cn.valsaro.moment.data.bean.TopicSubType
import cn.valsaro.moment.databinding.ActivityTopicDetailBinding
import cn.valsaro.moment.databinding.LayoutPagerTopicsBinding
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.manager.MomentCallback
import cn.valsaro.moment.manager.MomentShareManager
import cn.valsaro.moment.track.EFeedPage
import cn.valsaro.moment.track.ExposureFeed
import cn.valsaro.moment.track.FeedTracker
import cn.valsaro.moment.track.ViewFeedEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.ForwardClickEvent
import cn.valsaro.moment.util.RNProviderHelper
import cn.valsaro.tools.util.DisplayUtils

import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlin.math.abs

import kotlinx.coroutines.launch

class TopicDetailActivity : BaseActivity<ActivityTopicDetailBinding>() {

    private val mViewModel: TopicDetailViewModel by viewModels()

    /**
     * Created fresh on each onResume and cleared on onPause, so each visible interval reports its
     * own duration.
     */
    private var mViewFeedEvent: ViewFeedEvent? = null

    /**
     * One instance is handed to every page's scroll listener through the adapter, so the
     * cancelExposure call in onPause covers all pages at once.
     */
    private val mTracker = FeedTracker()

    /**
     * Kept only so onDestroy can reach the holders and detach their forever-observers.
     */
    private var mPagerAdapter: ViewPagerAdapter? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_topic_detail
    }

    override fun onResume() {
        super.onResume()
        mViewFeedEvent = ViewFeedEvent(EFeedPage.Topic)
        mViewFeedEvent?.track()
    }

    override fun onPause() {
        super.onPause()
        mViewFeedEvent?.trackDuration()
        mViewFeedEvent = null

        mTracker.cancelExposure()
    }

    override fun onDestroy() {
        // observeForever observers are not tied to a lifecycle, so without this call the payloads
        // would keep holding the page views after the activity is destroyed.
        mPagerAdapter?.releaseObservers()
        super.onDestroy()
    }

    override fun initView() {
        mViewModel.isDarkMode = this.isDarkMode()
        val dataBinding = ActivityTopicDetailBinding.bind(mContentView)
            .apply {
                lifecycleOwner = this@TopicDetailActivity
                viewModel = mViewModel
            }
        // mBinding must be assigned before the setup calls below, since each of them reads it.
        mBinding = dataBinding
        handleIntent()
        setupTopViews()
        setupTopicList()
        setupEvent()
        observeLiveData()
    }

    private fun handleIntent() {
        // The extra must be a serialized PostTopic; any other Serializable under this key makes
        // the cast throw. The label count is requested only for OTHER topics.
        intent.getSerializableExtra(EXTRA_TOPIC)?.let {
            val topic = it as PostTopic
            mViewModel.requestDetail(topic)

            if (topic.type == ETopicType.OTHER) {
                mViewModel.requestLabelDetailCount(topic)
            }
        }

        // When the extra is absent, categoryIds keeps whatever default the view model gives it.
        intent.getStringArrayExtra(EXTRA_CATEGORY)?.let {
            mViewModel.categoryIds = it
        }
    }

    /**
     * collect suspends for the activity's lifetime and is cancelled with lifecycleScope on
     * destroy.
     */
    private fun setupEvent() = lifecycleScope.launch {
        EventFlow.collect {
            when (it) {
                is ForwardClickEvent -> {
                    showForwardDialog(it.circleId)
                }
                is CollectEvent -> {
                    // Only circles the view model already holds are updated: isCancel maps to
                    // status 0, otherwise 1.
                    mViewModel.getCircleById(it.circleId)?.let { c ->
                        c.collectStatus = if (it.isCancel) {
                            0
                        } else {
                            1
                        }
                    }
                }
                else -> {}
            }
        }
    }


    private fun showForwardDialog(circleId: String) {
        // Forward events that arrive while this screen is not resumed are dropped, so no dialog
        // opens over another screen.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) return
        // On a COLLECTION callback the status flips and is broadcast, with isCancel true exactly
        // when the new status is 0. For example, status 1 becomes 0 and emits CollectEvent(id,
        // true).
        val callbackHandler: (Circle, Bundle) -> Unit = { circle, bundle ->
            val callback = bundle["data"] as? MomentCallback
            if (callback?.type == "COLLECTION") {
                circle.collectStatus = if (circle.collectStatus == 1) 0 else 1
                lifecycleScope.launch {
                    EventFlow.emit(CollectEvent(circle.circleId, circle.collectStatus == 0))
                }
            }
        }
        mViewModel.getCircleById(circleId)?.let { circle ->
            MomentShareManager(this).showDialog(circle) {
                callbackHandler(circle, it)
            }
        }
    }

    private fun setupTopViews() {
        // Both views get the title bar height plus the status bar height. For example, with a
        // 144px dimen and a 72px status bar, each view is 216px tall.
        arrayOf(
            mBinding.clBar,
            mBinding.toolbarBgView
        ).forEach {
            it.layoutParams = it.layoutParams.apply {
                height = it.resources.getDimensionPixelOffset(R.dimen.action_bar_title_height) + DisplayUtils.getStatusBarHeight(
                    this@TopicDetailActivity
                )
            }
        }

        mBinding.toolbar.apply {
            setNavigationOnClickListener {
                Tracker.onClick(it)
                finish()
            }
            // Pushes the toolbar below the status bar, because the bar views above extend under
            // it.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = DisplayUtils.getStatusBarHeight(this@TopicDetailActivity)
            }
        }

        // verticalOffset is 0 when expanded and grows negative while collapsing. Its absolute
        // ratio to 90dp becomes the header alpha, clamped at 1. For example, at an offset of -135
        // with 90dp equal to 270px, the alpha is 0.5.
        mBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val diff =
                abs((verticalOffset / DisplayUtils.dp2px(90f)))
            val percent = if (diff > 1) 1f else diff
            mViewModel.alpha.value = percent
        })

        mBinding.ivForward.setOnClickListener {
            Tracker.onClick(it)
            val topicDetail = mViewModel.topicDetail
            if (topicDetail != null) {
                // A background ending in the default label image is blanked on the cached detail
                // object itself before sharing, so later shares also see the empty value.
                if (topicDetail.bgLight.endsWith("circle/label_bg_light.png")) {
                    topicDetail.bgLight = ""
                }
                MomentShareManager(this).showDialog(topicDetail) {

                }
            }
        }
    }

    private fun setupTopicList() {

        // Titles are matched to subtypes by index, so the array needs at least as many entries as
        // TopicSubType has values. Because enum constants are singletons, the assigned titles
        // persist for every later user of TopicSubType.
        val titleArray = this.resources.getStringArray(R.array.topic_type)
        val topics = TopicSubType.values().mapIndexed { index, type ->
            type.also {
                it.title = titleArray[index]
            }
        }

        // The .toInt() applies only to the 42dp term. The minimum height is the title bar plus the
        // status bar plus 42dp.
        mBinding.llTab.minimumHeight =
            this.resources.getDimensionPixelOffset(R.dimen.action_bar_title_height) +
                    DisplayUtils.getStatusBarHeight(this) + DisplayUtils.dp2px(42f)
                .toInt()

        mBinding.viewPager.apply {
            // The tracker is set before the adapter is attached, so every holder created later
            // gets a scroll listener.
            val pagerAdapter = ViewPagerAdapter(topics, mViewModel)
            pagerAdapter.tracker = mTracker
            adapter = pagerAdapter
            mPagerAdapter = pagerAdapter
        }

        mBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                TextViewCompat.setTextAppearance(
                    tab.customView as TextView,
                    R.style.TopicTabSelectedTextAppearance
                )
                (mBinding.viewPager.adapter as? ViewPagerAdapter)?.invisibleEmptyGroup()
                // The tag is the page position that the mediator stored on the tab.
                mViewModel.onTabSelected(tab.tag as Int)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                TextViewCompat.setTextAppearance(
                    tab.customView as TextView,
                    R.style.TopicTabTextAppearance
                )
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // do nothing
            }
        })

        // Each tab gets a TextView custom view, its position as tag and its title. Position 0
        // starts with the selected style to match the pager's first page.
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager) { tab, position ->
            tab.tag = position
            tab.setCustomView(R.layout.item_tab_layout)
            (tab.customView as TextView).apply {
                text = topics[position].title
                if (position == 0) {
                    TextViewCompat.setTextAppearance(this, R.style.TopicTabSelectedTextAppearance)
                }
            }
            // Returning true consumes the long press, so the tab's default long-click handling
            // does not run.
            tab.view.setOnLongClickListener {
                return@setOnLongClickListener true
            }
        }.attach()
    }

    private fun observeLiveData() {
        // Lets the view model move the pager. The tab bar follows through the attached mediator.
        mViewModel.updateTab.observe(this) {
            mBinding.viewPager.setCurrentItem(it)
        }
    }


    private class ViewPagerAdapter(
        private val list: List<TopicSubType>,
        private val vm: TopicDetailViewModel
    ) : RecyclerView.Adapter<PagerHolder>() {

        /**
         * Holders are appended on creation and never removed, so the bulk operations below also
         * reach recycled holders.
         */
        private val mHolderList = mutableListOf<PagerHolder>()

        var tracker: FeedTracker? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerHolder {
            val binding = LayoutPagerTopicsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            binding.rvTopics.also { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(parent.context)
                recyclerView.adapter = MomentsAdapter(arrayListOf())
                tracker?.let { recyclerView.addOnScrollListener(RecyclerScrollListener(it)) }
            }

            binding.srlTopic.apply {
                // The refresh layout is used for loading more pages at the bottom, and its header
                // is set to 0px.
                setHeaderHeightPx(0)
                setEnableFooterFollowWhenNoMoreData(true)
            }

            PagerHolder(binding).let {
                mHolderList.add(it)
                return it
            }
        }

        override fun onBindViewHolder(holder: PagerHolder, position: Int) {
            LogUtils.d("positon = $position")
            val adapter = holder.binding.rvTopics.adapter as MomentsAdapter
            // A holder can be rebound to another position, so the previous payload's observer is
            // removed first. Otherwise the old page's data would keep rewriting this holder.
            holder.removeObserver?.invoke()
            holder.removeObserver = null
            vm.getPayload(position)?.let { payload ->
                val observer = Observer<Any?> {
                vm.getCircleList(position)?.also { list ->
                    holder.binding.groupEmpty.isVisible = list.isEmpty()
                    holder.binding.srlTopic.isVisible = list.isNotEmpty()
                    if (list.isNotEmpty()) {
                        adapter.list = list as ArrayList<Info>
                        adapter.originCircles = vm.getOriginCircles(position)
                        adapter.feedPage = EFeedPage.Topic
                        adapter.notifyDataSetChanged()
                    }
                }
                }
                // LiveData delivers its current value at once on observeForever if one is set, so
                // a page rebinds with data already loaded.
                payload.observeForever(observer)
                holder.removeObserver = { payload.removeObserver(observer) }
            }
            // Reports whether more data exists and stops the load-more indicator. The view model
            // decides when to call it.
            val loadListener: (Boolean) -> Unit = {
                holder.binding.srlTopic.run {
                    setNoMoreData(it)
                    finishLoadMore()
                }
            }
            // New posts are appended only if their circleId is not already listed. For example,
            // with A and B shown and a loaded batch of B and C, only C is added, at index 2, and
            // notifyItemRangeInserted(2, 1) runs. Every item must be a Post, or the cast throws.
            holder.binding.srlTopic.setOnLoadMoreListener { refreshLayout ->
                vm.loadMore(position, loadListener) {
                    refreshLayout.finishLoadMore()
                    val st = holder.binding.rvTopics.adapter as MomentsAdapter
                    val itemCount = st.list.size
                    val newList = mutableListOf<Post>()
                    it.forEach { info ->
                        val post = info as Post
                        // skip posts that are already shown
                        if (!st.list.any { origin -> (origin as Post).circleId == post.circleId }) {
                            newList.add(post)
                        }
                    }
                    // st and adapter are the same MomentsAdapter instance, the one attached to
                    // rvTopics.
                    st.list.addAll(newList)
                    adapter.notifyItemRangeInserted(itemCount, newList.size)
                }
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        fun invisibleEmptyGroup() {
            mHolderList.forEach {
                it.binding.groupEmpty.visibility = View.GONE
            }
        }

        /**
         * Called from onDestroy to detach every page's payload observer.
         */
        fun releaseObservers() {
            mHolderList.forEach {
                it.removeObserver?.invoke()
                it.removeObserver = null
            }
        }
    }

    /**
     * Reports which posts are on screen once scrolling settles.
     */
    private class RecyclerScrollListener(val tracker: FeedTracker) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                trackVisibleItem(recyclerView)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // RecyclerView calls onScrolled with dy 0 after a layout pass, so the first visible
            // rows are reported without any user scroll.
            if (dy == 0) {
                trackVisibleItem(recyclerView)
            }
        }

        private fun trackVisibleItem(recyclerView: RecyclerView) {
            (recyclerView.layoutManager as LinearLayoutManager).run {
                val first = findFirstVisibleItemPosition()
                val last = findLastVisibleItemPosition()
                val exposureList = mutableListOf<ExposureFeed>()
                val list = (recyclerView.adapter as MomentsAdapter).list
                // The range is inclusive of both ends. Rows that are not Posts are skipped.
                for (i in first .. last) {
                    (list[i] as? Post)?.let {
                        exposureList.add(ExposureFeed(it.circleId, EFeedPage.Topic.code))
                    }
                }
                // The tracker decides whether this list gets reported.
                tracker.trackExposureIfNeed(exposureList)
            }
        }
    }

    private class PagerHolder(val binding: LayoutPagerTopicsBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set in onBindViewHolder to a closure that removes the current observer, and null when
         * nothing is attached.
         */
        var removeObserver: (() -> Unit)? = null
    }

    override fun immersionBarEnable(): Boolean = true

    override fun getTitleViewId(): Int = 0

    companion object {
        private const val EXTRA_TOPIC = "extra_label_id"
        private const val EXTRA_CATEGORY = "extra_category"
        /**
         * Does not start this activity. It opens the normal-topic screen for OTHER topics and the
         * vehicle-topic screen, which also takes the title, for all other types.
         */
        fun open(
            context: Context,
            topic: PostTopic,
            categoryIds: Array<String> = arrayOf(),
            fromRN: Boolean = false
        ) {
            if (topic.type == ETopicType.OTHER) {
                RNProviderHelper.openNormalTopic(topic.id)
            } else {
                RNProviderHelper.openVehicleTopic(topic.id, topic.title)
            }
        }
    }
}
