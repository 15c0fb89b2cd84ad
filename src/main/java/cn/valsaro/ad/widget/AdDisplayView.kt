/*
 * Shows an ad image loaded from a local file, a skip label that also acts as a countdown, and
 * click hooks for both the image and the label. The countdown runs in a coroutine that updates the
 * label once per second on the main thread and then calls a completion callback. That coroutine's
 * Job is the only state the view holds besides its inflated layout, and stopCountdown cancels it.
 */
package cn.valsaro.ad.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.ad.R
import cn.valsaro.ad.databinding.LayoutAdDisplayBinding
import cn.valsaro.commonlibs.util.getLifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.applog.tracker.Tracker
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 广告显示view
 */
class AdDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The layout's views are inflated straight into this ConstraintLayout, so the view has its
     * image and skip label from construction on.
     */
    private val mBinding = LayoutAdDisplayBinding.inflate(LayoutInflater.from(context), this)

    fun setImage(
        imagePath: String,
        listener: ((AdDisplayView, success: Boolean) -> Unit)? = null
    ) {
        mBinding.ivAd.let {
            // Disk and memory caching are both off, so the file is decoded fresh on every call and
            // a replaced file at the same path shows its new content; the listener gets true once
            // the drawable is ready and false on failure.
            Glide.with(context).asDrawable().load(File(imagePath))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(object : DrawableImageViewTarget(it) {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // The super call puts the drawable into the ImageView before success is
                        // reported.
                        super.onResourceReady(resource, transition)
                        Log.d("AdDisplayView", "onResourceReady")
                        listener?.invoke(this@AdDisplayView, true)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        Log.d("AdDisplayView", "onLoadFailed")
                        listener?.invoke(this@AdDisplayView, false)
                    }
                })
        }
    }

    fun setCountDownVisible(visible: Boolean) {
        mBinding.tvSkip.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCountDownTime(second: Int) {
        // The label is the skip string, a space and the seconds, e.g. 3 gives "<skip> 3".
        mBinding.tvSkip.text =
            resources.getString(R.string.device_forget_password_skip) + " " + second
    }

    private var mCountDownJob: Job? = null
    /**
     * For time 3 the label shows 3, 2, 1 one second apart and the callback runs about 3 s after
     * start; with time 0 or less the loop is skipped and the callback runs at once.
     */
    fun startCountdown(time: Int, completeCallback: () -> Unit) {
        mCountDownJob = getLifecycleScope().launch(Dispatchers.Main) {
            for (i in time downTo 1) {
                Log.d("AdDisplayView", "ad count down $i")
                setCountDownTime(i)
                delay(1000)
            }
            completeCallback.invoke()
        }
    }

    fun stopCountdown() {
        // Cancelling interrupts the pending delay, so completeCallback does not run for that
        // countdown.
        mCountDownJob?.cancel()
    }

    fun setAdClickListener(listener: ((AdDisplayView) -> Unit)?) {
        mBinding.ivAd.setOnClickListener {
            // The click is reported to the tracker before the caller's listener runs, also when
            // the listener is null.
            Tracker.onClick(it)
            listener?.invoke(this)
        }
    }

    fun setAdCloseListener(listener: ((AdDisplayView) -> Unit)?) {
        mBinding.tvSkip.setOnClickListener {
            Tracker.onClick(it)
            listener?.invoke(this)
        }
    }
}
