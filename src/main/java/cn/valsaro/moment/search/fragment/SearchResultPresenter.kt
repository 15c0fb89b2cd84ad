/*
 * Loads one kind of keyword search result page by page and passes each page to a view. load,
 * refresh and loadMore set the page number and call request. request picks an API observable by
 * type on an IO coroutine, then receives results on the main thread. Successful responses go to
 * processRequestSuccess, which casts the payload by the same type and calls the view. On a failure
 * or a non-success code, a failed load-more page is rolled back and the view is told. onRelease
 * clears subscriptions and bumps a counter, so a request started before the release disposes its
 * own subscription.
 */
package cn.valsaro.moment.search.fragment

import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.api.MomentApiSourceNew
import cn.valsaro.moment.api.MomentApiSourceNewV6
import cn.valsaro.moment.search.bean.SearchAllBean
import cn.valsaro.moment.search.bean.SearchResultAllBean
import cn.valsaro.moment.search.bean.SearchResultBean
import cn.valsaro.moment.search.bean.SearchResultPostData
import cn.valsaro.moment.search.bean.SearchResultQAData
import cn.valsaro.moment.search.bean.SearchResultSubjectData
import cn.valsaro.moment.search.bean.SearchResultUserData
import cn.valsaro.moment.search.holder.Holder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * type chooses both the endpoint in request and the cast in processRequestSuccess; content is read
 * once when each request starts.
 */
