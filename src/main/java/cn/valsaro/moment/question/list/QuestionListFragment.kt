/*
 * Shows one tab's question list, loaded by a QuestionListPresenter built from this fragment's key,
 * type and content. It watches the vehicle type held in the activity-scoped QuestionPageViewModel.
 * After the first value, each change scrolls to the top and resets the content to the new category
 * id. A double-click event for this tab scrolls up and refreshes. key is lateinit, so it must be
 * set before initView or getPresenter run.
 */
package cn.valsaro.moment.question.list

import androidx.fragment.app.activityViewModels
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.FragmentMomentsSearchResultBinding
import cn.valsaro.moment.question.viewmodel.QuestionPageViewModel
import cn.valsaro.moment.search.ISearchEvent
import cn.valsaro.moment.search.QuestionTabDoubleClickEvent
import cn.valsaro.moment.search.fragment.MomentResultFragment
import cn.valsaro.moment.search.fragment.SearchResultPresenter
import cn.valsaro.moment.search.util.LastDividerDecoration

class QuestionListFragment : MomentResultFragment<FragmentMomentsSearchResultBinding>() {

    private val mMainViewModel: QuestionPageViewModel by activityViewModels()
    /**
     * Makes the observer ignore the first vehicle-type value it receives. Only later changes reset
     * the list.
     */
    private var isInit = true
    lateinit var key: String

    companion object {
        private const val TYPE_RECOMMEND = "recommend"
    }

    override fun initView() {
        super.initView()
        setupRecyclerView()
        mMainViewModel.observerCurrentVehicleType(this) {
            if (isInit) {
                isInit = false
                return@observerCurrentVehicleType
            }
            binding.recyclerView.scrollToPosition(0)
            resetContent(it.category_id)
        }
        // The recommend tab cannot load more pages, so it shows only what a refresh returns.
        if (key == TYPE_RECOMMEND) {
            binding.swipeRefresh.setEnableLoadMore(false)
        }
    }

    override fun getPresenter(): SearchResultPresenter {
        return QuestionListPresenter(key, type, content, this)
    }

    override fun doOtherEvent(it: ISearchEvent) {
        // Events carry the key of the tab that was double-clicked, so fragments for other tabs
        // ignore them.
        if (it is QuestionTabDoubleClickEvent && key == it.key) {
            binding.recyclerView.scrollToPosition(0)
            binding.swipeRefresh.autoRefresh()
        }
    }

    private fun setupRecyclerView() {
        // The divider is added only while the fragment has a context.
        context?.let { ctx ->
            binding.recyclerView.addItemDecoration(
                LastDividerDecoration(ctx, 1, false).apply {
                    setDrawable(ctx.resources.getDrawable(R.drawable.search_result_divider_10))
                }
            )
        }
    }
}
