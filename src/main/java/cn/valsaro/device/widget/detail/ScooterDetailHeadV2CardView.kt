/*
 * Renders a scooter's header card: battery percent, remaining mileage in the user's distance unit,
 * a charging animation with its percent text, and an animation player that stops on its last frame
 * unless resumed. UI writes are posted to the view's message queue, and battery updates are
 * delayed by 250 ms. The stored mileage string is re-rendered whenever the unit changes.
 * videoResume is set by resumeVideo and read by the render callback. animBgFileExist is set by the
 * background setters and read by setCharging, so those setters should run before charging starts.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutScooterHeadV2Binding
import cn.valsaro.device.dynamic.detail.DynamicDetailHeadCardView
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FoldType
import cn.valsaro.tools.util.NumberUtils
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.file.StreamContainer
import com.tencent.qgame.animplayer.inter.IAnimListener
import java.io.File

/**
 *@ 主屏样式V2
 * */
class ScooterDetailHeadV2CardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DynamicDetailHeadCardView<LayoutScooterHeadV2Binding>(context, attrs, defStyleAttr) {
    /**
     * Raw mileage string as last received, so onUnitChanged can convert and format it again.
     */
    private var mMileage: String? = null
    /**
     * While false, playback pauses on the last frame; it stays true from resumeVideo until
     * playback wraps back to frame 1 or lower.
     */
    private var videoResume = false

    override fun getViewId(): Int {
        // Fold tablets get their own layout; all other devices share the default one.
        return if (DisplayUtils.foldType(context) == FoldType.FOLD_TABLET) {
            R.layout.layout_scooter_head_v2_fold
        } else {
            R.layout.layout_scooter_head_v2
        }
    }

    override fun initView() {
        //初始化显示
        setBatteryPercent(-1)
        // "--" is passed through unchanged by setRemainMileage, so this shows a placeholder until
        // real data arrives.
        setRemainMileage("--")
        mBinding.animView.setAnimListener(object : IAnimListener {
            override fun onVideoStart() {

            }

            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                if (null != config) {
                    // With totalFrames 60, num is 59: frames 0 and 1 clear the resume flag, and
                    // frame 59 pauses playback if the flag is still false.
                    var num = config.totalFrames - 1
                    if (frameIndex - 1 <= 0) {
                        videoResume = false
                    }
                    if ((!videoResume) && frameIndex >= num) {
                        mBinding.animView.pausePlay()
                    }
                }
            }

            override fun onVideoComplete() {

            }

            override fun onVideoDestroy() {

            }

            override fun onFailed(errorType: Int, errorMsg: String?) {

            }
        })
        var statusHeight = getStatusBarHeight()

