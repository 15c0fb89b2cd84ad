/*
 * Pins every page to zero translation and full opacity, adding no effect over paging.
 */
package cn.valsaro.device.topguide

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class NoAnimationPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.translationX = 0f
        page.alpha = 1f
    }

}
