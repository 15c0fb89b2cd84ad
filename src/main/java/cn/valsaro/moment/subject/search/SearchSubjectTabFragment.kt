/*
 * Fragment for one search tab that lists the subjects matching a query passed in its arguments.
 * initView reads the query and starts the first search in SubjectTabViewModel. It then wires the
 * RecyclerView, pull-to-refresh and load-more so they repeat or extend that search. Results from
 * searchList are appended through the adapter, and the empty flag asks the hosting SearchActivity
 * to switch to its empty state.
 */
package cn.valsaro.moment.subject.search

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentRefreshListBinding
import cn.valsaro.moment.search.SearchActivity

class SearchSubjectTabFragment : BaseFragment<FragmentRefreshListBinding>() {

    companion object{
        private const val KEY_SEARCH_CONTENT = "key_search_content"

        /**
         * Keeps the query in the arguments Bundle so it is available again when the fragment is
         * recreated.
         */
        fun newInstance(content: String): SearchSubjectTabFragment {
            val fragment = SearchSubjectTabFragment()
            val bundle = Bundle()
            bundle.putString(KEY_SEARCH_CONTENT, content)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId() = R.layout.fragment_refresh_list

    override fun getTitleViewId() = 0

    private var content: String = ""
    private val mViewModel by viewModels<SubjectTabViewModel>()
    private val mAdapter = SearchSubjectAdapter()

    override fun initView() {
        // A missing or empty query starts no search and leaves content empty.
        arguments?.getString(KEY_SEARCH_CONTENT, "")?.let {
            if (it.isNotEmpty()){
                mViewModel.search(it)
                content = it
            }
        }
        initRecyclerView()
        setupRefreshLayout()
        observeSearchResult()
        observeEmpty()
    }

    private fun setupRefreshLayout(){
        val refreshLayout = binding.refreshLayout
        refreshLayout.setOnRefreshListener {
            // Refresh reruns the search with the stored query, and its results still go through
            // addData, which appends only items not already listed.
            mViewModel.search(content)
        }
        refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMore(content)
        }
        mViewModel.noMoreData.observe(this){
            if (it){
                // Only true is acted on, so a later false does not reset the no-more-data state.
                binding.refreshLayout.setNoMoreData(true)
            }
        }
    }

    private fun initRecyclerView(){
        binding.rvContent.apply {
            val padding = resources.getDimensionPixelSize(R.dimen.content_padding)
            setPadding(padding, 0, padding, 0)
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    private fun observeSearchResult(){
        mViewModel.searchList.observe(this){
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            // Both finish calls run on every result, ending whichever of refresh or load-more
            // produced it.
            mAdapter.addData(it)
        }
    }

    private fun observeEmpty(){
        mViewModel.empty.observe(this){
            if (it){
                (activity as? SearchActivity)?.setSubjectTabEmpty()
            }
        }
    }
}
