/*
 * Wraps the moment API calls for subjects, covering lists, detail, praise, collection, favorites
 * and search, as coroutine flows. Each method turns the Rx source into a cold Flow with asFlow, so
 * no request starts until the flow is collected. It then applies catchError, and every method
 * except getSubjectDetail unwraps the response with extract.
 */
package cn.valsaro.moment.subject.data

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.util.catchError
import cn.valsaro.moment.util.extract
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

object SubjectRepository {

    /**
     * 收藏
     */
    const val ACTION_COLLECT = 1

    /**
     * 取消收藏
     */
    const val ACTION_CANCEL_COLLECT = 2

    /**
     * Sent with every collection call so the server treats the target as a subject.
     */
    private const val TYPE_SUBJECT = 2

    fun getSubjectList(key: String): Flow<List<Subject>> {
        return MomentApiSource.getSubjectList(key)
            .asFlow()
            .catchError()
            .map { return@map it.extract() }
    }
    fun getSubjectDetail(id: String): Flow<CommonServerResponse<Subject>> {
        return MomentApiSource.getSubjectDetail(id)
            .asFlow()
            .catchError()
    }

    fun praise(circleId: String): Flow<Boolean> {
        // toInt runs before the flow is built, so an id like "12" becomes 12 but "abc" throws
        // NumberFormatException to the caller immediately.
        return MomentApiSource.praise(circleId.toInt())
            .asFlow()
            .catchError()
            .map { return@map it.extract() }
    }

    fun cancelPraise(circleId: String): Flow<Boolean> {
        return MomentApiSource.cancelPraise(circleId.toInt())
            .asFlow()
            .catchError()
            .map { return@map it.extract() }
    }

    fun collection(subjectId: String, action: Int): Flow<Any> {
        // The user id is read from the account provider when this is called, not when the flow is
        // collected. The action is forwarded unchecked, so any value other than the two constants
        // reaches the API as is.
        return MomentApiSource.collection(
            (ProviderManager.getProvider<AccountProvider>("/account/provider/account").getUID()),
            action, subjectId, TYPE_SUBJECT
        ).asFlow()
            .catchError()
            .map { return@map it.extract() }
    }

    fun getFavoriteList(page: Int, collectedTime: String = ""): Flow<List<Subject>> {
        return MomentApiSource.getSubjectFavoriteList(page, collectedTime).asFlow()
            .catchError()
            .map { return@map it.extract().list }
    }

    fun searchSubject(page: Int, content: String): Flow<List<SearchSubject>> {
        return MomentApiSource.searchSubjectList(page, content).asFlow()
            .catchError()
            .map { return@map it.extract().data }
    }

}
