/*
 * Shows one tab of search results in a refreshable list. It drives a presenter through load,
 * refresh and load more, and receives results through the SearchResultContract.View callbacks.
 * initView builds the presenter from type and content, starts the first load and creates the
 * adapter. It then collects two event flows in lifecycleScope to patch adapter data in place after
 * deletions, follow changes and tab double-clicks. The result callbacks switch between content,
 * loading, empty and error panels and store that state in emptyView.state, which resetContent
 * reads to choose between refresh and load.
 */
package cn.valsaro.moment.search.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.commonres.widget.EmptyView
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentMomentsSearchResultBinding
import cn.valsaro.moment.search.ISearchEvent
import cn.valsaro.moment.search.QuestionDeleteEvent
import cn.valsaro.moment.search.SearchActivity
import cn.valsaro.moment.search.SearchEventFlow
import cn.valsaro.moment.search.SearchResultFollowEvent
import cn.valsaro.moment.search.SearchResultFollowRefreshEvent
import cn.valsaro.moment.search.SearchResultTabDoubleClickEvent
import cn.valsaro.moment.search.bean.SearchAllBean
import cn.valsaro.moment.search.bean.SearchPostBean
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.search.bean.SearchQuestionInputAskBean
import cn.valsaro.moment.search.bean.SearchResultBean
import cn.valsaro.moment.search.bean.SearchUserBean
import cn.valsaro.moment.search.holder.Holder
import cn.valsaro.moment.search.util.LastDividerDecoration
import cn.valsaro.moment.util.DeleteCircleEvent
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.widget.RefreshFooterView

import com.apkfuns.logutils.LogUtils

import kotlinx.coroutines.launch

