/*
 * Fetches one page of questions for the tab key and search content, then builds a new response.
 * Items whose id already appeared earlier on the same page are dropped, keeping the first one, and
 * the count is set to the number of items kept. The code and desc fields are always copied over.
 * If the server data is null, data is left unset.
 */
package cn.valsaro.moment.question.list

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.search.bean.SearchQuestionBean
import cn.valsaro.moment.search.bean.SearchResultQAData
import cn.valsaro.moment.search.fragment.SearchResultContract
import cn.valsaro.moment.search.fragment.SearchResultPresenter
import io.reactivex.Observable

/**
 * <p>
 *     问答数据管理类
 * </p>
 */
class QuestionListPresenter(var key: String, type: Int, content: String, view: SearchResultContract.View)
    : SearchResultPresenter(type, content, view) {

    override fun getQuestionObservable(page: Int): Observable<CommonServerResponse<SearchResultQAData>> {
        return MomentApiSource.getMomentQuestionPageList(key, page.toString(), content).map {
            val response = CommonServerResponse<SearchResultQAData>()
            it.data?.let {
                val list = arrayListOf<SearchQuestionBean>()
                for (temp in it.list) {
                    // This check covers only the current page, not earlier pages. For example, ids
                    // 5, 7, 5 become 5, 7, with a count of 2.
                    if (list.none { order -> order.id == temp.id }) {
                        list.add(temp)
                    }
                }
                response.data = SearchResultQAData(list, list.size)
            }
            response.code = it.code
            response.desc = it.desc
            response
        }

    }
}
