/*
 * Helpers that check a path against ARouter's route table before navigating, so navigate can
 * report an unknown route as false.
 */
package cn.valsaro.commonlibs.route

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 判断路由地址是否存在
 */
fun checkPath(path: String): Boolean {
    return try {
        // The group is the text between the first two slashes, e.g. "/album/album_activity" gives
        // "album". A path with no second slash throws here, and the check returns false.
        val module = path.substring(1, path.indexOf("/", 1))
        LogisticsCenter.completion(Postcard(path, module))
        true
    } catch (e: Exception) {
        false
    }

}

/**
 * 路由跳转
 * @return true：路由存在，已发起跳转；false：路由未找到
 */
fun navigate(context: Context, route: String, extra: Bundle?): Boolean {
    if (checkPath(route)) {
        ARouter.getInstance()
            .build(route)
            .with(extra)
            .navigation(context, object : NavigationCallback {
                // The callbacks are empty, so the return value reflects only checkPath, not the
                // outcome of the navigation.
                override fun onFound(postcard: Postcard) {}
                override fun onLost(postcard: Postcard) {}
                override fun onArrival(postcard: Postcard) {}
                override fun onInterrupt(postcard: Postcard) {}
            })
        return true
    }
    return false
}
