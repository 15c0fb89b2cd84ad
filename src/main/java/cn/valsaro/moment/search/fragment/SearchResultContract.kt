/*
 * Declares the presenter and view pair for search results: the presenter loads, refreshes, pages,
 * resets the query and releases, and the view receives results or errors tagged with an action
 * code.
 */
package cn.valsaro.moment.search.fragment

import androidx.lifecycle.LifecycleCoroutineScope
import cn.valsaro.moment.search.bean.SearchResultBean

interface SearchResultContract {
    interface Presenter {
        fun load()
        fun refresh()
        fun loadMore()
        fun resetContent(content: String)
        fun onRelease()

    }

    interface View {
        val lifecycleScope: LifecycleCoroutineScope
        fun loadSuccessCallBack(action: Int, data: MutableList<SearchResultBean>)
        fun loadErrorCallBack(action: Int)

    }
}
