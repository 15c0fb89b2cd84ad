/*
 * Reuses the moment search result screen for picking contracts by supplying
 * ContractsListPresenter, built from this fragment's content and type, and ContractSearchAdapter,
 * which needs the host activity to return the chosen row.
 */
package cn.valsaro.moment.question.contracts.list

import cn.valsaro.moment.databinding.FragmentMomentsSearchResultBinding
import cn.valsaro.moment.search.bean.SearchResultBean
import cn.valsaro.moment.search.fragment.MomentResultFragment
import cn.valsaro.moment.search.fragment.SearchResultAdapter
import cn.valsaro.moment.search.fragment.SearchResultPresenter

class ContractsListFragment : MomentResultFragment<FragmentMomentsSearchResultBinding>() {
    override fun getPresenter(): SearchResultPresenter {
        return ContractsListPresenter(content, type, this)
    }

    override fun getListAdapter(data: MutableList<SearchResultBean>): SearchResultAdapter {
        return ContractSearchAdapter(requireActivity(), data)
    }
}
