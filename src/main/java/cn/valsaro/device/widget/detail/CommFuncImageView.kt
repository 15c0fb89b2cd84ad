/*
 * Implements a function button on the device detail page: an icon with a title, plus a spinning
 * loading indicator and an SVGA view that callers reach through the exposed getters. The init
 * block inflates and binds the layout, then reads the icon size, image, title and press-scale flag
 * from XML attributes. It also builds one rotation animation that setLoading starts and cancels.
 * The button fades to 30% opacity while disabled, and can shrink its icon while pressed.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutCommFuncImageBinding
import cn.valsaro.tools.util.DisplayUtils
import com.opensource.svgaplayer.SVGAImageView

/**
 * 设备详情页功能模块按钮项
 */

class CommFuncImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Null or empty values are stored but leave the existing label unchanged.
     */
    var funcTitle: String? = null
        set(value) {
            field = value
            if (!value.isNullOrEmpty()) {
                tvDesc.text = funcTitle
            }
        }

    /**
     * Mirrors the loading indicator's state so that setLoading can skip calls that change nothing.
     */
    var mIsLoading = false

    var mBinding: LayoutCommFuncImageBinding

    private val iconSize: Float
    private val iconSrc: Int
    private var isPressScale: Boolean
    private val  rotateAnimation:RotateAnimation

    init {
        // Must run before funcTitle is assigned below, because that setter writes to tvDesc
        // through the binding.
        mBinding = LayoutCommFuncImageBinding.bind(LayoutInflater.from(context).inflate(R.layout.layout_comm_func_image, this))
        val array = context.obtainStyledAttributes(attrs, R.styleable.CommFuncImageView)
        // When the attribute is absent it defaults to 60dp, converted to pixels.
        iconSize = array.getDimension(R.styleable.CommFuncImageView_icon_size, DisplayUtils.dp2px(60f))
        iconSrc = array.getResourceId(R.styleable.CommFuncImageView_icon_src, 0)
        funcTitle = array.getString(R.styleable.CommFuncImageView_func_title)
        isPressScale = array.getBoolean(R.styleable.CommFuncImageView_icon_press_scale, false)

        array.recycle()
        // Changes the existing layout params in place; this is enough here because the view has
        // not been laid out yet.
        mBinding.imageView.layoutParams.width = iconSize.toInt()
        mBinding.imageView.layoutParams.height = iconSize.toInt()

        // A value of 0 means no icon_src was given, so the layout's own image is kept.
        if (iconSrc != 0) {
            mBinding.imageView.setImageResource(iconSrc)
        }
        // Makes a full turn around the view's centre (pivot 0.5, 0.5 relative to itself) every
        // 800ms at constant speed, repeating until cancelled.
        val animation = RotateAnimation(0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.interpolator = LinearInterpolator()
        animation.duration = 800
        animation.repeatCount = RotateAnimation.INFINITE
        rotateAnimation = animation
    }

    val ivIcon: ImageView
        get() = mBinding.imageView

    val tvDesc: TextView
        get() = mBinding.tvDesc


    val svgaView:SVGAImageView
        get() = mBinding.svgaView

    val vLoading:View
        get() = mBinding.vLoading

    fun setLoading(loading: Boolean) {
        // Without this check, a second setLoading(true) would restart the spin from 0 degrees.
        if (loading == mIsLoading) {
            return
        }
        if (loading){
            mBinding.vLoading.visibility = View.VISIBLE
            mIsLoading = true
            mBinding.vLoading.startAnimation(rotateAnimation)
        }else{
            mBinding.vLoading.visibility = View.GONE
            // Stops the animation that was started on vLoading, because it is the same instance.
            rotateAnimation.cancel()
            mIsLoading = false
        }

    }

    override fun onDraw(canvas: Canvas) {
        // The opacity is re-derived from isEnabled on each draw: 0.3 when disabled, 1 when
        // enabled.
        if (!isEnabled) {
            alpha = 0.3f
        } else {
            alpha = 1f
        }
        super.onDraw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When enabled, ACTION_DOWN scales the icon to 90% over 200ms, and ACTION_UP or
        // ACTION_CANCEL returns it to 100%.
        if (isPressScale) {
            if (event?.action == MotionEvent.ACTION_DOWN) {
                ivIcon.animate().scaleX(0.9f).scaleY(0.9f).setDuration(200).start()
            } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                ivIcon.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
            }
        }
        // The event is always passed on, so click handling is unaffected by the scaling.
        return super.onTouchEvent(event)
    }
}
