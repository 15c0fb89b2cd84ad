/*
 * Holds one user's paged post list for a screen and drives its refresh and load-more. refresh and
 * loadMore both go through loadData, which fetches on the IO scheduler and updates mCircleList and
 * isEmpty on the main thread. When the request ends, doFinally calls notifyComplete, which posts
 * the completion flag for whichever mode is pending. isRefresh and isLoadMore are the state shared
 * between the trigger and that signal, and loadMore ignores calls while one is still pending.
 */
package cn.valsaro.moment.myspace.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.moment.data.bean.Circle
import cn.valsaro.moment.myspace.network.MineSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MomentListModel : ViewModel() {

    companion object {
        const val TAG: String = "MomentListModel"
        const val INIT_PAGE: Int = 1
    }

    /**
     * This is true from loadMore until notifyComplete clears it, and it blocks overlapping
     * load-more requests.
     */
    private var isLoadMore: Boolean = false

    val mCircleList: MutableLiveData<List<Circle>> = MutableLiveData(ArrayList())
    val isEmpty: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * This is set by refresh and cleared by notifyComplete, which checks it before isLoadMore.
     */
    private var isRefresh: Boolean = false
    private val _refreshComplete: MutableLiveData<Boolean> = MutableLiveData(false)
    val mRefreshComplete: LiveData<Boolean> = _refreshComplete
    /**
     * Holds the last page number that returned posts; loadMore asks for the page after it.
     */
    private var mCurrentPage: Int = INIT_PAGE

    private val _loadMoreComplete: MutableLiveData<Boolean> = MutableLiveData(false)
    val mLoadMoreComplete: LiveData<Boolean> = _loadMoreComplete


    /**
     * Searches only the posts held now. It returns null if no post has that id, and the first
     * match wins if ids repeat.
     */
    fun getCircleById(circleId: String): Circle? {
        return mCircleList.value?.firstOrNull { it.circleId == circleId }
    }

    fun loadData(targetUid: String, page: Int) {
        // Scene and label_id are fixed here; only the uid and page vary.
        MineSource.getUserCircleListQA(targetUid, page, 1,0)
            .subscribeOn(Schedulers.io())
            .doFinally { notifyComplete() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NbSubscriber<List<Circle>>() {
                override fun onSuccess(desc: String, t: List<Circle>) {
                    // An empty first page empties the list and marks it as empty. An empty later
                    // page leaves mCurrentPage unchanged, so the next loadMore asks for the same
                    // page again.
                    if (t.isEmpty()) {
                        if (page == INIT_PAGE) mCircleList.value = t
                        isEmpty.value = page == INIT_PAGE
                    } else {
                        isEmpty.value = false
                        mCurrentPage = page
                        // The first page replaces the list; a later page is appended to the
                        // earlier pages.
                        mCircleList.value = if (page == INIT_PAGE) t else mCircleList.value.orEmpty() + t
                    }
                }

                // A failure changes neither the list nor mCurrentPage, so the next loadMore
                // retries the same page. The completion flag is still posted through doFinally.
                override fun onFailure(error: Throwable?) {
                    super.onFailure(error)
                    Log.i(TAG, "error : $error")
                }
            })
    }

    /**
     * doFinally sits before observeOn, so this can run on an IO thread; that is why postValue is
     * used. The flag may therefore reach observers before onSuccess has updated the list.
     */
    private fun notifyComplete() {
        if (isRefresh) {
            isRefresh = false
            _refreshComplete.postValue(true)
        } else if (isLoadMore) {
            isLoadMore = false
            _loadMoreComplete.postValue(true)
        }
    }

    /**
     * For example, after pages 1 to 3 have loaded, this requests page 1, and a non-empty result
     * replaces the whole list.
     */
    fun refresh(uid: String) {
        isRefresh = true
        mCurrentPage = INIT_PAGE
        loadData(uid, mCurrentPage)
    }

    /**
     * For example, with mCurrentPage at 2 this requests page 3. A second call before that request
     * ends returns at once.
     */
    fun loadMore(uid: String) {
        if (isLoadMore) {
            return
        }
        if (!isLoadMore) {
            isLoadMore = true
        }
        loadData(uid, mCurrentPage + 1)
    }
}