open class SearchResultPresenter(var type: Int, var content: String, var view: SearchResultContract.View) :
        SearchResultContract.Presenter {
    /**
     * Holds every subscription made by request, so onRelease can cancel them all at once.
     */
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * 1-based page sent to the API; loadMore increments it before requesting, so pages 1 then 2
     * then 3 are fetched.
     */
    private var mPageIndex = 1
    private var isInsertQuestion = false
    /**
     * Generation counter that request captures at launch and checks after subscribing; marked
     * volatile because it is read on the IO coroutine.
     */
    @Volatile
    private var mReleaseCount = 0
    override fun load() {
        mPageIndex = 1
        request(ACTION_LOAD)
    }

    override fun refresh() {
        mPageIndex = 1
        isInsertQuestion = false
        request(ACTION_REFRESH)
    }

    override fun loadMore() {
        mPageIndex++
        request(ACTION_LOAD_MORE)
    }

    /**
     * Incremented before clearing, so a coroutine that subscribes after this clear still sees a
     * changed generation and disposes itself.
     */
    override fun onRelease() {
        mReleaseCount++
        mCompositeDisposable.clear()
    }

    /**
     * Affects only later requests; a request already running keeps the text it captured.
     */
    override fun resetContent(content: String) {
        this.content = content
        isInsertQuestion = false
    }

    /**
     * 处理成功回调
     */
    @Suppress("UNCHECKED_CAST")
    private fun processRequestSuccess(response: CommonServerResponse<out Any?>, action: Int) {
        // Each cast must match the observable request chose for the same type; moment and question
        // both use getSearchResultMoment, so both read SearchResultPostData.
        when (type) {
            Holder.TYPE_MOMENT -> view.loadSuccessCallBack(action, (response.data as SearchResultPostData).data as MutableList<SearchResultBean>)
            Holder.TYPE_QUESTION -> view.loadSuccessCallBack(action, (response.data as SearchResultPostData).data as MutableList<SearchResultBean>)
            Holder.TYPE_USER -> view.loadSuccessCallBack(action, (response.data as SearchResultUserData).data as MutableList<SearchResultBean>)
            Holder.TYPE_SUBJECT -> view.loadSuccessCallBack(action, (response.data as SearchResultSubjectData).data as MutableList<SearchResultBean>)
            // Builds sections in a fixed order: users, moments, questions, topic, labels, skipping
            // empty ones. If only users and labels have data, the list has two entries.
            Holder.TYPE_ALL -> {
                val bean = response.data as SearchResultAllBean
                val list = mutableListOf<SearchResultBean>()
                if (bean.userInfo.data.isNotEmpty()) {
                    list.add(SearchAllBean(Holder.TYPE_USER, bean.userInfo.count, bean.userInfo.data))
                }
                if (bean.circle.data.isNotEmpty()) {
                    list.add(SearchAllBean(Holder.TYPE_MOMENT, bean.circle.count, bean.circle.data))
                }
                if (bean.faq.data.isNotEmpty()) {
                    list.add(SearchAllBean(Holder.TYPE_QUESTION, bean.faq.count, bean.faq.data))
                }
                // topic is nullable and is added as it is rather than wrapped in a SearchAllBean.
                if (bean.topic != null && bean.topic.data.isNotEmpty()) {
                    list.add(bean.topic)
                }
                if (bean.label.data.isNotEmpty()) {
                    list.add(SearchAllBean(Holder.TYPE_SUBJECT_TITLE, bean.label.count, bean.label.data))
                }
                view.loadSuccessCallBack(action, list)
            }
            else -> {
                throw IllegalArgumentException("Please add Holder type here!")
            }
        }
    }

    /**
     * 获取问问列表
     */
    protected open fun getQuestionObservable(page: Int): Observable<CommonServerResponse<SearchResultQAData>> {
        return MomentApiSource.getSearchResultQuestion(content, page.toString())
    }

    /**
     * Same endpoint and argument that request uses for TYPE_QUESTION.
     */
    protected fun getQuestionObservableV2(page: Int): Observable<CommonServerResponse<SearchResultPostData>> {
        return MomentApiSourceNewV6.getSearchResultMoment(content, page.toString(),
                2741)
    }

    /**
     * 获取用户列表
     */
    protected open fun getUserObservable(page: Int): Observable<CommonServerResponse<SearchResultUserData>> {
        return MomentApiSource.getSearchResultUser(content, page.toString())
    }

    private fun request(action: Int) {
        // Page, text and generation are copied before launching, so later calls that change the
        // fields do not alter this request.
        val page = mPageIndex
        val text = content
        val generation = mReleaseCount
        view.lifecycleScope.launch(Dispatchers.IO) {
            val observable: Observable<out CommonServerResponse<out Any?>>
            when (type) {
                Holder.TYPE_MOMENT -> {
                    observable = MomentApiSourceNewV6.getSearchResultMoment(text, page.toString(),
                            0)
                }
                Holder.TYPE_QUESTION -> {
                    observable = MomentApiSourceNewV6.getSearchResultMoment(text, page.toString(),
                            2741)
                }
                Holder.TYPE_USER -> {
                    observable = getUserObservable(page)
                }
                Holder.TYPE_SUBJECT -> {
                    observable = MomentApiSourceNew.getSearchResultSubject(text, page.toString())
                }
                Holder.TYPE_ALL -> {
                    observable = MomentApiSourceNewV6.getSearchResultAll(text)
                }
                else -> {
                    // Unknown types throw inside the coroutine, before any subscription exists.
                    throw IllegalArgumentException("Please add Holder type here!")
                }

            }
            // Both callbacks run on the main thread, where the view is updated.
            val disposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { response ->
                        if (NbResponseCode.SUCCESS == response.code) {
                            processRequestSuccess(response, action)
                        }
                        else {
                            // Rolls back only if no later loadMore moved the page on: a failure
                            // for page 3 while mPageIndex is already 4 leaves it at 4.
                            if (action == ACTION_LOAD_MORE && mPageIndex == page) mPageIndex--
                            view.loadErrorCallBack(action)
                        }
                    },
                    { e ->
                        if (action == ACTION_LOAD_MORE && mPageIndex == page) mPageIndex--
                        view.loadErrorCallBack(action)
                        e.printStackTrace()
                    }
            )
            // Added before the generation check, so a disposal triggered by a later onRelease
            // still reaches it.
            mCompositeDisposable.add(disposable)
            // onRelease ran after this request launched, so its result must not reach the view.
            if (generation != mReleaseCount) {
                disposable.dispose()
            }
        }
    }

    companion object {
        /**
         * Action codes are passed back to the view to say which kind of load finished.
         */
        const val ACTION_LOAD = 1
        const val ACTION_REFRESH = 2
        const val ACTION_LOAD_MORE = 3
        const val POSITION_QUESTION_ASK = 14
    }
}
