/*
 * Supplies the user list for the contract picker: content "0" loads the current account's follow
 * list page by page, and any other content loads the official list. Either response is rewrapped
 * as a SearchResultUserData response so the parent search presenter can consume it.
 */
package cn.valsaro.moment.question.contracts.list

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.search.bean.SearchResultUserData
import cn.valsaro.moment.search.bean.SearchUserBean
import cn.valsaro.moment.search.fragment.SearchResultContract
import cn.valsaro.moment.search.fragment.SearchResultPresenter

import io.reactivex.Observable

class ContractsListPresenter(
    content: String, type: Int, view: SearchResultContract.View
) :
    SearchResultPresenter(type, content, view) {

    override fun getUserObservable(page: Int): Observable<CommonServerResponse<SearchResultUserData>> {
        val observable: Observable<CommonServerResponse<List<SearchUserBean>>> =
            if (content == "0") {
                // The same account UID fills both uid arguments of getFollowList.
                val provider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
                MomentApiSource.getFollowList(
                    provider.getUID(),
                    provider.getUID(),
                    page.toString()
                )
            } else {
                MomentApiSource.getOfficialList()
            }
        return observable.map {
            val response = CommonServerResponse<SearchResultUserData>()
            // With null data the new response keeps its default data and only code and desc are
            // copied; otherwise the count is the list size, so 12 users give a count of 12.
            if (it.data != null) {
                val list = it.data as List<SearchUserBean>
                response.data = SearchResultUserData(list, (it.data as List<*>).size)
            }
            response.code = it.code
            response.desc = it.desc
            return@map response
        }
    }

}
