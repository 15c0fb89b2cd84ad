/*
 * Reports a task as done through the moment API, running the request on an IO thread and logging
 * the result on the main thread.
 */
package cn.valsaro.moment

import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.moment.api.MomentApiSourceNew

import com.apkfuns.logutils.LogUtils

suspend fun MomentsMainViewModel.completeTask(taskId: String, taskType: String) {
    // Returns once the request is subscribed, so callers do not wait for the server's reply.
    mCompositeDisposable.add(
        MomentApiSourceNew.completeTask(taskId, taskType)
            .compose(NBSchedulers.IOToMainThreadSchedulers())
            .subscribe(
                { serverResponseBean ->
                    LogUtils.d("completeTask success")
                },
                { throwable -> LogUtils.e(throwable) }
            ))
}
