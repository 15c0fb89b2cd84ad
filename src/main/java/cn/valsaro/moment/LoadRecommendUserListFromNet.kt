/*
 * Fetches recommended users for the account's UID. It converts them into an entry at
 * mRecommendPosition, stores that entry in the current tab and posts the tab update on the main
 * thread. Failures are only logged.
 */
package cn.valsaro.moment

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.RecommendUserBean

import com.apkfuns.logutils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers

suspend fun MomentsMainViewModel.getRecommendUserListFromNet(accountProvider: AccountProvider) {
    mCompositeDisposable.add(
            MomentApiSource.getRecommendList(accountProvider.getUID())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bean ->

                        RecommendUserBean.convert(mRecommendPosition, bean.data)?.let {
                            dataSource.setSpecialTabInfo(currentTab, mRecommendPosition, it)
                        }
                        // This is posted even when convert returns null, so the tab refreshes
                        // without a new entry.
                        dataSource.postSpecialTabUpdate(currentTab, recommendRefreshPos)
                    }, { throwable ->
                        LogUtils.e("Thread is " + Thread.currentThread().name)
                        LogUtils.e(throwable)
                    })
    )
}
