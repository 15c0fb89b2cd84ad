/*
 * Declares the two sides of the search screen's view–presenter split. Presenter requests search
 * results, suggestions, hot tabs and search history. View receives each outcome through its own
 * callback. Results and suggestions come back with their search text, so the view can match them
 * to a query.
 */
package cn.valsaro.moment.search

import androidx.lifecycle.LifecycleCoroutineScope

import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.moment.search.bean.SearchCorrelation

interface SearchContract {

    interface View {

      /**
       * The return type is nullable, so callers must cope with a view that has no coroutine scope.
       */
      fun getLifecycleScope(): LifecycleCoroutineScope?


      fun showToastRes(resId: Int)

        /**
         * 搜索返回结果
         */
        fun searchResultSuccess(searchTxt: String)

        /**
         * 搜索结果返回异常
         */
        fun searchResultError()

        /**
         * 搜索建议返回
         */
      fun getAssociateSuccess(searchTxt: String, associateList: List<SearchCorrelation>)

        /**
         * 热门标签返回
         */
      fun addHotTopicSuccess(topicAdBean: List<TabConfigResponse>)

        /**
         * 历史搜索返回
         */
      fun addHistorySuccess(history : List<String>)
    }

    /**
     * hasHotTopic and hasHistory answer at once. getHotTopic and getHistory return nothing, so
     * their data can only reach the view through callbacks.
     */
    interface Presenter {

        fun getSearchResult(txt : String)

        /**
         * 获取搜索建议
         */
        fun getAssociate(txt: String)

        //===========================热门标签=============================//

        /**
         * 获取是否有热门标签
         */
        fun hasHotTopic() : Boolean

        /**
         * 获取热门标签
         */
        fun getHotTopic()

        //===========================历史搜索=======================================//
        /**
         * 是否有历史搜索
         */
        fun hasHistory() : Boolean

        /**
         * 获取历史搜索
         */
        fun getHistory()

        /**
         * 增加历史搜索
         */
        fun addHistory(history : String)

        /**
         * 删除历史搜索
         */
        fun deleteHistory()

        /**
         * 释放
         */
        fun onRelease()
    }
}
