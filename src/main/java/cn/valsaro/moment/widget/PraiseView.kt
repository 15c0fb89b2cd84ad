/*
 * Shows a like control that switches between a static icon and an SVGA animation. Calling praise
 * hides the icon and plays the animation. When playback finishes, isPraised becomes true, which
 * brings back the static icon in its liked form, and then the caller's finish runs. cancelPraise
 * returns to the plain icon right away.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ViewPraiseBinding
import com.opensource.svgaplayer.SVGACallback
import java.lang.reflect.InvocationTargetException

class PraiseView @Throws(
    IllegalAccessException::class,
    NoSuchMethodException::class, InvocationTargetException::class
) @JvmOverloads
constructor(context: Context, attributeSet: AttributeSet) :
    BaseView<ViewPraiseBinding>(context, attributeSet) {

    // Asset name of the animation loaded by praise.
    val svga = "thumb_light.svga"

    // Every assignment also shows the static icon and hides the animation view, even when the
    // value does not change.
    var isPraised = false
        set(value) {
            field = value
            val image = if (value) R.drawable.ic_post_dynamic_likes_praised else R.drawable.ic_post_dynamic_likes
            mBinding.ivPraise.setImageResource(image)
            mBinding.ivPraise.visibility = View.VISIBLE
            mBinding.svgaView.visibility = View.GONE
        }


    fun praise(finish: () -> Unit) {
        mBinding.apply {
            ivPraise.visibility = View.GONE
            svgaView.visibility = View.VISIBLE

            // Replaced on each praise call, so only the latest finish callback runs.
            svgaView.callback = object : SVGACallback {
                override fun onFinished() {
                    // Restores the liked static icon before finish is called, so the caller sees
                    // the final state.
                    this@PraiseView.isPraised = true
                    finish()
                }

                override fun onPause() {}

                override fun onRepeat() {}

                override fun onStep(frame: Int, percentage: Double) {}

            }
            svgaView.load(svga, true)

        }
    }

    // Can be called while the animation is visible. Its view is hidden, but the callback set in
    // praise is not removed here.
    fun cancelPraise() {
        mBinding.ivPraise.visibility = View.VISIBLE
        mBinding.svgaView.visibility = View.GONE
        isPraised = false
    }

}
