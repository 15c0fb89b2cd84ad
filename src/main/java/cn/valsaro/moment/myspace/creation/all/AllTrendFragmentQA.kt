/*
 * Shows a user's paged feed of posts in a RecyclerView, loaded from
 * CreationRepository.getTrendsQA, and keeps two parallel lists: the raw Circle objects used for
 * sharing and deletion, and the Post items the adapter draws. Loading starts when the
 * activity-scoped CreationViewModel publishes a uid. After that, pull-to-refresh reloads page 1
 * and load-more asks for the page after mCurPage. A shared EventFlow carries scroll positions out
 * and forward or delete clicks in, and those clicks act on both lists. When the feed ends up
 * empty, the parent CreationFragment is asked to show its no-data state.
 */
package cn.valsaro.moment.myspace.creation.all

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.databinding.FragmentCreationListAllBinding
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.manager.MomentCallback
import cn.valsaro.moment.manager.MomentShareManager
import cn.valsaro.moment.myspace.creation.CreationFragment
import cn.valsaro.moment.myspace.creation.CreationRepository
import cn.valsaro.moment.myspace.creation.CreationViewModel
import cn.valsaro.moment.track.EFeedPage
import cn.valsaro.moment.util.DeleteCircleEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.ForwardClickEvent
import cn.valsaro.moment.util.ScrollEvent
import cn.valsaro.moment.util.isSelf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

class AllTrendFragmentQA : BaseFragment<FragmentCreationListAllBinding>() {
    private lateinit var mUid: String
    private val mCreationViewModel: CreationViewModel by activityViewModels()
    private lateinit var momentsAdapter: MomentsAdapter
    /**
     * The adapter holds this exact list instance, so every change to it must be followed by a
     * matching notify call on momentsAdapter.
     */
    val mTrends = arrayListOf<Info>()
    val mCircles = arrayListOf<Circle>()
    /**
     * Holds the last page that returned data. It only changes after a non-empty result, so a
     * failed or empty load-more asks for the same next page again.
     */
    var mCurPage = 1

