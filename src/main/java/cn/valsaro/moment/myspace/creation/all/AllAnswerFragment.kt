/*
 * Shows a paged list of answers for the uid held in the activity-scoped CreationViewModel, loading
 * pages from CreationRepository into a QAContentAdapter inside a refresh layout. Nothing loads
 * until the uid is observed. Pull-to-refresh, and returning to a filled list, reload page 1 and
 * replace the items, while load-more requests mCurPage + 1 and appends. mCurPage advances only
 * when a page comes back non-empty, and an empty page switches the footer to its no-more-data
 * state.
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

class AllAnswerFragment : BaseFragment<FragmentCreationListAllBinding>() {
    private val mCreationViewModel : CreationViewModel by activityViewModels()
    private lateinit var mUid:String
    private lateinit var mAdapter : QAContentAdapter
    override fun initView() {
        binding.rvContent.apply {
            layoutManager = LinearLayoutManager(context)
            mAdapter = QAContentAdapter()
            mAdapter.mLifecycleScope = lifecycleScope
            adapter = mAdapter
        }
        setupRefresh()
        // Each uid emission, including a later change, stores it and reloads from page 1.
        mCreationViewModel.uid.observe(this){
            mUid = it
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // A non-empty adapter means the observer has already set mUid, so reading the lateinit
        // here cannot fail.
        if (mAdapter.itemCount > 0) {
            loadData(1)
        }
    }

    private fun setupRefresh(){
       binding.refreshLayout.apply {
           setEnableFooterFollowWhenNoMoreData(true)
           setOnRefreshListener {
               loadData()
           }

           setOnLoadMoreListener {
               loadData(mCurPage + 1)
           }
       }
    }

    private fun loadData(page : Int = 1){
        // A fresh first-page load clears any earlier no-more-data state so load-more works again.
        if (page == 1) {
            setNoMoreData(false)
        }
        // The flow is collected on IO, and every adapter and layout change is switched to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            CreationRepository.answerList(
                mUid, 1, page)
                .catch {
                    finishRefresh()
                    finishLoadMore(page)
                }
                .collect{
                    withContext(Dispatchers.Main){
                        finishRefresh()
                        finishLoadMore(page)
                        // An empty first page empties the list, while an empty later page keeps
                        // the items already shown.
                        if (it.isEmpty()){
                            if (page == 1) {
                                mAdapter.updateData(it)
                            }
                            setNoMoreData()
                            return@withContext
                        }
                        // For example, once page 3 arrives the next load-more asks for 4, and an
                        // empty page 4 leaves mCurPage at 3.
                        mCurPage = page
                        if (page == 1) {
                            mAdapter.updateData(it)
                        }else{
                            mAdapter.appendData(it)
                        }
                    }
                }
        }
    }

    private fun setNoMoreData(noMore : Boolean=true){
        binding.refreshLayout.setNoMoreData(noMore)
    }
    internal var mCurPage = 1
    internal fun finishLoadMore(page: Int){
        // Page 1 comes from refresh or the first load, so only later pages close the load-more
        // footer.
        if(page>1){
            binding.refreshLayout.finishLoadMore()
        }
    }
    internal fun finishRefresh(){
        binding.refreshLayout.finishRefresh()
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun getContentViewId(): Int = R.layout.fragment_creation_list_all

}
