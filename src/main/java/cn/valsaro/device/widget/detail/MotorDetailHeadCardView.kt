/*
 * Drives a vehicle detail header card that shows battery percent, remaining mileage, charge time,
 * a battery warning icon, a background image and a looping video. Public setters cache raw values
 * and then post view updates to the UI thread. The flags mainBatteryOnline and dataValid override
 * incoming readings with -1. useAi chooses which of the two cached mileage strings is shown.
 * setCharging runs paired scale animations between the normal and charging battery layouts, and
 * currentChargingState lets stale posted callbacks bail out. The frame callback pauses the video
 * near its last frame unless resumeVideo was called.
 */
package cn.valsaro.device.widget.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.detail.DynamicDetailHeadCardView
import cn.valsaro.device.databinding.LayoutMotorHeadNewBinding
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FoldType

import com.valsaro.lib.imageloder.ImageLoader
import com.valsaro.logger.NBlog
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.file.StreamContainer
import com.tencent.qgame.animplayer.inter.IAnimListener

import java.io.File

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "MotorDetailHeadCardView"

class MotorDetailHeadCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DynamicDetailHeadCardView<LayoutMotorHeadNewBinding>(context, attrs, defStyleAttr) {
    /**
     * Cached so the charging SVGA load callback can reapply the latest percent once it finishes
     * loading.
     */
    private var batteryPercent: Int? = null
    /**
     * Both mileage strings are kept so that switching modes in setUsePreciseMileage can redisplay
     * the other one without new input.
     */
    private var remainMileage: String? = null
    private var remainPreciseMileage: String? = null
    /**
     * Stays null until setUsePreciseMileage is called. Checks compare it with true, so null
     * behaves like standard mileage.
     */
    private var useAi: Boolean? = null
    public var videoScaleEnable = true

    /**
     * Skips repeated setCharging calls, and posted callbacks use it to drop work that a later
     * state change has made stale.
     */
    internal var currentChargingState: Boolean = false

    public var mainBatteryOnline = true
        set(value) {
            // Only a true-to-false change blanks the readings. This runs before field is assigned,
            // so setBatteryPercent still sees true and lets the -1 through. After the assignment,
            // later percent updates are ignored.
            if (field != value && !value) {
                setBatteryPercent(-1)
                setRemainMileageImpl(-1f)
            }
            setAnimVisible(value)
            field = value
        }
    public var dataValid: Boolean = true
        set(value) {
            field = value
            // Runs on every false assignment, not only on a change. setRemainMileageImpl rechecks
            // dataValid when its posted block runs.
            if (!value) {
                setBatteryPercent(-1)
                setRemainMileageImpl(-1f)
            }

        }


    //远程电池状态优先级最高
    private var isRemoteWarning: Boolean = false

    override fun getViewId(): Int {
        // Fold tablets inflate a separate layout, and both layouts must provide the same binding
        // ids.
        return if (DisplayUtils.foldType(context) == FoldType.FOLD_TABLET)
            R.layout.layout_motor_head_new_fold
        else
            R.layout.layout_motor_head_new
    }

    override fun initView() {
        mBinding.animView.setAnimListener(object : IAnimListener {
            override fun onFailed(errorType: Int, errorMsg: String?) {
                NBlog.i(TAG, "onFailed: errorType = $errorType, errorMsg = $errorMsg")
            }

            override fun onVideoComplete() {
                NBlog.i(TAG, "onVideoComplete")
            }

            override fun onVideoDestroy() {
                NBlog.i(TAG, "onVideoDestroy")
            }

            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                NBlog.i(TAG, "onVideoRender: frameIndex = $frameIndex")
                config?.let {
                    var totalFrames = it.totalFrames
                    // frameIndex 1 or lower means playback has wrapped to the start, so the resume
                    // request is consumed.
                    if (frameIndex - 1 <= 0) {
                        videoResume = false
                    }
                    // With totalFrames 60, the decrement gives 59, so playback pauses from frame
                    // 59 on unless a resume is pending.
                    if (!videoResume && frameIndex >= --totalFrames)
                        mBinding.animView.pausePlay()
                }
            }

            override fun onVideoStart() {
                NBlog.i(TAG, "onVideoStart:")
            }

        })

        // When loading finishes, the cached percent is reapplied so the charging gauge matches the
        // latest value.
        mBinding.batteryChargingView.load(
            mBinding.batteryChargingView.context.getString(R.string.svga_motor_charging)
        ) {
            batteryPercent?.let { setBatteryPercent(it) }
        }

        mBinding.funcViewContainer.run {
            when (DisplayUtils.foldType(context)) {
                FoldType.FOLD_POSTURE -> {
                    val padding10dp = DisplayUtils.dp2px(10f).toInt()
                    setPadding(padding10dp, paddingTop, padding10dp, paddingBottom)
                }
                else -> {}
            }
        }

