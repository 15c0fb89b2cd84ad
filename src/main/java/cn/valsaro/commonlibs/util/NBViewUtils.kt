package cn.valsaro.commonlibs.util

import android.view.View

/**
 * View helpers shared by the pages.
 */
object NBViewUtils {
    /**
     * Sets visibility on each of the views; null views are skipped.
     */
    @JvmStatic
    fun setViewVisible(visibility: Int, vararg views: View?) {
        views.forEach { it?.visibility = visibility }
    }
}
