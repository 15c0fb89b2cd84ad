/*
 * Uses the shared moment result fragment with the search-result layout binding.
 */
package cn.valsaro.moment.search.fragment

import cn.valsaro.moment.databinding.FragmentMomentsSearchResultBinding

class SearchResultFragment : MomentResultFragment<FragmentMomentsSearchResultBinding>()
