/*
 * Waits stayTime seconds before completing and clearing the tab's browse task.
 */
package cn.valsaro.moment

import kotlinx.coroutines.delay

import org.json.JSONArray

suspend fun MomentsMainViewModel.startTaskBrowseCountDownSecond(
    stayTime: Int,
    tabKey: String,
    taskIdsArray: JSONArray,
    taskAction: String
) {
    // The multiplication is done in Long, so 30 gives 30000 ms without Int overflow.
    delay(stayTime * 1000L) // 延迟 stayTime 秒
    if (!getTaskValueByKey(tabKey).isNullOrEmpty()) {
        completeTask(taskIdsArray.toString(), taskAction)
        clearTask()
    }
}
