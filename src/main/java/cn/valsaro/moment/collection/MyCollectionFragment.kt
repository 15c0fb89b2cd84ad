/*
 * Shows the saved items of one CollectionType as a paged list. initView reads the type from the
 * arguments and then wires the list, the view model's item batches, load-more, the event bus and a
 * network check. The type must be assigned before mViewModel is first read, because its factory
 * reads the type lazily. Empty and offline states are not drawn here; they are emitted on
 * EventFlow. Collect events from the bus either drop one item or clear the list and reload it.
 */
package cn.valsaro.moment.collection

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.databinding.FragmentCollectionBinding
import cn.valsaro.moment.detail.TopicDetailActivity
import cn.valsaro.moment.manager.MomentCallback
import cn.valsaro.moment.manager.MomentShareManager
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.ScrollEvent
import cn.valsaro.moment.util.TopicClickEvent
import cn.valsaro.tools.util.isNetworkAvailable
import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyCollectionFragment : BaseFragment<FragmentCollectionBinding>() {
    companion object {
        private const val KEY_COLLECTION_TYPE = "key_collection_type"
        /**
         * The type travels as a serializable argument so initView can read it back.
         */
        fun newInstance(type: CollectionType): MyCollectionFragment {
            val result = MyCollectionFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_COLLECTION_TYPE, type)
            result.arguments = bundle
            return result
        }
    }

    private lateinit var type: CollectionType
    /**
     * The factory runs only on first access and reads type then, so any access before initView
     * assigns type fails.
     */
    private val mViewModel: CollectionViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return CollectionViewModel(type) as T
            }
        }).get(CollectionViewModel::class.java)
    }
    /**
     * The cast assumes the RecyclerView's adapter is a CollectionAdapter, which setupRecycleView
     * sets, so this must not be read before then.
     */
    private val mInfos: List<Info> by lazy {
        (binding.rvCollection.adapter as CollectionAdapter).infoList
    }
    /**
     * Reading originCircles touches mViewModel, so the adapter can only be built once type is
     * assigned.
     */
    private val mAdapter: CollectionAdapter by lazy {
        CollectionAdapter(ArrayList()).apply {
            forwardCallback = { circleId ->
                openShare(circleId)
            }
            originCircles = mViewModel.originCircles
            needTranslate = true
        }
    }

    override fun getContentViewId() = R.layout.fragment_collection

    override fun getTitleViewId() = 0

    override fun initView() {
        // Without a valid type the method returns early, so no list, observers or events are set
        // up.
        val type = arguments?.getSerializable(KEY_COLLECTION_TYPE) as? CollectionType
                ?: return
        this.type = type
        // The adapter is attached first, because the newInfos observer reads mInfos through it.
        setupRecycleView()
        observeNewInfos()
        setupRefresh()
        setupEvent()
        ensureNetwork()
    }

    private fun setupRefresh() {
        binding.refreshLayout.apply {
            setHeaderHeight(0f)
            setEnableFooterFollowWhenNoMoreData(true)
            // 内容不满时不触发加载更多
            setEnableLoadMoreWhenContentNotFull(false)
            setOnLoadMoreListener {
                // When offline, the footer is finished straight away so it stops loading, and the
                // view model is not asked for more.
                if (!isNetworkAvailable(context)) {
                    context?.let { ToastUtils.showToast(it, R.string.network_unavailable) }
                    finishLoadMore()
                    return@setOnLoadMoreListener
                } else {
                    mViewModel.loadMore()
                }
            }
        }
        // Only a true value ends the footer's loading state.
        mViewModel.finishLoadMore.observe(this) {
            if (it) {
                binding.refreshLayout.finishLoadMore()
            }

        }
    }


    private fun observeNewInfos() {
        mViewModel.newInfos.observe(this) {
            // Three cases follow. An empty list plus an empty batch means nothing is saved, so an
            // empty event is sent. For example, a first load with 0 items gives the empty event,
            // while 0 items after 20 are shown gives "no more data". Any other batch goes to the
            // adapter.
            if (mInfos.isEmpty() && it.isEmpty()) {
                toEmptyPage()
                return@observe
            }

            if (mInfos.isNotEmpty() && it.isEmpty()) {
                //没有查询到新数据
                showNoMoreData()
                return@observe
            }

            mAdapter.insert(it)
        }
    }

    private fun showNoMoreData() {
        binding.refreshFooter.setNoMoreData(true)
    }

    private fun toEmptyPage() {
        // The emit runs in a coroutine tied to the fragment's lifecycle.
        lifecycleScope.launch {
            LogUtils.d("send empty event")
            EventFlow.emit(EmptyCollectionEvent(type))
        }
    }

    private fun ensureNetwork() {
        // Only the offline case emits an event.
        if (isNetworkAvailable(context)) {
            return
        }
        lifecycleScope.launch {
            LogUtils.d("fa -> send no network event")
            EventFlow.emit(NoNetworkEvent(type))
        }
    }

    private fun setupRecycleView() {
        binding.rvCollection.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only the idle state sends the list's window position and height, so nothing
                    // is emitted while the user drags or flings.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val intArray = IntArray(2)
                        recyclerView.getLocationInWindow(intArray)
                        lifecycleScope.launch {
                            val scrollEvent = ScrollEvent(0)
                            scrollEvent.intArray = intArray
                            scrollEvent.recyclerViewHeight = recyclerView.height
                            EventFlow.emit(scrollEvent)
                        }
                    }
                }
            })
        }
    }

    private fun openShare(circleId: String) {
        // An unknown circle id or a detached fragment shows no dialog.
        val circle = mViewModel.getCircleById(circleId) ?: return
        val activityContext = context ?: return
        MomentShareManager(activityContext).showDialog(circle, { bundle ->
            LogUtils.d("callback bundle: $bundle")
            val callback: MomentCallback? = bundle.get("data") as? MomentCallback
            // Only a callback whose type is "COLLECTION" puts a CollectEvent on the bus, which
            // setupEvent then routes to handleCollectEvent.
            if (callback?.type == "COLLECTION") {
                lifecycleScope.launch {
                    EventFlow.emit(CollectEvent(circleId, true))
                }
            }
        })
    }

    private fun setupEvent(): Job = lifecycleScope.launch {
        // The collection lasts as long as lifecycleScope. Events other than these two are ignored.
        EventFlow.collect {
            if (it is CollectEvent) {
                handleCollectEvent(it)
            } else if (it is TopicClickEvent) {
                handleTopicClickEvent(it)
            }
        }
    }

    private fun handleCollectEvent(event: CollectEvent) {
        // A cancel drops just that item. Any other collect event clears the adapter and reloads
        // from the view model.
        if (event.isCancel) {
            remove(event.circleId)
        } else {
            mAdapter.clear()
            mViewModel.reload()
        }
    }

    private fun handleTopicClickEvent(event: TopicClickEvent) {
        val activityContext = context ?: return
        // The cast assumes the host activity is MyCollectionActivity.
        val categorysIds = (activity as MyCollectionActivity).getCategorysIds()
        TopicDetailActivity.open(activityContext, event.topic, categorysIds)
        event.handled = true
    }

    private fun remove(circleId: String) {
        // The last-of-date check runs before the view model removes the item, so it still sees
        // that item.
        mAdapter.remove(circleId, mViewModel.isLastOneOfCollectDate(circleId))
        mViewModel.remove(circleId)
        // An emptied list sends the same empty event as an empty first load.
        if (mViewModel.isEmpty()) {
            toEmptyPage()
        }
    }
}