    override fun getContentViewId(): Int {
        return R.layout.fragment_creation_list_all
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun initView() {
        binding.rvContent.layoutManager = LinearLayoutManager(binding.rvContent.context)
        momentsAdapter = MomentsAdapter(mTrends).apply {
            followBtnHideFlag = false
            // Hands the adapter the same mCircles instance, so removals in deleteCircle are
            // visible to it as well.
            originCircles = mCircles
        }
        binding.rvContent.adapter = momentsAdapter
        binding.rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only reports when scrolling has stopped. emit suspends, so it runs in
                // lifecycleScope.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val location = IntArray(2)
                    recyclerView.getLocationInWindow(location)
                    lifecycleScope.launch {
                        EventFlow.emit(ScrollEvent(0).apply {
                            intArray = location
                            recyclerViewHeight = recyclerView.height
                        })
                    }
                }
            }
        })

        setupRefresh()
        // mUid is lateinit, so it must be set here before a refresh or load-more calls
        // loadTrendData. Every uid emission reloads mCurPage.
        mCreationViewModel.uid.observe(this) {
            mUid = it
            momentsAdapter.feedPage = if (mUid.isSelf()) EFeedPage.PersonalPage else EFeedPage.OthersPage
            loadTrendData(mCurPage)
        }
        handleEvent()
    }

    override fun onResume() {
        super.onResume()
        // Asks the ViewModel to recompute the height only when there is at least one item.
        if (momentsAdapter.itemCount > 0) {
            mCreationViewModel.refreshCreationHeight()
        }
    }

    private fun handleEvent() {
        lifecycleScope.launch {
            EventFlow.collect { event ->
                when (event) {
                    is ForwardClickEvent -> showForwardDialog(event.circleId)
                    is DeleteCircleEvent -> deleteCircle(event.circleId)
                }
            }
        }
    }

    private fun deleteCircle(circleId: String) {
        // The Post and the Circle are looked up by circleId independently, so a miss in one list
        // does not stop removal from the other.
        val position = mTrends.indexOfFirst { (it as? Post)?.circleId == circleId }
        if (position != -1) {
            mTrends.removeAt(position)
            momentsAdapter.notifyItemRemoved(position)
        }

        val index = mCircles.indexOfFirst { it.circleId == circleId }
        if (index != -1) {
            mCircles.removeAt(index)
        }

        // Checked after removal, so deleting the last post switches the parent to its no-data
        // state.
        if (mTrends.isEmpty()) {
            requestParentSetNoData()
        }
    }

    private fun showForwardDialog(circleId: String) {
        val context = context ?: return
        // The share dialog only opens while the fragment is resumed. Events arriving in any other
        // state are dropped.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        val circle = mCircles.firstOrNull { circleId == it.circleId } ?: return
        MomentShareManager(context).showDialog(circle) { bundle ->
           bundle.get("data").let { json ->
                val callback = (json as? MomentCallback)?.takeIf {
                    it.type == "COLLECTION"
                }
                if (callback != null) {
                    // Flips the flag locally for a COLLECTION callback: 1 becomes 0, 0 becomes 1,
                    // and any other value, such as 2, becomes 1.
                    circle.collectStatus = if (circle.collectStatus == 1) 0 else 1
                }
            }
        }
    }

    private fun setupRefresh() {
        binding.refreshLayout.apply {
            setEnableFooterFollowWhenNoMoreData(true)
            setOnRefreshListener {
                loadTrendData(1)
            }
            setOnLoadMoreListener {
                loadTrendData(mCurPage + 1)
            }
        }
    }

    private fun loadTrendData(page: Int) {
        // A page-1 load re-enables load-more, which an earlier empty page may have turned off.
        if (page == 1) {
            setNoMoreData(false)
        }
        lifecycleScope.launch(Dispatchers.IO) {
            // On failure, only the spinners are stopped. The lists and mCurPage stay as they were.
            val flow = CreationRepository.getTrendsQA(mUid, page, 1, 2741).catch {
                finishRefresh()
                finishLoadMore(page)
            }
            flow.collect { circles ->
                withContext(Dispatchers.Main) {
                    finishRefresh()
                    finishLoadMore(page)
                    // An empty page ends paging. On page 1 it also clears both lists and reports
                    // no data.
                    if (circles.isEmpty()) {
                        setNoMoreData()
                        if (page == 1) {
                            mCircles.clear()
                            mTrends.clear()
                            momentsAdapter.notifyDataSetChanged()
                            requestParentSetNoData()
                        }
                        return@withContext
                    }
                    mCurPage = page
                    if (page == 1) {
                        mCircles.clear()
                        mTrends.clear()
                    }
                    appendCircles(circles)
                    val newTrends = circles.map {
                        Post.from(it).also { post ->
                            post.userInfo.avatarClickable = false
                        }
                    }
                    // Read after the page-1 clear, so page 1 always gives 0 and a full refresh.
                    // Example: with 10 items and 5 fetched, one of them already present, posStart
                    // is 10, four are added, and notifyItemRangeInserted(10, 4) runs.
                    val posStart = mTrends.size
                    appendTrends(newTrends)
                    notifyDataChanged(posStart)
                }
            }
        }
    }

    /**
     * Skips any Post whose circleId is already in mTrends, using a linear scan for each new item.
     * Duplicates inside newList are skipped too.
     */
    fun appendTrends(newList: List<Post>) {
        newList.forEach {
            val element = mTrends.firstOrNull { old ->
                (old as? Post)?.circleId == it.circleId
            }
            if (element == null) {
                mTrends.add(it)
            }
        }
    }

    /**
     * Uses the same circleId de-duplication as appendTrends, so mCircles stays in step with
     * mTrends.
     */
    fun appendCircles(circles: List<Circle>) {
        circles.forEach {
            val element = mCircles.firstOrNull { old ->
                old.circleId == it.circleId
            }
            if (element == null) {
                mCircles.add(it)
            }
        }
    }

    fun notifyDataChanged(pos: Int) {
        if (pos == 0) {
            momentsAdapter.notifyDataSetChanged()
        } else {
            // The inserted count is whatever was appended after pos, which may be fewer than the
            // page size after de-duplication.
            momentsAdapter.notifyItemRangeInserted(pos, mTrends.size - pos)
        }
    }

    private fun setNoMoreData(noMore: Boolean = true) {
        binding.refreshLayout.setNoMoreData(noMore)
    }

    fun requestParentSetNoData() {
        (parentFragment as? CreationFragment)?.setNoQuestion()
    }

    fun finishLoadMore(page: Int) {
        // Page 1 comes from refresh, so only later pages end the load-more footer.
        if (page > 1) {
            binding.refreshLayout.finishLoadMore()
        }
    }

    fun finishRefresh() {
        binding.refreshLayout.finishRefresh()
    }
}
