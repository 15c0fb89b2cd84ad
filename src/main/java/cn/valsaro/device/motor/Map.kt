/*
 * Lists the navigation map providers. Each carries the fully qualified class names of its
 * navigation manager and map client as strings, along with resource ids for its name, icon and
 * description.
 */
package cn.valsaro.device.motor

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cn.valsaro.device.R

enum class Map(val naviManagerClass: String, val naviMapPickClient: String) {
    AMAP("cn.valsaro.library.amap.navi.AMapNaviManager", "cn.valsaro.library.amap.AMapClient") {
        override fun getName() = R.string.amap_map

        override fun getIcon() = R.mipmap.ic_amap

        override fun getDesc() = R.string.amap_desc
    },
    BAIDU("cn.valsaro.library.baidu.navi.BaiduNaviManager", "cn.valsaro.library.baidu.BaiduMapClient") {
        override fun getName() = R.string.baidu_map

        override fun getIcon() = R.mipmap.ic_baidu

        override fun getDesc() = R.string.baidu_desc
    };

    /**
     * Constants that don't override this fall back to the app logo; both defined constants
     * override it.
     */
    @DrawableRes
    open fun getIcon() = R.mipmap.nb_ic_logo

    @StringRes
    open fun getName(): Int {
        return 0
    }

    @StringRes
    open fun getDesc(): Int {
        return 0
    }
}
