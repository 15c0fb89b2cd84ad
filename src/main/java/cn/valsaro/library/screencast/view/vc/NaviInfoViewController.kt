/*
 * Contract for a builder that creates a view from ViewInfo and then receives NaviInfo updates.
 */
package cn.valsaro.library.screencast.view.vc

import android.content.Context
import android.view.View
import cn.valsaro.screencast.ViewInfo

interface NaviInfoViewController {

    fun onNaviInfoUpdate(naviInfo: NaviInfo)

    fun getView(context: Context, viewInfo: ViewInfo): View

}
