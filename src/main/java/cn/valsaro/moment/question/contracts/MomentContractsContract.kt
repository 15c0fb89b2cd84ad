/*
 * Groups the presenter and view interfaces used for search-result callbacks.
 */
package cn.valsaro.moment.question.contracts

import cn.valsaro.moment.search.bean.SearchResultBean

class MomentContractsContract {

    interface Presenter

    interface View {
        /**
         * Data is nullable, so implementations must handle a missing list.
         */
        fun onSearchContractsOk(data: List<SearchResultBean>?)
    }
}
