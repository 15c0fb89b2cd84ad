/*
 * Shows remaining mileage, battery level, the Bluetooth status button and a looping animation,
 * using a separate layout on fold tablets. Mileage is kept as the raw string so onUnitChanged can
 * convert it again into the new unit. The shown number is rounded to the unit's precision, and its
 * text is shrunk to fit. The render listener holds playback on the last frame, and resumeVideo
 * sets a flag that lets playback pass that frame until the next start frame clears it.
 */
package cn.valsaro.device.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView

import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutScooterHeadNewBinding
import cn.valsaro.device.dynamic.detail.DynamicDetailHeadCardView
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FoldType
import cn.valsaro.tools.util.NumberUtils

import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener

import java.io.File

import kotlin.math.max

class ScooterDetailHeadCardView : DynamicDetailHeadCardView<LayoutScooterHeadNewBinding> {

    private var mMileage: String? = null
    private var videoResume = false

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {

    }

    override fun getViewId(): Int {
        return if (DisplayUtils.foldType(context) == FoldType.FOLD_TABLET)
            R.layout.layout_scooter_head_new_fold else
            R.layout.layout_scooter_head_new
    }

    override fun initView() {
        // These are placeholders until real data arrives: -1 is clamped to 0 on the battery bar,
        // and "--" is shown as is.
        setBatteryPercent(-1)
        setRemainMileage("--")
        mBinding.animView.setAnimListener(object : IAnimListener {
            override fun onVideoStart() {

            }

            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                config ?: return
                var totalCount = config.totalFrames
                // Frames 0 and 1 mark a new pass, so the flag set by resumeVideo lasts only until
                // the loop restarts.
                if ((frameIndex - 1) <= 0) {
                    //重置标志
                    videoResume = false
                }
                // Hold on the last frame unless playback was resumed explicitly
                if (!videoResume && frameIndex >= --totalCount) {
                    mBinding.animView.pausePlay()
                }
            }

            override fun onVideoComplete() {
            }

            override fun onVideoDestroy() {
            }

            override fun onFailed(errorType: Int, errorMsg: String?) {
            }
        })
    }

    override fun setRemainMileage(mileage: String) {
        // Stored before conversion so that a unit change converts the original value again.
        mMileage = mileage
        val formatMileage = formatMileage(UnitManager.convertDistance(mileage))
        post {
            // The "--" placeholder is shown verbatim instead of the converted value.
            handleMileageTextSize(
                mBinding.tvRemainMileage, if (mileage == "--") "--" else
                    formatMileage
            )
            mBinding.tvRemainMileageUnit.text = getDistanceUnit()
        }
    }

    override fun setBatteryPercent(percent: Int) {
        postDelayed({
            mBinding.tvBattery.text = getBatterySpannable(percent)
            // percent is clamped at 0 and scaled to a fraction, so 85 gives 0.85 and -1 gives 0.0;
            // the 250 ms delay applies to both the text and the bar.
            mBinding.batteryView.stepToPercentage(max(percent, 0).toDouble() / 100)
        }, 250L)
    }

    override fun getBleStateButton(): BleStatusButton = mBinding.imgBle

    private fun formatMileage(mileage: Float): String {
        Log.d("king", "Scooter format distance: $mileage")
        // INCH gets two decimals and every other unit gets one; the value is rounded with
        // NumberUtils.halfUp and then formatted to the same number of places.
        val precision = if (UnitManager.unit == Unit.INCH) 2 else 1
        return "%.${precision}f".format(
            NumberUtils.halfUp(mileage.toDouble(), precision)
        )
    }

    private fun handleMileageTextSize(
        textView: TextView,
        text: String,
        max: Int = 55,
        min: Int = 20
    ) {
        var size = textView.textSize
        // Shrink the text until it fits the available width
        while (DisplayUtils.px2dp(textView.paint.measureText(text)) > max && textView.textSize >= min) {
            size -= 2
            textView.textSize = size
        }
        Log.d("king", "Scooter distance textSize: ${DisplayUtils.px2sp(size)}")
        textView.text = text
    }

    fun setVideoFile(file: File) {
        // A missing file is ignored without starting playback.
        if (!file.exists()) return
        post {
            with(mBinding.animView) {
                // Loops almost without end, but the render listener still pauses on the last frame
                // unless playback was resumed.
                setLoop(Integer.MAX_VALUE)
                startPlay(file)
            }
        }
    }

    fun resumeVideo() {
        // Set before resumePlay so the render callback does not pause again at once on the held
        // last frame.
        videoResume = true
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
