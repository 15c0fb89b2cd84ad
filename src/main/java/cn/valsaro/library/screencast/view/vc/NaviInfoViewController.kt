package cn.valsaro.library.screencast.view.vc

import android.content.Context
import android.view.View
import cn.valsaro.screencast.ViewInfo

interface NaviInfoViewController {

    /**
     * naviInfo may be null, so implementations must accept an update carrying no data.
     */
    fun onNaviInfoUpdate(naviInfo: NaviInfo?)

    fun getView(context: Context, viewInfo: ViewInfo): View

}