open class MomentResultFragment<T> : BaseFragment<FragmentMomentsSearchResultBinding>(),
    SearchResultContract.View {

    /**
     * Tab kind, compared against the Holder.TYPE_* constants. It picks the divider style and which
     * events apply, and it is handed to the presenter and the adapter, so it must be set before
     * initView runs.
     */
    var type: Int = 0

    /**
     * Search text. It must be assigned before initView or onSaveInstanceState read it, or the
     * lateinit access throws.
     */
    lateinit var content: String

    /**
     * Only passed into the SearchResultAdapter constructor. It is not saved in instance state, so
     * after a restore it is 0 unless set again.
     */
    var showType: Int = 0

    /**
     * Created in initRecycleView. Event handlers and getResultListAdapter check isInitialized
     * before using it.
     */
    private lateinit var mAdapter: SearchResultAdapter

    override fun getContentViewId() = R.layout.fragment_moments_search_result

    /**
     * Restores type and content before super.onCreate so they are in place for the base class
     * setup; a bundle without the content key makes the !! throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            type = it.getInt("mType")
            content = savedInstanceState.getString("mContent")!!
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Gives null instead of throwing while the adapter has not been created yet.
     */
    open fun getResultListAdapter(): SearchResultAdapter? {
        if (::mAdapter.isInitialized) {
            return mAdapter
        }
        return null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("mType", type)
        outState.putString("mContent", content)
        super.onSaveInstanceState(outState)
    }

    private lateinit var mPresenter: SearchResultContract.Presenter

    /**
     * Called once in initView, so the presenter captures type and content at that moment; later
     * text changes must go through resetContent.
     */
    protected open fun getPresenter(): SearchResultPresenter {
        return SearchResultPresenter(type, content, this)
    }

    /**
     * Fallback for search events that the when in initView does not match; the base version only
     * logs them.
     */
    protected open fun doOtherEvent(it: ISearchEvent) {
        LogUtils.e("Please do the Event -> $it")
    }


    override fun initView() {
        // The presenter is created and loading starts before the list and the event collectors are
        // set up.
        mPresenter = getPresenter()
        mPresenter.load()
        initRecycleView()

        // The collector runs in lifecycleScope and stops when that scope is cancelled.
        lifecycleScope.launch {
            EventFlow.collect {
                if (it is DeleteCircleEvent) {
                    if (::mAdapter.isInitialized) {
                        if (type == Holder.TYPE_MOMENT) {
                            // On tab type 2 every item is cast to SearchPostBean. Every post
                            // with the deleted circle id is removed.
                            val data = (mAdapter.list as MutableList<*>)
                            // removeAll returns true only when at least one post was removed, so
                            // the list is redrawn only in that case.
                            if (mAdapter.list.removeAll { item ->
                                (item as SearchPostBean).circle_id == it.circleId
                            }) {
                                mAdapter.notifyDataSetChanged()
                            }
                        } else if (type == Holder.TYPE_ALL) {
                            // On the all tab each item is a SearchAllBean group, and only groups
                            // of TYPE_MOMENT hold posts. Matching posts are removed through the
                            // iterator and total drops by one each. Example: a group with total 5
                            // holding two posts of the deleted circle ends with total 3.
                            val data = (mAdapter.list as MutableList<*>)
                            data.forEach { item ->
                                val newItem = item as SearchAllBean
                                if (newItem.type == Holder.TYPE_MOMENT) {
                                    val newData = newItem.data as MutableList<*>
                                    val iterator = newData.iterator()
                                    while (iterator.hasNext()) {
                                        val newIndex = iterator.next() as SearchPostBean
                                        if (it.circleId == newIndex.circle_id) {
                                            iterator.remove()
                                            newItem.total -= 1
                                            mAdapter.notifyDataSetChanged()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            SearchEventFlow.collect {
                when (it) {
                    is SearchResultTabDoubleClickEvent -> {
                        // Only the tab whose type equals the event's type scrolls to the top and
                        // starts a refresh.
                        if (it.type == type) {
                            binding.recyclerView.scrollToPosition(0)
                            binding.swipeRefresh.autoRefresh()
                        }
                    }

                    is SearchResultFollowEvent -> {
                        if (type == Holder.TYPE_USER && ::mAdapter.isInitialized) {
                            // Redraws just the row at the event's position, and only on the user
                            // tab.
                            mAdapter.notifyItemChanged(it.pos)
                        }
                    }

                    is SearchResultFollowRefreshEvent -> {
                        if (type == Holder.TYPE_USER && ::mAdapter.isInitialized) {
                            // Every user with the event's uid gets the new follow_status, then the
                            // whole list is redrawn.
                            val data = mAdapter.list as MutableList<SearchUserBean>
                            data.forEach { item ->
                                if (it.uid == item.uid) {
                                    item.follow_status = it.status
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                    is QuestionDeleteEvent -> {
                        handleQuestionDelete(it)
                    }

                    else -> {
                        doOtherEvent(it)
                    }
                }
            }
        }
        handleSwipeRefresh()
        // The reload button on the error panel retries the first load only when checkNetwork
        // passes.
        binding.recyclerError.tvReload.safeClick {
            if (checkNetwork()) {
                mPresenter.load()
            }
        }
        binding.recyclerView.itemAnimator?.run {
            // Zero durations make inserts, moves and removals appear at once.
            addDuration = 0
            changeDuration = 0
            moveDuration = 0
            removeDuration = 0
            // 关闭默认的变更动画
            (this as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    private fun initRecycleView() {
        mAdapter = getListAdapter(mutableListOf())
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            // The all tab uses the 10 divider with false as the last argument, the user tab adds
            // no divider, and every other tab uses the 1 divider with true.
            when (type) {
                Holder.TYPE_ALL -> {
                    val decoration =
                        LastDividerDecoration(context, LinearLayoutManager.VERTICAL, false)
                    decoration.setDrawable(
                        resources.getDrawable(
                            R.drawable.search_result_divider_10
                        )
                    )
                    addItemDecoration(decoration)
                }
                Holder.TYPE_USER -> {
                }
                else -> {
                    val decoration =
                        LastDividerDecoration(context, LinearLayoutManager.VERTICAL, true)
                    decoration.setDrawable(
                        resources.getDrawable(
                            R.drawable.search_result_divider_1
                        )
                    )
                    addItemDecoration(decoration)
                }
            }
        }

    }

    /**
     * On the question tab the first item matching both id and faq_info_type is removed, and the
     * method returns straight after. On the all tab each question group loses at most its first
     * match, and that group's total drops by one.
     */
    private fun handleQuestionDelete(it: QuestionDeleteEvent) {
        if (!::mAdapter.isInitialized) return
        if (type == Holder.TYPE_QUESTION) {
            mAdapter.list.forEach { item ->
                if (item is SearchQuestionBean) {
                    if (it.faqId == item.id && it.faqInfoType == item.faq_info_type) {
                        mAdapter.list.remove(item)
                        mAdapter.notifyDataSetChanged()
                        return
                    }
                }
            }
        } else if (type == Holder.TYPE_ALL) {
            val data = (mAdapter.list as MutableList<*>)
            data.forEach { item ->
                val newItem = item as SearchAllBean
                if (newItem.type == Holder.TYPE_QUESTION) {
                    val newData = newItem.data as MutableList<*>
                    for (index in newData) {
                        val newIndex = index as SearchQuestionBean
                        if (newIndex.id == it.faqId && it.faqInfoType == newIndex.faq_info_type) {
                            newData.remove(newIndex)
                            newItem.total -= 1
                            mAdapter.notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates both the field and the presenter. If results are on screen it refreshes behind the
     * visible list; otherwise it runs a full load, which goes through the ACTION_LOAD path and its
     * panel changes.
     */
    protected fun resetContent(content: String) {
        this.content = content
        mPresenter.resetContent(content)
        LogUtils.e("resetContent" + binding.emptyView.state)
        if (binding.emptyView.state == EmptyView.CONTENT) {
            mPresenter.refresh()
        } else {
            mPresenter.load()
        }
    }

    private fun handleSwipeRefresh() {
        binding.swipeRefresh.apply {
            // Keeps the footer after the last item once there is no more data.
            setEnableFooterFollowWhenNoMoreData(true)
            // Pull-to-refresh and load-more map directly onto the presenter; their results return
            // through loadSuccessCallBack or loadErrorCallBack.
            setOnRefreshListener {
                mPresenter.refresh()
            }
            setOnLoadMoreListener {
                mPresenter.loadMore()
            }
        }
    }

    /**
     * 0 means this fragment has no title view.
     */
    override fun getTitleViewId() = 0

    /**
     * The cast gives the receiver the static type LifecycleOwner, so the call resolves to the
     * androidx extension for the fragment's own lifecycle instead of calling this property again.
     */
    override val lifecycleScope: LifecycleCoroutineScope get() {
        return (this as LifecycleOwner).lifecycleScope
    }

    /**
     * Exactly one of four panels is visible for each known state, and emptyView is shown only
     * while loading. The state is stored even if it matches no branch.
     */
    private fun changeEmptyViewState(state: Int) {
        when (state) {
            EmptyView.CONTENT -> {
                binding.run {
                    swipeRefresh.visibility = View.VISIBLE
                    recyclerEmpty.root.visibility = View.GONE
                    recyclerError.root.visibility = View.GONE
                    emptyView.visibility = View.GONE
                }
            }
            EmptyView.LOADING -> {
                binding.run {
                    swipeRefresh.visibility = View.GONE
                    recyclerEmpty.root.visibility = View.GONE
                    recyclerError.root.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE
                }
            }
            EmptyView.EMPTY -> {
                binding.run {
                    swipeRefresh.visibility = View.GONE
                    recyclerEmpty.root.visibility = View.VISIBLE
                    recyclerError.root.visibility = View.GONE
                    emptyView.visibility = View.GONE
                }
            }
            EmptyView.ERROR -> {
                binding.run {
                    swipeRefresh.visibility = View.GONE
                    recyclerEmpty.root.visibility = View.GONE
                    recyclerError.root.visibility = View.VISIBLE
                    emptyView.visibility = View.GONE
                }
            }
        }
        binding.emptyView.state = state
    }

    /**
     * Default adapter starts empty and receives the tab type; subclasses may override it.
     */
    protected open fun getListAdapter(data: MutableList<SearchResultBean>): SearchResultAdapter{
        val adapter = SearchResultAdapter(data, showType = showType)
        adapter.tabType = type
        return adapter
    }

    override fun loadSuccessCallBack(action: Int, data: MutableList<SearchResultBean>) {
        when (action) {
            // An empty first load shows the empty panel. Otherwise the content panel is shown, and
            // if the list is still empty the host SearchActivity records the search in its
            // history.
            SearchResultPresenter.ACTION_LOAD -> {
                if (data.size == 0) {
                    changeEmptyViewState(EmptyView.EMPTY)
                } else {
                    changeEmptyViewState(EmptyView.CONTENT)
                    if (::mAdapter.isInitialized) {
                        if (mAdapter.list.isEmpty()) {
                            (activity as? SearchActivity)?.addSearchHistory()
                        }
                    }
                    mAdapter.list = data
                    mAdapter.notifyDataSetChanged()
                }
            }
            // A refresh stops the spinner and then replaces the whole list, or shows the empty
            // panel when nothing came back.
            SearchResultPresenter.ACTION_REFRESH -> {
                binding.swipeRefresh.finishRefresh()
                if (data.size == 0) {
                    changeEmptyViewState(EmptyView.EMPTY)
                } else {
                    changeEmptyViewState(EmptyView.CONTENT)
                    mAdapter.list = data
                    mAdapter.notifyDataSetChanged()
                }
            }
            SearchResultPresenter.ACTION_LOAD_MORE -> {
                binding.swipeRefresh.finishLoadMore()
                if (data.size >= 0) {
                    // Appends after the current items. Example: 20 shown and 20 fetched gives an
                    // insert at position 20 with count 20.
                    val positionStart = mAdapter.list.size
                    mAdapter.list.addAll(data)
                    mAdapter.notifyItemRangeInserted(positionStart, data.size)
                }
            }
        }
        // A batch of fewer than 20 items marks the list as finished for every action.
        if (data.size < 20) {
            binding.swipeRefresh.setNoMoreData(true)
            // When the batch is exactly 14 items and the last is a SearchQuestionInputAskBean, the
            // footer's no-more-data text is hidden. With 13 items it stays visible.
            if (data.size == 14 && data[13] is SearchQuestionInputAskBean) {
                val refreshFooter = binding.swipeRefresh.refreshFooter as RefreshFooterView
                refreshFooter.mBinding.tvNoMoreData.visibility = View.GONE
            }
        }
    }

    /**
     * Only a failed first load shows the error panel. A failed refresh or load more just stops its
     * indicator and keeps the current list.
     */
    override fun loadErrorCallBack(action: Int) {
        when (action) {
            SearchResultPresenter.ACTION_LOAD -> changeEmptyViewState(EmptyView.ERROR)
            SearchResultPresenter.ACTION_REFRESH -> binding.swipeRefresh.finishRefresh()
            SearchResultPresenter.ACTION_LOAD_MORE -> binding.swipeRefresh.finishLoadMore()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter exists only after initView, so it is released only if it was created.
        if (::mPresenter.isInitialized) {
            mPresenter.onRelease()
        }
    }
}
