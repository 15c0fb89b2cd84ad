/*
 * Shows the user's question list (scene 1) as a paged list with pull-to-refresh and load-more.
 * Nothing loads until the activity-scoped view model publishes a uid, which is stored before any
 * fetch. Refresh and resume reload page 1, while load-more asks for mCurPage + 1. Each page is
 * fetched on the IO dispatcher and applied on the main thread, where page 1 replaces the adapter's
 * items and later pages are appended.
 */
package cn.valsaro.moment.myspace.creation.all

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentCreationListAllBinding
import cn.valsaro.moment.myspace.creation.CreationRepository
import cn.valsaro.moment.myspace.creation.CreationViewModel
import cn.valsaro.moment.myspace.creation.QAContentAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

/**
 * 我的提问——全部
 */
class AllQuestionFragment : BaseFragment<FragmentCreationListAllBinding>() {

    private val mCreationViewModel by activityViewModels<CreationViewModel>()

    private lateinit var mAdapter: QAContentAdapter
    private lateinit var mUid: String

    override fun getContentViewId(): Int = R.layout.fragment_creation_list_all

    override fun getTitleViewId(): Int = 0

    override fun initView() {
        binding.rvContent.apply {
            layoutManager = LinearLayoutManager(context)
            QAContentAdapter().also {
                it.mLifecycleScope = lifecycleScope
                mAdapter = it
            }.also {
                adapter = it
            }
        }
        setupRefresh()
        // Each new uid is stored and reloads from page 1, so the lateinit mUid is set before
        // loadData reads it.
        mCreationViewModel.uid.observe(this) {
            mUid = it
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when items are already shown, which means a uid has arrived, and also flags
        // reloadNumber on the shared view model.
        if (mAdapter.isNotEmpty()) {
            loadData()
            mCreationViewModel.reloadNumber.value = true
        }
    }

    private fun setupRefresh() {
        binding.refreshLayout.apply {
            setEnableFooterFollowWhenNoMoreData(true)
            setOnRefreshListener { loadData() }
            setOnLoadMoreListener {
                loadData(page = mCurPage + 1)
            }
        }
    }

    /**
     * Only advances when a non-empty page arrives, so an empty or failed load-more leaves it
     * unchanged. For example, if page 2 comes back empty, mCurPage stays 1 and the no-more-data
     * state is set.
     */
    private var mCurPage = 1
    private fun loadData(page: Int = 1) {
        // Clearing the no-more-data flag on a fresh load lets load-more work again after an
        // earlier end of list.
        if (page == 1) setNoMoreData(false)
        lifecycleScope.launch(Dispatchers.IO) {
            CreationRepository
                .questionList(mUid, scene = 1, page = page)
                .catch {
                    finishRefresh()
                    finishLoadMore(page)
                }
                .collect {
                    withContext(Dispatchers.Main) {
                        finishRefresh()
                        finishLoadMore(page)

                        // An empty page 1 clears the list, while an empty later page keeps the
                        // existing items. Both cases mark the list as having no more data.
                        if (it.isEmpty()) {
                            if (page == 1) {
                                mAdapter.updateData(it)
                            }
                            setNoMoreData()
                            return@withContext
                        }
                        mCurPage = page
                        if (page == 1) {
                            mAdapter.updateData(it)
                        } else {
                            mAdapter.appendData(it)
                        }
                    }
                }

        }
    }

    private fun setNoMoreData(noMore: Boolean = true) {
        binding.refreshLayout.setNoMoreData(noMore)
    }

    private fun finishLoadMore(page: Int) {
        // Page 1 comes from a refresh, so only later pages close the load-more indicator.
        if (page > 1)
            binding.refreshLayout.finishLoadMore()
    }

    private fun finishRefresh() {
        binding.refreshLayout.finishRefresh()
    }
}
