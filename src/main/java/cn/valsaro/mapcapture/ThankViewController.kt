/*
 * Shows a tall image inside a rounded container, scrolls it at a constant rate from its top edge
 * to its bottom edge, then fades it out. show() records the image, delay and timing in fields. If
 * the view does not exist yet, getView replays the stored request when it creates the image view.
 * The showning flag blocks a second show while an animation runs and is cleared when the animation
 * ends. Scroll time comes from duration if set, otherwise from speed, otherwise a fixed 20
 * seconds.
 */
package cn.valsaro.mapcapture

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import cn.valsaro.commonlibs.widget.RoundConstraintLayout
import cn.valsaro.library.screencast.view.vc.NaviInfo
import cn.valsaro.library.screencast.view.vc.NaviInfoViewController
import cn.valsaro.screencast.ViewInfo
import cn.valsaro.tools.util.fadeIn
import cn.valsaro.tools.util.fadeOut

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

const val TYPE_THANK = "thank"

/**
 * JSON view config giving a style, a 308 by 460 frame at x 710, y 70, and a corner radius of 60.
 */
const val BONUS_SCENE_VIEW_CONFIG =
    "{\"style\":\"7_1\",\"frame\":{\"width\":308,\"height\":460,\"x\":710,\"y\":70}, \"uiStyle\":{\"cornerRadius\":60}}"

private const val TAG = "ThankViewController"

class ThankViewController : NaviInfoViewController {
    private var iv: SubsamplingScaleImageView? = null
    private var imageRes: Int? = null
    private var delay: Long = 0
    var speed = 0
    var duration: Long? = null
    /**
     * This is true from a successful show() until the scroll animation ends; while it is true,
     * show() returns false.
     */
    private var showning = false
    override fun getView(context: Context, viewInfo: ViewInfo): View {
        Log.d(TAG, "getView: ")

        return RoundConstraintLayout(context).also {
            val iv = SubsamplingScaleImageView(context).also { iv ->
                iv.visibility = View.INVISIBLE
                this@ThankViewController.iv = iv
                // If show() was called before this view existed, imageRes is already set, and the
                // stored request is run now against the new image view.
                imageRes?.let { res ->
                    show(res, delay, speed)
                }
            }
            it.addView(iv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            viewInfo.ui_style?.cornerRadius?.let { cornerRadius ->
                it.setRound(cornerRadius)
            }
        }
    }


    /**
     * Returns false if an animation is already running; otherwise returns whether the image view
     * exists. When the view is missing, the request is kept and run later by getView.
     */
    fun show(
        res: Int,//照片资源
        delay: Long,//错开动画持续时间
        speed: Int? = null,//动画速度，单位 px/s
        duration: Long? = null//优先使用持续时间，如果空，使用 speed 换算持续时间
    ): Boolean {
        Log.d(TAG, "setImage: res = $res, iv = $iv")
        imageRes = res
        this.delay = delay
        // A null speed or duration keeps the value from an earlier call.
        speed?.let {
            this.speed = it
        }
        duration?.let { this.duration = it }
        iv?.let { largeImageView ->
            if (showning) return false
            showning = true
            largeImageView.fadeIn(500)
            largeImageView.setOnImageEventListener(object :
                SubsamplingScaleImageView.DefaultOnImageEventListener() {
                override fun onReady() {}
                override fun onPreviewLoadError(e: Exception?) {}
                override fun onImageLoaded() {
                    // The scale fits the image width to the view width. For example, a 616 px wide
                    // image in a 308 px view gives 0.5, and a 460 px tall view then shows 920
                    // source pixels.
                    val scale = largeImageView.width.toFloat() / largeImageView.sWidth
                    val displayHeight = largeImageView.height / scale
                    val startDisplayY = displayHeight / 2
                    val maxTransY = largeImageView.sHeight - displayHeight
                    // For example, with no duration, sHeight 2000 and speed 100, the time is
                    // 2000*1000/100 = 20000 ms. The full image height is used, not the scroll
                    // distance.
                    val time = this@ThankViewController.duration ?: if (this@ThankViewController.speed != 0) {
                        (largeImageView.sHeight * 1000L) / this@ThankViewController.speed
                    } else {
                        1000L * 20
                    }
                    Log.d(
                        TAG,
                        "onImageLoaded: sHeight = ${largeImageView.sHeight}, sWidth = ${largeImageView.sWidth}, scale = $scale"
                    )
                    // Centering at half the visible height aligns the image top with the view top.
                    largeImageView.setScaleAndCenter(
                        scale,
                        PointF(0f, startDisplayY),
                    )
                    val anim = ValueAnimator.ofFloat(0f, 1f)
                    anim.duration = time
                    anim.interpolator = LinearInterpolator()
                    // Only the scroll waits for the delay; the fade-in started earlier runs
                    // immediately.
                    anim.startDelay = delay
                    anim.addUpdateListener {
                        val animatedValue = it.animatedValue as Float
                        // At value 1 the center reaches sHeight minus half the visible height, so
                        // the bottom edges align.
                        val newTransY = startDisplayY + maxTransY * animatedValue
                        largeImageView.setScaleAndCenter(
                            scale,
                            PointF(0f, newTransY),
                        )
                    }
                    anim.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Clearing the flag lets the next show() start a new animation.
                            showning = false
                            largeImageView.fadeOut(500, 1000)
                        }
                    })
                    anim.start()
                }
            })
            // The listener is installed before loading, so onImageLoaded sees this load.
            largeImageView.setImage(ImageSource.resource(res))
        }
        return iv != null
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {

    }

}