        // Sizes the placeholder to the system status bar height so the content below starts under
        // the bar.
        mBinding.statusBarPH.apply {
            var layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = statusHeight
            this.layoutParams = layoutParams
        }
    }

    private fun getStatusBarHeight(): Int {
        return getInternalDimensionSize(context, "status_bar_height")
    }

    /**
     * Returns 0 when the platform dimen is not found. If the system value is smaller than the app
     * value, it rescales the app value by the density ratio, rounding half away from zero.
     * Example: app 72 px, system density 2.0, app density 3.0 gives 72 * 2 / 3 = 48.
     */
    private fun getInternalDimensionSize(context: Context, key: String): Int {
        var result = 0
        try {
            var resourceId = Resources.getSystem().getIdentifier(key, "dimen", "android")
            if (resourceId > 0) {
                val sizeOne: Int = context.resources.getDimensionPixelSize(resourceId)
                val sizeTwo: Int = Resources.getSystem().getDimensionPixelSize(resourceId)
                var sizeOneDp: Int = sizeOne
                var sizeTwoDp: Int = sizeTwo
                if (sizeTwoDp < sizeOneDp) {
                    var density = context.resources.displayMetrics.density
                    sizeTwoDp = ((sizeOneDp * Resources.getSystem().displayMetrics.density) / density).let {
                        if ((it >= 0.0f)) (it + 0.5f).toInt() else (it - 0.5f).toInt()
                    }
                }
                result = sizeTwoDp
            }
        } catch (e: Resources.NotFoundException) {
        }
        return result
    }

    /**
     * The stored value is the unconverted input. The view shows "--" verbatim; any other value is
     * shown in the current unit.
     */
    override fun setRemainMileage(mileage: String) {
        mMileage = mileage
        mileage.let {
            var distance = formatMileage(UnitManager.convertDistance(it))
            post {
                mBinding.mBatteryMileage.setRemainMileage(if (mileage == "--") "--" else distance)
                mBinding.mBatteryMileage.setRemainMileageUnit(getDistanceUnit())
            }
        }
    }

    override fun setBatteryPercent(percent: Int) {
        // A negative percent shows "--%" in the charge text, which is how initView shows the
        // unknown state.
        postDelayed({
            mBinding.mBatteryMileage.setBatteryPercent(percent)
            mBinding.batteryChargeAnim.setProgress(percent)
            if (percent < 0) {
                mBinding.tvBatteryChargePercent.text = "--%"
            } else {
                mBinding.tvBatteryChargePercent.text = "${percent} %"
            }
        }, 250);
    }

    /**
     * Starts false, so a first setCharging(false) changes nothing.
     */
    private var currentChargingState = false
    fun setCharging(isCharging: Boolean) {
        // Repeated calls with the same state return early, so the charge animation is not
        // restarted.
        if (currentChargingState == isCharging) {
            return;
        }
        currentChargingState = isCharging
        post {
            mBinding.mBatteryMileage.setChargingState(isCharging)
            if (isCharging) {
                mBinding.batteryChargeAnim.visibility = View.VISIBLE
                mBinding.tvBatteryChargePercent.visibility = View.VISIBLE
                // The static charge background appears only when no animation background was
                // supplied.
                mBinding.ivBatteryChargeBg.visibility = if (animBgFileExist) View.GONE else View.VISIBLE
                mBinding.batteryChargeAnim.startAnimation()
            } else {
                mBinding.batteryChargeAnim.visibility = View.GONE
                mBinding.tvBatteryChargePercent.visibility = View.GONE
                mBinding.ivBatteryChargeBg.visibility = View.GONE
                mBinding.batteryChargeAnim.stopAnimation()
            }
        }
    }

    fun setChargeRemainTime(minutes: Int) {
        mBinding.mBatteryMileage.setChargeRemainTime(minutes)
    }

    override fun getBleStateButton(): BleStatusButton = mBinding.imgBle

    private fun formatMileage(floatValue: Float): String {
        Log.d("king", "Scooter format distance: $floatValue")
        // INCH gives "%.2f" and any other unit gives "%.1f". For example, 3.456 already rounded to
        // scale 1 prints as "3.5".
        var scale = if (UnitManager.getUnit() == Unit.INCH) {
            2
        } else {
            1
        }
        return String.format("%." + scale + "f", NumberUtils.halfUp(floatValue.toDouble(), scale))
    }

    //缩小字号，直到公里数文字不超过最大宽度
    private fun handleMileageTextSize(textView: TextView, text: String, maxWidth: Int = 55, minTextSize: Int = 20) {
        var textSize = textView.textSize
        // Each pass lowers the size by 2 while the measured text width in dp exceeds maxWidth and
        // the current size is at least minTextSize.
        while (DisplayUtils.px2dp(textView.paint.measureText(text)) > maxWidth && textView.textSize >= minTextSize) {
            textSize -= 2F
            textView.setTextSize(textSize)
        }
        Log.d("king", "Scooter distance textSize: " + DisplayUtils.px2sp(textSize))
        textView.setText(text)
    }

    fun setVideoFile(videoFile: File) {
        // A missing file leaves the current playback untouched. Int.MAX_VALUE loops make playback
        // effectively endless, and the render callback pauses it instead.
        if (!videoFile.exists()) {
            return;
        }
        post {
            mBinding.animView.apply {
                setLoop(Int.MAX_VALUE)
                startPlay(videoFile)
            }
        }
    }

    fun setVideoData(videoData: ByteArray) {
        // Empty data is ignored, in the same way setVideoFile ignores a missing file.
        if (videoData.size == 0) {
            return;
        }
        post {
            mBinding.animView.apply {
                setLoop(Int.MAX_VALUE)
                startPlay(StreamContainer(videoData))
            }
        }
    }

    private var animBgFileExist = false
    fun setBgFile(bgFile: File) {
        // This only hides the static background. Showing it again is left to setCharging.
        animBgFileExist = bgFile.exists()
        if (animBgFileExist) {
            mBinding.ivBatteryChargeBg.visibility = View.GONE
        }
    }

    fun setBgImageData(imageData: ByteArray) {
        animBgFileExist = imageData.size != 0
        if (animBgFileExist) {
            mBinding.ivBatteryChargeBg.visibility = View.GONE
        }
    }

    /**
     * Setting the flag before resuming keeps the render callback from pausing again right away on
     * the last frame.
     */
    fun resumeVideo() {
        videoResume = true;
        mBinding.animView.resumePlay()
    }

    override fun onUnitChanged(unit: Unit) {
        super.onUnitChanged(unit)
        // Nothing is redrawn if no mileage has been set yet.
        mMileage?.let {
            setRemainMileage(it)
        }
    }
}