        // The charge-time views start hidden and are shown only by a positive setChargeRemainTime.
        setChargingTimeVisible(false)
    }

    override fun setRemainMileage(mileage: String) {
        remainMileage = mileage
        // In precise mode the standard value is stored but not displayed.
        if (isUsePreciseMileage() == true)
            return
        setRemainMileageImpl(mileage)
    }

    override fun setBatteryPercent(percent: Int) {
        if (!mainBatteryOnline) {
            return
        }

        batteryPercent = percent
        // The gauges clamp negative values to 0, so -1 shows an empty battery, and 85 becomes
        // 0.85. The text receives the raw value.
        post {
            mBinding.tvBattery.text = getBatterySpannable(percent)
            mBinding.tvChargingBattery.text = getBatterySpannable(percent)
            mBinding.batteryView.stepToPercentage(max(percent, 0) / 100.0)
            mBinding.batteryChargingView.stepToPercentage(
                max(percent, 0) / 100.0,
                false
            )
        }
    }

    override fun setBatteryPercentByNet(percent: Int) {
        // Network readings are replaced with -1 while the data is marked invalid.
        setBatteryPercent(if (dataValid) percent else -1)
    }

    override fun getBleStateButton(): BleStatusButton = mBinding.imgBle


    public fun setPreciseMileage(mileage: String) {
        remainPreciseMileage = mileage
        if (isUsePreciseMileage() == true)
            setRemainMileageImpl(mileage)
    }


    public fun isUsePreciseMileage(): Boolean? = useAi

    public fun setUsePreciseMileage(use: Boolean) {
        useAi = use
        mBinding.ivPreciseMile.visibility = if (use) View.VISIBLE else View.GONE
        //数据无效就之间显示-1，数据有效可以都设置一次
        if (!dataValid)
            return
        if (use) {
            // The setter matching the new mode redisplays its cached value, since each setter only
            // shows its own kind.
            remainPreciseMileage?.let { setPreciseMileage(it) }
        } else {
            remainMileage?.let { setRemainMileage(it) }
        }
    }


    fun setCharging(charging: Boolean) {
        // The tag records the latest request even when the call below returns early as a
        // duplicate.
        mBinding.batteryView.tag = charging
        if (currentChargingState == charging) {
            return
        }
        currentChargingState = charging

        post {
            if (charging) {
                // Hidden only when charging starts. It reappears in the end listener of the shrink
                // animation.
                mBinding.batteryLayout.visibility = View.INVISIBLE
            }

            mBinding.chargingSvga.run {
                if (charging) {
                    load(
                        context.getString(R.string.svga_motor_charging_particle),
                        true
                    )
                    startAnimation()
                } else
                    pauseAnimation()
            }

            mBinding.batteryChargingLayout.run {
                if (charging) {
                    visibility = View.VISIBLE
                    // The runnable reposts itself until the layout has a size. It starts the
                    // charging layout at the normal battery's size, pinned at the top-right, and
                    // grows it to full size. A 60px battery and a 120px charging layout give a
                    // start scaleX of 0.5.
                    post(object : Runnable {
                        override fun run() {
                            // Charging may have stopped, or the layout may have been hidden,
                            // before this posted run takes place.
                            if (!currentChargingState || visibility != View.VISIBLE) {
                                return
                            }
                            // Wait until the layout has been measured
                            if (width == 0 || height == 0) {
                                post(this)
                                return
                            }
                            pivotX = width.toFloat()
                            pivotY = 0f
                            scaleX = mBinding.batteryLayout.width.toFloat() / width
                            scaleY = mBinding.batteryLayout.height.toFloat() / height
                            startScaleAnimation(this@run, 1f)
                            mBinding.ivCharge.apply {
                                post {
                                    // Pulses the charge icon between 100% and 80% around its
                                    // centre every 500 ms, reversing without end until
                                    // clearAnimation.
                                    val animation = ScaleAnimation(
                                        1f, 0.8f, 1f, 0.8f,
                                        width / 2f, height / 2f
                                    )
                                    animation.duration = 500
                                    animation.repeatCount = Animation.INFINITE
                                    animation.repeatMode = Animation.REVERSE
                                    startAnimation(animation)
                                }
                            }
                        }
                    })
                } else {
                    mBinding.ivCharge.clearAnimation()
                    // Shrinks back to the normal battery's size ratio before swapping layouts.
                    animate()
                        .scaleX(mBinding.batteryLayout.width.toFloat() / width)
                        .scaleY(mBinding.batteryLayout.height.toFloat() / height)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                // If charging restarted during the 200 ms shrink, the charging
                                // layout is left visible.
                                if (currentChargingState) {
                                    return
                                }

                                visibility = View.GONE
                                mBinding.batteryLayout.visibility = View.VISIBLE
                            }
                        })
                        .setDuration(200)
                        .start()
                }
            }

            mBinding.imgDevice.run {
                pivotX = 0F
                // A bottom-left pivot keeps the device image anchored there while it scales to 0.7
                // during charging.
                pivotY = height.toFloat()
                if (charging)
                    startScaleAnimation(this, 0.7f)
                else
                    startScaleAnimation(this, 1f)
            }

            mBinding.ivBatWarn.let {
                // When not charging, negative margins of half the icon's size pull it out past its
                // anchor. When charging, it sits flush.
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                if (charging) {
                    params.topMargin = 0
                    params.rightMargin = 0
                } else {
                    params.topMargin = -it.height / 2
                    params.rightMargin = -it.width / 2
                }
                it.layoutParams = params
            }

            // When disabled, the video stays at its current scale while charging.
            if (videoScaleEnable)
                mBinding.animView.run {
                    pivotX = 0F
                    pivotY = height.toFloat()
                    if (charging)
                        startScaleAnimation(this, 0.7f)
                    else
                        startScaleAnimation(this, 1f)
                }
        }

    }

    fun setChargeRemainTime(minutes: Int) {
        // 135 minutes shows 02:15. Zero or negative values hide the views, and 6000 minutes or
        // more prints three hour digits.
        if (minutes > 0) {
            val hour = minutes / 60
            val minute = minutes % 60
            setChargingTimeVisible(true)
            mBinding.tvChargeTime.text = String.format("%02d:%02d", hour, minute)
        } else {
            setChargingTimeVisible(false)
        }
    }

    private fun setChargingTimeVisible(visible: Boolean) {
        // INVISIBLE keeps the layout space reserved, so neighbouring views don't shift.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        mBinding.tvChargeTime.visibility = visibility
        mBinding.ivChargeTime.visibility = visibility
    }

    /**
     * @param isRemote 是否是远程的电池状态
     */
    public fun setBatteryWarning(hasWarning: Boolean, isRemote: Boolean = false) {
        // A remote call always applies and stores its state. A local call applies only when no
        // remote warning is active.
        if (isRemote)
            isRemoteWarning = hasWarning
        else if (isRemoteWarning)
            return
        mBinding.ivBatWarn.visibility = if (hasWarning) VISIBLE else GONE
    }

    private fun setRemainMileageImpl(mileage: String) {
        if (!mainBatteryOnline)
            return
        // Strings that don't parse as a float are ignored, and the previous text is kept.
        mileage.toFloatOrNull()?.let {
            setRemainMileageImpl(it)
        }
    }

    private fun setRemainMileageImpl(mileage: Float) {
        // Posted on the root view, so dataValid is read when the block runs, not when the call is
        // made.
        mBinding.root.post {
            //数据无效就之间显示-1
            val handleValue = if (!dataValid) -1f else mileage
            mBinding.tvRemainMileage.text = getDistance(handleValue)
            mBinding.tvRemainMileageUnit.text = getDistanceUnit()
        }
    }

    private fun startScaleAnimation(
        view: View,
        scale: Float,
        listener: Animator.AnimatorListener? = null
    ) {
        // Uses the same 200 ms duration as the charging layout shrink, so the views move together.
        view
            .animate()
            .scaleX(scale)
            .scaleY(scale)
            .setListener(listener)
            .setDuration(200)
            .start()
    }

    private fun setAnimVisible(visible: Boolean) {
        if (visible) {
            mBinding.animView.visibility = VISIBLE
            mBinding.ivBg.visibility = VISIBLE
        } else {
            mBinding.animView.visibility = INVISIBLE
            mBinding.ivBg.visibility = INVISIBLE
        }
    }


    fun setBgFile(file: File) {
        if (file.exists().not())
            return
        ImageLoader.with(context)
            .load(file)
            .into(mBinding.ivBg)
    }

    fun setVideoFile(file: File) {
        NBlog.i(TAG, "setVideoFile: ${file.exists()}")
        if (file.exists().not())
            return
        // The file is read on IO and playback starts on Main. The huge loop count keeps replaying,
        // and the render callback decides when to pause.
        context.scope().launch(Dispatchers.Main) {
            val streamContainer = withContext(Dispatchers.IO) {
                val byte = file.readBytes()
                StreamContainer(byte)
            }

            mBinding.animView.apply {
                setLoop(Int.MAX_VALUE)
                startPlay(streamContainer)
            }
        }
    }

    /**
     * Set by resumeVideo, and cleared by the render callback once playback passes frame 1.
     */
    private var videoResume = false

    fun resumeVideo() {
        videoResume = true
        // One call lets playback pass the pause point until the video wraps around once.
        mBinding.animView.resumePlay()
    }

    override fun onUnitChanged(unit: Unit) {
        super.onUnitChanged(unit)
        post {
            mBinding.tvRemainMileageUnit.text = getDistanceUnit()
        }
        // Reapplies the current mode so the visible mileage redraws in the new unit. A null mode
        // counts as standard.
        setUsePreciseMileage(useAi ?: false)
    }

}
