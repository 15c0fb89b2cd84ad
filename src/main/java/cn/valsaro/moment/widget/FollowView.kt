/*
 * Shows the follow button either as a static icon or as a one-shot SVGA animation. follow hides
 * the icon, plays the animation and runs the callback once it finishes, while show brings the icon
 * back, so isFollowed tells callers whether a follow is still pending.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.moment.databinding.ViewFollowBinding
import com.opensource.svgaplayer.SVGACallback

class FollowView(context: Context, attributeSet: AttributeSet) :
    BaseView<ViewFollowBinding>(context, attributeSet) {

    /**
     * Picked once at construction from the context's dark mode.
     */
    val svga = if (context.isDarkMode()) "follow_dark.svga" else "follow_light.svga"

    var isFollowed = false

    fun follow(callback: () -> Unit) {
        mBinding.apply {
            ivFollow.visibility = View.GONE
            svgaView.visibility = View.VISIBLE
            svgaView.callback = object : SVGACallback {
                override fun onFinished() {
                    svgaView.visibility = View.GONE
                    callback()
                }

                override fun onPause() {
                }

                override fun onRepeat() {
                }

                override fun onStep(frame: Int, percentage: Double) {
                }
            }
            svgaView.load(svga, true)
            // Set right after the load starts, before onFinished can run. show clears it, so the
            // finish callback can tell whether the follow was undone meanwhile.
            isFollowed = true
        }
    }

    fun show() {
        isFollowed = false
        mBinding.ivFollow.visibility = View.VISIBLE
    }
}
