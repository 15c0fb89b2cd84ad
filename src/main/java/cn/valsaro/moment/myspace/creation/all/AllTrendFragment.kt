/*
 * Shows one user's posts as a paged RecyclerView list with pull-to-refresh and load-more, keeping
 * two lists in step by circleId: mTrends, the Info rows the adapter draws, and mCircles, the
 * Circle records those rows were built from. Loading starts only once the activity-scoped view
 * model publishes a uid; each page is fetched on IO, then merged and announced to the adapter on
 * the main thread. A shared EventFlow carries scroll positions out and brings forward and delete
 * requests in, and those requests act on the same two lists. When the list becomes empty, the
 * parent CreationFragment is asked to show its no-data state.
 */
package cn.valsaro.moment.myspace.creation.all

import android.os.Bundle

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
import cn.valsaro.moment.util.IMomentEvent
import cn.valsaro.moment.util.ScrollEvent
import cn.valsaro.moment.util.isSelf

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

class AllTrendFragment : BaseFragment<FragmentCreationListAllBinding>() {
	private val mCreationViewModel by activityViewModels<CreationViewModel>()

	/**
	 * The same list instance is handed to MomentsAdapter, so it is changed in place and each
	 * change is followed by a notify call on the adapter.
	 */
	var mTrends = arrayListOf<Info>()
	/**
	 * Also handed to the adapter as originCircles, so it is cleared and appended in place rather
	 * than replaced.
	 */
	private var mCircles = arrayListOf<Circle>()
	/**
	 * Assigned only by the uid observer, before the load that observer starts.
	 */
	private lateinit var mUid: String
	/**
	 * Last page that returned data. Load-more asks for mCurPage + 1, and the value only moves when
	 * a page comes back non-empty.
	 */
	private var mCurPage = 1
	private lateinit var momentsAdapter: MomentsAdapter

	override fun getTitleViewId(): Int = 0

	override fun getContentViewId(): Int {
		return R.layout.fragment_creation_list_all
	}

