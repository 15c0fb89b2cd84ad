/*
 * Motor detail header card that shows battery percent, remaining mileage, the charging animation,
 * GSM level, battery warning and heat, tire pressure faults and a looping background video.
 * Callers push values in through setters. Mileage strings, the percent and the precise-mileage
 * choice are cached in fields so that mode switches and unit changes can render them again. Most
 * view updates are posted to the view's queue and run on the main thread. The mainBatteryOnline
 * and dataValid flags gate what is shown: turning either one false pushes -1 for both percent and
 * mileage.
 */
package cn.valsaro.device.widget.detail

import android.animation.Animator
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import cn.valsaro.commonlibs.event.trackButtonShow
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutMotorHeadV2Binding
import cn.valsaro.device.dynamic.detail.DynamicDetailHeadCardView
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FoldType
import com.bytedance.applog.tracker.Tracker
import com.valsaro.logger.NBlog
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.file.StreamContainer
import com.tencent.qgame.animplayer.inter.IAnimListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MotorDetailHeadV2CardView : DynamicDetailHeadCardView<LayoutMotorHeadV2Binding> {

    private val TAG = "MotorDetailHeadV2CardView"

    /**
     * Last value from setRemainMileage. setUsePreciseMileage(false) renders it again.
     */
    private var remainMileage: String? = null
    /**
     * Last value from setPreciseMileage. setUsePreciseMileage(true) renders it again.
     */
    private var remainPreciseMileage: String? = null
    private var batteryPercent: Int? = null
    /**
     * Null means no mode has been chosen yet. Each check compares with == true, so null behaves
     * like false.
     */
    private var useAi: Boolean? = null
    private var currentChargingState = false
    /**
     * While true, only a remote-sourced setBatteryWarning call can change the warning.
     */
    private var isRemoteWarning = false

    /**
     * Set by resumeVideo. Cleared when playback comes back to frame 1 or below, so the last-frame
     * pause applies again from the next loop.
     */
    private var videoResume = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr)

    override fun getViewId(): Int {
        // The fold-tablet layout must declare the same view ids, because both layouts are read
        // through LayoutMotorHeadV2Binding.
        return if (DisplayUtils.foldType(context) == FoldType.FOLD_TABLET) {
            R.layout.layout_motor_head_v2_fold
        } else {
            R.layout.layout_motor_head_v2
        }
    }

    override fun initView() {

        mBinding.animView.setAnimListener(object : IAnimListener {
            override fun onFailed(errorType: Int, errorMsg: String?) {
                NBlog.i(TAG, "onFailed: errorType = ${errorType}, errorMsg = ${errorMsg}")
            }

            override fun onVideoComplete() {
                NBlog.i(TAG, "onVideoComplete")
            }

            override fun onVideoDestroy() {
                NBlog.i(TAG, "onVideoDestroy")
            }

            // Example with totalFrames = 120: frame 119 satisfies 119 >= 119 and pauses. That
            // stops a video that was started with an unlimited loop count. After resumeVideo,
            // frame 119 passes without pausing. The next frame 0 or 1 clears the flag, so frame
            // 119 of that loop pauses again.
            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                NBlog.i(TAG, "onVideoRender: frameIndex = ${frameIndex}")
                if (config != null) {
                    var totalFrame = config.totalFrames
                    if (frameIndex - 1 <= 0) {
                        videoResume = false
                    }
                    // 非恢复播放时，播放到最后一帧后暂停
                    if (!videoResume && frameIndex >= totalFrame - 1) {
                        mBinding.animView.pausePlay()
                    }
                }
            }

            override fun onVideoStart() {
                NBlog.i(TAG, "onVideoStart:")
            }
        })


        // Re-applies a cached percent to the battery widget, if one is already set.
        batteryPercent?.run {
            mBinding.mBatteryMileage.setBatteryPercent(this)
        }

        // Only the posture fold type gets 10dp of horizontal padding. The vertical padding is kept
        // as it is.
        mBinding.funcViewContainer.apply {
            when(DisplayUtils.foldType(context)) {
                FoldType.FOLD_POSTURE -> {
                    val paddingH = DisplayUtils.dp2px(10f).toInt()
                    setPadding(paddingH, paddingTop, paddingH, paddingBottom)
                }
                else -> {}
            }
        }

        // 全面屏状态栏{
        val statusBarHeight = getStatusBarHeight(context)
        mBinding.statusBarPH.run {
            val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = statusBarHeight
            this.layoutParams = layoutParams
        }
        // 全面屏状态栏}

        if (ViewCompat.isAttachedToWindow(this)) {
            trackButtonShow("GSM")
        } else {
            // The listener removes itself on the first attach, so the show event is tracked once
            // per view.
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    trackButtonShow("GSM")
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })
        }
    }

    // A getter, not a field: initView reads it from the base constructor, before this class's fields are set.
    private val ID_OF_STATUS_BAR_HEIGHT get() = "status_bar_height"

    private fun getStatusBarHeight(context: Context): Int {
        return getInternalDimensionSize(context, ID_OF_STATUS_BAR_HEIGHT)
    }

    /**
     * Looks up an android system dimen by name and returns 0 if it is missing. When the system
     * value is smaller than the app's value, the app value is rescaled by the density ratio and
     * rounded half away from zero. Example: app 72px, system 60px, system density 2.5, app density
     * 3.0 gives 72 × 2.5 / 3.0 = 60.0, rounded to 60.
     */
    private fun getInternalDimensionSize(context: Context, key: String): Int {
        var result = 0
        try {
            // 创建一个Resources实例并且返回全局共享的因应用设备而不同的Resources对象
            val resourceId =
                Resources.getSystem().getIdentifier(key, "dimen", "android")
            if (resourceId > 0) {
                val sizeOne = context.resources.getDimensionPixelSize(resourceId)
                var sizeTwo = Resources.getSystem().getDimensionPixelSize(resourceId)
                // 这里做了处理，有些机型无法返回正确的结果，出现 ： SystemDimen <= App Dimen,这就出现BUG了
                if (sizeTwo < sizeOne) {
                    val scaled = sizeOne * Resources.getSystem().displayMetrics.density /
                            context.resources.displayMetrics.density
                    sizeTwo = (if (scaled >= 0f) scaled + 0.5f else scaled - 0.5f).toInt()
                }
                result = sizeTwo
            }
        } catch (e: Resources.NotFoundException) {

        }
        return result
    }

    /**
     * The value is always cached. It is drawn only when precise mode is off; otherwise
     * setPreciseMileage owns the display.
     */
    override fun setRemainMileage(mileage: String) {
        remainMileage = mileage
        if (isUsePreciseMileage() == true) {
            return
        }
        setRemainMileageImpl(mileage)
    }

    /**
     * While the main battery is offline the call is dropped and nothing is cached. A negative
     * percent shows "--%" in the charging label.
     */
    override fun setBatteryPercent(percent: Int) {
        if (!mainBatteryOnline) {
            return
        }
        batteryPercent = percent
        post {
            mBinding.mBatteryMileage.setBatteryPercent(percent)
            mBinding.batteryChargeAnim.setProgress(percent)
            if (percent < 0) {
                mBinding.tvBatteryChargePercent.text = "--%"
            } else {
                mBinding.tvBatteryChargePercent.text = "${percent} %"
            }
        }
    }

    /**
     * Network-sourced percents become -1 while the data is marked invalid.
     */
    override fun setBatteryPercentByNet(percent: Int) {
        var value = percent
        if (!dataValid) {
            value = -1
        }
        setBatteryPercent(value)
    }

    /**
     * Exposes the Bluetooth status button to the base card.
     */
    override fun getBleStateButton(): BleStatusButton {
        return mBinding.imgBle
    }

    /**
     * The value is always cached and drawn only when useAi is true.
     */
    fun setPreciseMileage(mileage: String) {
        remainPreciseMileage = mileage
        if (isUsePreciseMileage() == true) {
            setRemainMileageImpl(mileage)
        }
    }

    fun isUsePreciseMileage(): Boolean? {
        return useAi
    }

    /**
     * The cached value of the chosen mode is redrawn only while dataValid is true. If that mode
     * has no cached value yet, the current display stays.
     */
    fun setUsePreciseMileage(use: Boolean) {
        useAi = use
        mBinding.mBatteryMileage.setUsePreciseMileage(use)
        if (dataValid) {
            if (use) {
                remainPreciseMileage?.let {
                    setPreciseMileage(it)
                }
            } else {
                remainMileage?.let {
                    setRemainMileage(it)
                }
            }
        }
    }

    /**
     * The state is kept in a field so updateChargingAnim can combine it with mainBatteryOnline
     * later.
     */
    fun setCharging(charging: Boolean) {
        currentChargingState = charging
        post {
            mBinding.mBatteryMileage.setChargingState(charging)
            updateChargingAnim()
        }
    }

    /**
     * On a true-to-false change, setBatteryPercent(-1) runs before field is assigned. The offline
     * guard still sees true, so the -1 gets through. Switching back to true does not redraw the
     * cached percent or mileage.
     */
    var mainBatteryOnline: Boolean = true
        set(value) {
            if (field != value) {
                if (!value) {
                    setBatteryPercent(-1)
                    setRemainMileageImpl(-1f)
                }
            }
            field = value
            mBinding.mBatteryMileage.setMainBatterState(value)
            updateChargingAnim()
        }

    /**
     * Every assignment of false resets the display, not only a change from true. Invalid data also
     * turns each posted mileage update into -1.
     */
    var dataValid: Boolean = true
        set(value) {
            field = value
            if (!value) {
                setBatteryPercent(-1)
                setRemainMileageImpl(-1f)
            }
        }

    /**
     * The early return skips work when visibility already matches, so a running animation is not
     * restarted. The static charge background is shown only when neither setBgFile nor
     * setBgImageData found a background.
     */
    private fun updateChargingAnim() {
        val charging = mainBatteryOnline && currentChargingState
        val chargingIsShown = mBinding.batteryChargeAnim.visibility == View.VISIBLE
        if (chargingIsShown == charging) {
            return
        }
        if (charging) {
            mBinding.batteryChargeAnim.visibility = View.VISIBLE
            mBinding.tvBatteryChargePercent.visibility = View.VISIBLE
            mBinding.ivBatteryChargeBg.visibility = if (animBgFileExist) View.GONE else View.VISIBLE
            mBinding.batteryChargeAnim.startAnimation()
        } else {
            mBinding.batteryChargeAnim.visibility = View.GONE
            mBinding.tvBatteryChargePercent.visibility = View.GONE
            mBinding.ivBatteryChargeBg.visibility = View.GONE
            mBinding.batteryChargeAnim.stopAnimation()
        }
    }

    /**
     * Levels 0 to 3 map to icons. Any other value clears the icon.
     */
    fun setGsmState(state: Int) {
        val res = when(state) {
            0 -> R.mipmap.ic_gsm_state_0
            1 -> R.mipmap.ic_gsm_state_1
            2 -> R.mipmap.ic_gsm_state_2
            3 -> R.mipmap.ic_gsm_state_3
            else -> null
        }
        if (res != null) {
            mBinding.ivGsmState.setImageResource(res)
        } else {
            mBinding.ivGsmState.setImageDrawable(null)
        }
    }

    /**
     * 充电剩余时间
     */
    fun setChargeRemainTime(remainTime: Int) {
        post {
            mBinding.mBatteryMileage.setChargeRemainTime(remainTime)
        }
    }

    /**
     * Example: a remote call with true locks the warning on, and a later local call with false
     * returns early. Only a remote call with false releases the lock.
     */
    fun setBatteryWarning(warn: Boolean, isRemoteWarn: Boolean = false) {
        if (isRemoteWarn) {
            isRemoteWarning = warn
        } else {
            if (isRemoteWarning) {
                // 已有远程告警时，不允许非远程来源修改
                return
            }
        }
        mBinding.mBatteryMileage.setBatteryWarn(warn)
    }

    fun setBatteryHeat(heat: Boolean) {
        mBinding.mBatteryMileage.setBatteryHeat(heat)
    }

    /**
     * Offline state drops the update. Text that does not parse as a float is ignored without any
     * change.
     */
    private fun setRemainMileageImpl(mileage: String) {
        if (!mainBatteryOnline) {
            return
        }
        mileage.toFloatOrNull()?.let {
            setRemainMileageImpl(it)
        }
    }

    /**
     * This overload has no offline guard. dataValid is read when the posted block runs, not when
     * the call is made.
     */
    private fun setRemainMileageImpl(mileage: Float) {
        mBinding.root.post {
            var mileageValue = mileage
            if (!dataValid) {
                mileageValue = -1f
            }
            mBinding.mBatteryMileage.setRemainMileage(getDistance(mileageValue))
            mBinding.mBatteryMileage.setRemainMileageUnit(getDistanceUnit())
        }
    }

    private fun startScaleAnimation(view: View, scale: Float, listener: Animator.AnimatorListener? = null) {
        view.animate()
            .scaleX(scale)
            .scaleY(scale)
            .setListener(listener)
            .setDuration(200)
            .start()
    }

    /**
     * Written by setBgFile and setBgImageData, and read by updateChargingAnim.
     */
    private var animBgFileExist: Boolean = false
    private fun setAnimVisible(visible: Boolean) {
        if (visible) {
            mBinding.animView.visibility = View.VISIBLE
            mBinding.ivBg.visibility = View.VISIBLE
        } else {
            mBinding.animView.visibility = View.INVISIBLE
            mBinding.ivBg.visibility = View.INVISIBLE
        }
    }

    var videoScaleEnable = true
    /**
     * A missing file only leaves the flag false. It does not show the static charge background
     * again.
     */
    fun setBgFile(file: File) {
        animBgFileExist = file.exists()
        if (animBgFileExist) {
            mBinding.ivBatteryChargeBg.visibility = View.GONE
        }
    }

    /**
     * If the file does not exist, nothing plays. The loop count is unlimited, but the render
     * listener pauses on the last frame.
     */
    fun setVideoFile(file: File) {
        NBlog.i(TAG, "setVideoFile: ${file.exists()}")

        if (!file.exists()) return

        mBinding.animView.apply {
            setLoop(Int.MAX_VALUE)
            startPlay(file)
        }
    }

    /**
     * Null clears the flag but leaves ivBatteryChargeBg visibility as it is.
     */
    fun setBgImageData(bgImageData: ByteArray?) {
        animBgFileExist = bgImageData != null
        if (animBgFileExist) {
            mBinding.ivBatteryChargeBg.visibility = View.GONE
        }
    }

    /**
     * Playback starts on the main dispatcher in the context's scope. The byte array is handed
     * straight to StreamContainer.
     */
    fun setVideoData(videoData: ByteArray) {
        context.scope().launch(Dispatchers.Main) {
            mBinding.animView.apply {
                setLoop(Int.MAX_VALUE)
                startPlay(StreamContainer(videoData))
            }
        }
    }

    fun setStopMode(stopMode: Boolean) {
        mBinding.root.post {
            mBinding.mBatteryMileage.setStopMode(stopMode)
        }
    }

    /**
     * The flag is set before resuming so the last-frame check in onVideoRender does not pause at
     * once.
     */
    fun resumeVideo() {
        videoResume = true
        mBinding.animView.resumePlay()
    }

    /**
     * The unit label is refreshed in a posted block. setUsePreciseMileage then redraws the cached
     * mileage through getDistance in the new unit. A null useAi is passed as false, which also
     * stores false.
     */
    override fun onUnitChanged(unit: cn.valsaro.commonlibs.app.Unit) {
        super.onUnitChanged(unit)
        post {
            mBinding.mBatteryMileage.setRemainMileageUnit(getDistanceUnit())
        }
        setUsePreciseMileage(useAi ?: false)
    }

    /**
     * An empty string hides that wheel's row. Any other text is shown as the fault value.
     */
    fun setTirePressureState(frontTpError: String, rearTpError: String) {
        if (frontTpError.isEmpty()) {
            mBinding.layoutTpFront.visibility = View.GONE
        } else {
            mBinding.layoutTpFront.visibility = View.VISIBLE
            mBinding.tvTpWarnFrontValue.text = frontTpError
        }

        if (rearTpError.isEmpty()) {
            mBinding.layoutTpRear.visibility = View.GONE
        } else {
            mBinding.layoutTpRear.visibility = View.VISIBLE
            mBinding.tvTpWarnRearValue.text = rearTpError
        }
    }

    /**
     * The callback receives true for the front tire and false for the rear. Each click is recorded
     * with Tracker.onClick before the callback runs.
     */
    fun setTirePressureClickListener(listener: (isFront: Boolean) -> Unit) {
        mBinding.layoutTpFront.setOnClickListener {
            Tracker.onClick(it)
            listener.invoke(true)
        }
        mBinding.layoutTpRear.setOnClickListener {
            Tracker.onClick(it)
            listener.invoke(false)
        }
    }
}
