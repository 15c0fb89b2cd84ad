/*
 * Shows the cross image from each navigation update: getView creates a stretched ImageView and
 * keeps it, and onNaviInfoUpdate sets its drawable, doing nothing until getView has run.
 */
package cn.valsaro.library.screencast.view.vc

import android.content.Context
import android.view.View
import android.widget.ImageView

import cn.valsaro.screencast.ViewInfo

internal class CrossImageViewController : NaviInfoViewController {
    private var imageView: ImageView? = null

    override fun getView(context: Context, viewInfo: ViewInfo): View {
        return ImageView(context).apply {
            imageView = this
            scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        imageView?.setImageDrawable(naviInfo.crossImage)
    }
}
