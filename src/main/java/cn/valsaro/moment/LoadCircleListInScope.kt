/*
 * Loads one page of a tab's posts into the per-tab data source, dropping stale replies and handing
 * empty or failed pages to the view model's handlers.
 */
package cn.valsaro.moment

import cn.valsaro.moment.api.MomentApiSourceNewV6
import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.util.filter

import com.apkfuns.logutils.LogUtils

suspend fun MomentsMainViewModel.loadCircleList(
    vt: String?,
    page: Int,
    options: HashMap<String, String>,
    key: String
) {
    // A null or non-numeric vt becomes 0, so "abc" requests vt 0.
    mCompositeDisposable.add(
        MomentApiSourceNewV6.getList(vt?.toIntOrNull() ?: 0, page, options)
            .subscribe(
                { bean ->
                    if (key != currentTab.key) {
                        // The reply belongs to another tab if the user switched tabs during the
                        // request, so it is dropped.
                        return@subscribe
                    }
                    ensureResetPageOnce()
                    val response = bean.data
                    val circleList = response.circleList
                    if (circleList.isEmpty()) {
                        // An empty page goes to handleEmpty only if reloadIfNeed returns false.
                        if (reloadIfNeed(key, page, bean.data)) {
                            return@subscribe
                        }
                        handleEmpty(page)
                        return@subscribe
                    }
                    _noMoreData.postValue(false)
                    if (!bean.data.hasNextPage) {
                        handleFlagState()
                    }
                    // oldSize is the index where new items start, as passed to postUpdatePos. It
                    // is 20 when appending to 20 items, 0 after a full refresh, and 1 after a
                    // range refresh, which keeps the first item.
                    var oldSize = dataSource.getInfos(currentTab)?.size ?: 0
                    if (isRefresh) {
                        dataSource.resetOrigin(currentTab)
                        dataSource.resetInfos(currentTab)
                        if (currentTab.isVehicle) {
                            mMyVehcilePosition = 0
                        }
                        oldSize = 0
                    }
                    if (isRefreshRange) {
                        dataSource.resetOrigin(currentTab)
                        dataSource.resetRangeInfos(currentTab, 1)
                        oldSize = 1
                    }
                    dataSource.addOrigin(currentTab, circleList)
                    // The origin list keeps every raw item, but only items passing filter() become
                    // Post infos.
                    circleList.filter().map { Post.from(it) }
                        .forEach { dataSource.addInfo(currentTab, it) }
                    dataSource.setPage(currentTab, page)
                    dataSource.postUpdatePos(currentTab, oldSize)
                    notifyComplete()
                },
                { th ->
                    LogUtils.e(th)
                    // On failure the tab's data stays unchanged.
                    notifyComplete(false)
                })
    )
}
