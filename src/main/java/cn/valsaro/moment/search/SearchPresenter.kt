/*
 * Backs a search screen's presenter by fetching query suggestions, keeping a recent-search history
 * and loading hot topics, then reporting each result to the view. History lives in mHistoryList.
 * It is mirrored to shared preferences as a JSON array and replaced by the server copy once
 * getHistory's request succeeds. Every change goes through saveLocalHistory, which also refreshes
 * the view. All subscriptions are collected in one CompositeDisposable that onRelease clears.
 */
package cn.valsaro.moment.search

import android.text.TextUtils

import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.api.MomentApiSourceNew
import cn.valsaro.moment.data.bean.TabConfigResponse
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.EmptyUtils

import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchPresenter(view: SearchContract.View) : SearchContract.Presenter {

    companion object {
        private const val KEY_MOMENT_HISTORY = "KEY_MOMENT_HISTORY"
    }

    var view: SearchContract.View = view

    private var mHistoryList = ArrayList<String>()

    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Cap on history entries; it starts at 10 and is replaced by the size of a non-empty server
     * history in getHistory.
     */
    private var mHistoryLength = 10

    private val mTopicList = ArrayList<TabConfigResponse>()

    override fun getAssociate(txt: String) {
        // Only the cleaned text is sent, so " a b " becomes "ab", while the view gets back the
        // original txt to match against its input.
        val text = txt.replace(" ", "").trim()

        request(MomentApiSource.getSearchCorrelation(text), onNext = {
            view.getAssociateSuccess(txt, it.data)
        }, onError = {
            LogUtils.d("SearchPresenter -> getAssociate txt = $txt ,error=${it.message}")
        })
    }

    override fun getSearchResult(txt: String) {
        view.searchResultSuccess(txt)
    }

    override fun hasHistory(): Boolean {
        return mHistoryList.isNotEmpty()
    }

    override fun hasHotTopic(): Boolean {
        return mTopicList.isNotEmpty()
    }

    override fun addHistory(history: String) {
        if (TextUtils.isEmpty(history)) {
            return
        }
        // Removing first moves a repeated query to the front instead of duplicating it; a full
        // list of 10 grows to 11 on a new entry, and the oldest, last entry is dropped.
        mHistoryList.remove(history)
        mHistoryList.add(0, history)
        if (mHistoryList.size > mHistoryLength) {
            mHistoryList.removeAt(mHistoryList.lastIndex)
        }
        saveLocalHistory()
    }

    override fun getHistory() {
        val json = SPManager.getDefPreferenceCommon().get(KEY_MOMENT_HISTORY, "[]") as String
        // The cached history is shown at once, before the server reply replaces it.
        mHistoryList = Gson().fromJson<ArrayList<String>>(json, object : TypeToken<ArrayList<String>>() {}.type)
        view.addHistorySuccess(mHistoryList)

        request(MomentApiSource.getSearchHistory(), onNext = {
            mHistoryList.clear()
            if (it.data.isNotEmpty()) {
                // A successful reply overwrites the local list even when it has no entries; a
                // non-empty reply also becomes the new cap.
                mHistoryLength = it.data.size
                mHistoryList.addAll(it.data)
            }
            saveLocalHistory()
        }, onError = {
            LogUtils.d("SearchPresenter -> getHistory error=${it.message}")
        })

    }

    private fun saveLocalHistory() {
        SPManager.getDefPreferenceCommon().put(KEY_MOMENT_HISTORY, Gson().toJson(mHistoryList))
        view.addHistorySuccess(mHistoryList)
    }

    override fun deleteHistory() {
        request(MomentApiSource.deleteSearchHistory(), onNext = {
            mHistoryList.clear()
            saveLocalHistory()
            view.showToastRes(R.string.moment_search_history_clear_ok)
        }, onError = {
            view.showToastRes(R.string.moment_search_history_clear_error)
            LogUtils.d("SearchPresenter -> deleteHistory error=${it.message}")
        })
    }

    override fun onRelease() {
        // clear disposes pending requests but leaves the composite usable for later calls.
        mCompositeDisposable.clear()
    }

    override fun getHotTopic() {
        val disposable = MomentApiSourceNew.getSearchConfig()
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe({
                // The list is cleared before the empty check, so hasHotTopic turns false on an
                // empty reply, which is not passed to the view.
                mTopicList.clear()
                if (EmptyUtils.isNullOrEmpty(it.data)) {
                    return@subscribe
                }
                mTopicList.addAll(it.data)
                view.addHotTopicSuccess(it.data)
            }, {
                LogUtils.e(it)
            })
        mCompositeDisposable.add(disposable)
    }

    // Delivers results on the main thread; responses without the success code go to onError.
    private fun <T> request(
        observable: Observable<CommonServerResponse<T>>,
        onNext: Consumer<CommonServerResponse<T>>,
        onError: Consumer<Throwable>
    ) {
        // With no scope from the view, the request is never subscribed and neither callback runs.
        view.getLifecycleScope()?.launch(Dispatchers.IO) {
            val disposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (NbResponseCode.SUCCESS == it.code) {
                    onNext.accept(it)
                } else {
                    onError.accept(Throwable("Request $observable failed for ${it.desc}"))
                }
            }, onError)
            mCompositeDisposable.add(disposable)
        }
    }
}
