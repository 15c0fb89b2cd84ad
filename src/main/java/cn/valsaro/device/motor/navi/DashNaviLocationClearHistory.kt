/*
 * Clears stored history, then empties the adapter list and hides its footer view.
 */
package cn.valsaro.device.motor.navi

import android.view.View

/**
清除历史记录，并隐藏列表底部
**/
suspend fun DashNaviLocationActivity.clearHistory() {
    DashNaviHistoryManager.clearHistory()
    mAdapter.setNewInstance(arrayListOf())
    mAdapter.footerLayout?.setVisibility(View.GONE)
}
