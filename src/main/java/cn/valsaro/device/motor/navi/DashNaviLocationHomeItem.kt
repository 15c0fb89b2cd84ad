/*
 * Reads the home address on the IO dispatcher and sets the item's text.
 */
package cn.valsaro.device.motor.navi

import cn.valsaro.device.R
import cn.valsaro.device.motor.navi.bean.Address
import cn.valsaro.device.motor.widget.NaviLocSetItemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
在IO线程读取家地址：未设置时提示去设置，名称为空时显示无名地点
**/
suspend fun DashNaviLocationActivity.initHome(itemView: NaviLocSetItemView) {
    var home: Address? = null
    // withContext returns after the read, so home is set below.
    withContext(Dispatchers.IO) {
        home = loadHome()
    }
    // Null address or title shows the setting prompt; an empty title shows the nameless label.
    if (home?.title == null) {
        itemView.getTvContent().setText(R.string.window_go_setting)
    } else {
        itemView.getTvContent().text = home!!.title.ifEmpty { getString(R.string.nameless_location) }
    }
}
