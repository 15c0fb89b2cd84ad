/*
 * Lists the user's favourite subjects from the activity-scoped SubjectViewModel, loading further
 * pages on load-more while pull-to-refresh stays disabled. Each subjectList emission is appended
 * unless isRefresh is set, in which case it replaces the whole list. Favourite change events from
 * EventFlow either remove one subject locally or set isRefresh and ask the model for a fresh list.
 */
package cn.valsaro.moment.collection.subject

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentRefreshListBinding
import cn.valsaro.moment.subject.data.FavoriteChangeEvent
import cn.valsaro.moment.util.EventFlow

import kotlinx.coroutines.launch

/**
 * @Description:话题收藏列表
 */
class SubjectFavoriteFragment : BaseFragment<FragmentRefreshListBinding>() {

    /**
     * Set by a favourite event so the next subjectList emission replaces the list instead of being
     * appended.
     */
    private var isRefresh = false
    private val mViewModel by activityViewModels<SubjectViewModel>()
    private var mAdapter = SubjectFavoriteAdapter()

    override fun getContentViewId() = R.layout.fragment_refresh_list

    override fun initView() {
        binding.rvContent.layoutManager = LinearLayoutManager(context)
        binding.rvContent.adapter = mAdapter

        observeSubjectList()
        setupEvent()
        setupRefreshLayout()
        mViewModel.request()
    }

    private fun setupRefreshLayout() {
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMore()
        }
        mViewModel.noMoreData.observe(this) {
            // Only ever set to true here; a favorite-triggered refresh resets it.
            if (it) {
               binding. refreshLayout.setNoMoreData(true )
            }
        }
    }

    private fun observeSubjectList() {
        mViewModel.subjectList.observe(this) {
            // Ends the load-more indicator on every emission, whether it came from a load-more or
            // a refresh.
            binding.refreshLayout.finishLoadMore()
            if (isRefresh) {
                mAdapter.refresh(it)
                isRefresh = false
            } else {
                mAdapter.appendData(it)
            }
        }
    }

    private fun setupEvent() {
        // Collects for as long as the fragment's lifecycle scope is active.
        lifecycleScope.launch {
            EventFlow.collect {
                if (it is FavoriteChangeEvent) {
                    handleFavoriteEvent(it)
                }
            }
        }
    }

    private fun handleFavoriteEvent(event: FavoriteChangeEvent) {
        if (!event.isFavorite) {
            mAdapter.delete(event.id)
            // Marks the model empty once no subject is left, whatever headers remain.
            if (mAdapter.isEmpty()) {
                mViewModel.setEmpty(true)
            }
        } else {
            // The flag is set before refresh is requested so the resulting emission is treated as
            // a replacement.
            isRefresh = true
            binding.refreshLayout.setNoMoreData(false)
            mViewModel.refresh()
            mViewModel.setEmpty(false)
        }
    }

    override fun getTitleViewId() = 0
}