	override fun initView() {
		binding.rvContent.run {
			layoutManager = LinearLayoutManager(context)
			momentsAdapter = MomentsAdapter(mTrends).apply {
				followBtnHideFlag = false
				originCircles = mCircles
			}
			adapter = momentsAdapter
			addOnScrollListener(object : RecyclerView.OnScrollListener(){
				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					super.onScrollStateChanged(recyclerView, newState)
					// Only an idle list publishes its window position and height on EventFlow.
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
		}
		setupRefresh()
		// Every uid value picks the feed page type and loads mCurPage, which is 1 on the first
		// call.
		mCreationViewModel.uid.observe(this) {
			mUid = it
			momentsAdapter.feedPage = if (mUid.isSelf()) EFeedPage.PersonalPage else EFeedPage.OthersPage
			loadTrendData(mCurPage)
		}
		handleEvent()
	}

	override fun onResume() {
		super.onResume()
		// The view model is asked to recompute the height only when rows exist.
		if (momentsAdapter.itemCount > 0) {
			mCreationViewModel.refreshCreationHeight()
		}
	}

	private fun handleEvent() {
		val dispatchEvent: (IMomentEvent) -> Unit = {
			when (it) {
				is ForwardClickEvent -> {
					showForwardDialog(it.circleId)
				}
				is DeleteCircleEvent -> {
					deleteCircle(it.circleId)
				}
			}
		}
		// Runs for the fragment's lifecycleScope. Any event type other than forward or delete,
		// including this fragment's own ScrollEvent, is ignored.
		lifecycleScope.launch { EventFlow.collect { dispatchEvent(it) } }
	}

	private fun deleteCircle(circleId: String) {
		// Only the first Post with this id is removed from each list. An id that is not found
		// leaves that list unchanged.
		val trendRemovePosition = mTrends.indexOfFirst {
			(it as? Post)?.circleId == circleId
		}
		if (trendRemovePosition != -1) {
			mTrends.removeAt(trendRemovePosition)
			momentsAdapter.notifyItemRemoved(trendRemovePosition)
		}
		val circleRemovePosition = mCircles.indexOfFirst { it.circleId == circleId }
		if (circleRemovePosition != -1) {
			mCircles.removeAt(circleRemovePosition)
		}
		if (mTrends.isEmpty()) {
			requestParentSetNoData()
		}
	}

	private fun showForwardDialog(circleId: String) {
		val context = context ?: return
		// A forward event that arrives while the fragment is not resumed is dropped.
		if (lifecycle.currentState != Lifecycle.State.RESUMED) {
			return
		}
		val callback: (Circle, Bundle) -> Unit = { circle, bundle ->
			val data = bundle["data"] as? MomentCallback
			if (data?.type == "COLLECTION") {
				// Flips the local collect flag, so 1 becomes 0 and any other value becomes 1.
				circle.collectStatus = if (circle.collectStatus == 1) 0 else 1
			}
		}
		mCircles.firstOrNull { it.circleId == circleId }?.let { circle ->
			MomentShareManager(context)
				.showDialog(circle) { bundle -> callback(circle, bundle) }
		}
	}

	private fun setupRefresh() {
		binding.refreshLayout.run {
			setEnableFooterFollowWhenNoMoreData(true)
			setOnRefreshListener { loadTrendData(1) }
			setOnLoadMoreListener { loadTrendData(mCurPage.plus(1)) }
		}
	}

	private fun loadTrendData(page: Int) {
		// 首次下拉时，重置no more data
		if (page == 1) {
			setNoMoreData(false)
		}
		lifecycleScope.launch(Dispatchers.IO) {
			CreationRepository.getTrends(mUid, page, 1)
				.catch {
					finishRefresh()
					finishLoadMore(page)
				}
				.collect {
					// The lists and the adapter are touched only on the main thread.
					withContext(Dispatchers.Main) {
						finishRefresh()
						finishLoadMore(page)
						if (it.isEmpty()) {
							setNoMoreData()
							// A refresh that returns nothing empties both lists and tells the
							// parent there is no data.
							if (page == 1) {
								mCircles.clear()
								mTrends.clear()
								momentsAdapter.notifyDataSetChanged()
								requestParentSetNoData()
							}
						} else {
							mCurPage = page
							//下拉刷新，清空数据
							if (page == 1) {
								mCircles.clear()
								mTrends.clear()
							}
							// Circles are merged before the rows are built, and both merges drop
							// ids already present.
							appendCircles(it)
							val trends = it.map { circle ->
								Post.from(circle).also { post ->
									post.userInfo.avatarClickable = false
								}
							}
							// Taken before appending. For example, with 10 rows and 10 fetched
							// items of which 2 are duplicates, pos is 10 and 8 rows are inserted.
							val pos = mTrends.size
							appendTrends(trends)
							notifyDataChanged(pos)
						}
					}
				}
		}
	}

	private fun setNoMoreData(isNoMore: Boolean = true) {
		binding.refreshLayout.setNoMoreData(isNoMore)
	}

	private fun appendTrends(newList: List<Post>) {
		newList.forEach { new ->
			if (mTrends.none { old -> (old as? Post)?.circleId == new.circleId }) {
				mTrends.add(new)
			}
		}
	}

	private fun appendCircles(newList: List<Circle>) {
		newList.forEach { new ->
			if (mCircles.none { old -> old.circleId == new.circleId}) {
				mCircles.add(new)
			}
		}
	}

	private fun notifyDataChanged(pos: Int) {
		// A pos of 0 means the list was empty or had just been cleared by a refresh, so everything
		// is rebound.
		if (pos == 0) {
			momentsAdapter.notifyDataSetChanged()
		} else {
			momentsAdapter.notifyItemRangeInserted(pos, mTrends.size - pos)
		}
	}

	private fun finishLoadMore(page: Int) {
		// Page 1 only closes the refresh header, because the load-more footer is used only for
		// later pages.
		if (page > 1) {
			binding.refreshLayout.finishLoadMore()
		}
	}

	private fun finishRefresh() {
		binding.refreshLayout.finishRefresh()
	}

	private fun requestParentSetNoData() {
		(parentFragment as? CreationFragment)?.setNoTrend()
	}
}
