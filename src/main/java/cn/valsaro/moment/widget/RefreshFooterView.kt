/*
 * Serves as a load-more footer for SmartRefreshLayout, showing an SVGA animation from assets. The
 * animation is decoded during construction and placed on svgaView. It starts when the state
 * becomes PullUpToLoad and stops in onFinish. setNoMoreData switches between the loading group and
 * a no-more-data label, and drag progress, colours and horizontal drag are ignored.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.moment.databinding.ItemRefreshFooterBinding
import com.apkfuns.logutils.LogUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class RefreshFooterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(
    context, attrs, defStyleAttr
), RefreshFooter {
    /**
     * Set from onInitialized when the layout hands over its kernel.
     */
    var kernel: RefreshKernel? = null
    /**
     * Inflated with attachToParent true, so the footer layout becomes this view's child as soon as
     * it is constructed.
     */
    val mBinding: ItemRefreshFooterBinding =
        ItemRefreshFooterBinding.inflate(LayoutInflater.from(context), this, true)
    private val svga = "slide_up_refresh.svga"

    init {
        // svgaView gets a drawable only in the completion callback. If decoding fails, the view
        // stays without an image and the error is only logged.
        SVGAParser.shareParser()
            .decodeFromAssets(svga, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable =
                        SVGADrawable(videoItem)
                    mBinding.svgaView.setImageDrawable(drawable)
                }

                override fun onError() {
                    LogUtils.e("Decode svga error!")
                }
            })
    }

    override fun getView(): RefreshFooterView {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the footer move along with the content as it is pulled up.
        return SpinnerStyle.Translate
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int,
    ) {

    }

    override fun setPrimaryColors(vararg colors: Int) {

    }


    /**
     * The layout asks whether this footer opens itself; it never does.
     */
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    /**
     * Returning false declines horizontal drag, which matches the empty onHorizontalDrag below.
     */
    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onInitialized(
        kernel: RefreshKernel,
        height: Int,
        maxDragHeight: Int,
    ) {
        this.kernel = kernel
    }

    override fun onReleased(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int,
    ) {
        LogUtils.d("footer onReleased")
    }

    override fun onStartAnimator(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int,
    ) {

    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        LogUtils.d("footer onFinish")
        mBinding.svgaView.stopAnimation()
        // Stops the SVGA started in onStateChanged. The returned 0 is the delay in milliseconds,
        // so the layout closes the footer without waiting.
        return 0
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        LogUtils.d("footer setNoMoreData $noMoreData")
        // Passing true hides the loading group and shows the no-more-data text. Passing false
        // restores the loading state.
        if (noMoreData) {
            mBinding.loadingGroup.visibility = GONE
            mBinding.tvNoMoreData.visibility = VISIBLE
        } else {
            mBinding.loadingGroup.visibility = VISIBLE
            mBinding.tvNoMoreData.visibility = GONE
        }
        // Returning true tells the layout that this footer handles the no-more-data display
        // itself.
        return true
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState,
    ) {
        LogUtils.d("footer new sate: $newState")
        // Only entering PullUpToLoad starts the animation. Every other state leaves it running or
        // stopped as it already was, and stopping happens in onFinish.
        when (newState) {
            RefreshState.PullUpToLoad -> {
                mBinding.svgaView.startAnimation()
            }
            else -> {
            }
        }
    }
}
