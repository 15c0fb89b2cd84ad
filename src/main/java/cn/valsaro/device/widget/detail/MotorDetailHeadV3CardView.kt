/*
 * Drives the header card of a vehicle detail screen: battery percentage, remaining mileage,
 * charging animation, GSM signal icon, tire-pressure warnings and a looping background video.
 * Setters cache incoming values in fields and push them to mBinding views, mostly through post so
 * the change runs later on the view's message queue. Two flags gate the display: when
 * mainBatteryOnline or dataValid turns off, battery is forced to -1 and mileage to -1f, and useAi
 * decides whether the raw or the precise mileage source is rendered. Only one AnimView plays at a
 * time; starting a new video releases the previous one. initView starts collecting
 * TopGuideEventFlow to size the status-bar placeholder, and onDetachedFromWindow cancels that
 * collection.
 */
package cn.valsaro.device.widget.detail

import android.animation.Animator
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import cn.valsaro.commonlibs.event.trackButtonShow
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutMotorHeadV3Binding
import cn.valsaro.device.dynamic.detail.DynamicDetailHeadCardView
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.topguide.TopGuideDeviceDetailFragment
import cn.valsaro.device.topguide.TopGuideEventFlow
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.FoldType
import com.valsaro.logger.NBlog
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.file.StreamContainer
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MotorDetailHeadV3CardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DynamicDetailHeadCardView<LayoutMotorHeadV3Binding>(context, attrs, defStyleAttr) {

    val TAG = "MotorDetailHeadV3CardView"

    /**
     * Last percent accepted by setBatteryPercent; initView reapplies it to the battery view, and
     * it stays null until a percent is accepted.
     */
    private var batteryPercent: Int? = null
    /**
     * Raw mileage is cached even while precise mode hides it, so setUsePreciseMileage can switch
     * back and render it without a new value arriving.
     */
    private var remainMileage: String? = null
    private var remainPreciseMileage: String? = null
    /**
     * Tri-state: null means no mode has been chosen yet; setRemainMileage renders when this is
     * null or false, setPreciseMileage only when it is true.
     */
    private var useAi: Boolean? = null
    /**
     * Requested charging state; updateChargingAnim shows the animation only when this and
     * mainBatteryOnline are both true.
     */
    private var currentChargingState = false
    /**
     * The one AnimView being tracked; createVideoView sets it and releaseVideo stops it and clears
     * it.
     */
    private var currentAnimView: AnimView? = null
    /**
     * While true, local calls to setBatteryWarning are ignored until a remote call sets it back to
     * false.
     */
    private var isRemoteWarning = false

    var videoScaleEnable = true

    override fun getViewId(): Int {
        // FOLD_TABLET devices inflate a separate layout; every other fold type uses the default
        // layout.
        return if (DisplayUtils.foldType(context) == FoldType.FOLD_TABLET) R.layout.layout_motor_head_v3_fold else R.layout.layout_motor_head_v3
    }

    override fun initView() {
        this.batteryPercent?.let {
            mBinding.mBatteryMileage.setBatteryPercent(it)
        }

        // Only FOLD_POSTURE changes padding: left and right become 10dp and top and bottom keep
        // their current values.
        val foldType = DisplayUtils.foldType(mBinding.funcViewContainer.context)
        when (foldType) {
            FoldType.FOLD_POSTURE -> {
                val p10 = DisplayUtils.dp2px(10f).toInt()
                mBinding.funcViewContainer.setPadding(
                    p10,
                    mBinding.funcViewContainer.paddingTop,
                    p10,
                    mBinding.funcViewContainer.paddingBottom
                )
            }
            else -> {}
        }

        // 非悬浮的guide
        val statusHeight = getStatusBarHeight()
        // The starting height comes from the fragment's _topGuideHeight; later TopGuideEventFlow
        // events replace it.
        mBinding.statusBarPH.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = statusHeight
        }

        // Each event height is applied inside post, so the layout change runs on the placeholder's
        // queue rather than inside the collector; the job is kept so onDetachedFromWindow can
        // cancel it.
        topGuideJob = lifecycleScope.launch(Dispatchers.Main.immediate) {
            TopGuideEventFlow.flow.collect { e ->
                mBinding.statusBarPH.post {
                    mBinding.statusBarPH.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        height = e.height
                    }
                }
                Log.d(TAG, "更新顶导模式下占位间距: ${e.height}")
            }
        }

        // The "GSM" show event fires once: right away if already attached, otherwise on the first
        // attach, where the listener removes itself before tracking.
        if (ViewCompat.isAttachedToWindow(this)) {
            this.trackButtonShow("GSM")
        } else {
            this.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(p0: View) {
                    this@MotorDetailHeadV3CardView.removeOnAttachStateChangeListener(this)
                    this@MotorDetailHeadV3CardView.trackButtonShow("GSM")
                }

                override fun onViewDetachedFromWindow(p0: View) {
                }

            })
        }
    }

    /**
     * Returns the fragment's static _topGuideHeight rather than querying the system.
     */
    private fun getStatusBarHeight(): Int {
        return TopGuideDeviceDetailFragment._topGuideHeight
    }

    private fun getInternalDimensionSize(context: Context, key: String): Int {
        var result = 0
        try {
            val resourceId =
                Resources.getSystem().getIdentifier(key, "dimen", "android")
            if (resourceId > 0) {
                val sizeOne = context.resources.getDimensionPixelSize(resourceId)
                var sizeTwo = Resources.getSystem().getDimensionPixelSize(resourceId)
                if (sizeTwo < sizeOne) {
                    val scaled =
                        sizeOne * Resources.getSystem().displayMetrics.density / context.resources.displayMetrics.density
                    sizeTwo = (if (scaled >= 0f) scaled + 0.5f else scaled - 0.5f).toInt()
                }
                result = sizeTwo
            }
        } catch (e: Resources.NotFoundException) {
            // 找不到资源时返回 0
        }
        return result
    }

    /**
     * The value is always stored; it is drawn only when precise mode is not true, e.g. with useAi
     * == true a new "12" is kept but not shown.
     */
    override fun setRemainMileage(mileage: String) {
        remainMileage = mileage
        if (isUsePreciseMileage() == true) {
            return
        }
        setRemainMileageImpl(mileage)
    }


    override fun setBatteryPercent(percent: Int) {
        // When the main battery is offline the percent is dropped without being stored, so the
        // last accepted value stays in batteryPercent.
        if (!mainBatteryOnline) {
            return
        }
        this.batteryPercent = percent
        post {
            mBinding.mBatteryMileage.setBatteryPercent(percent)
            mBinding.batteryChargeAnim.setProgress(percent)
            // Negative values mean unknown: -1 shows "--%", while 80 shows "80 %" with a space.
            if (percent < 0) {
                mBinding.tvBatteryChargePercent.text = "--%"
            } else {
                mBinding.tvBatteryChargePercent.text = "$percent %"
            }
        }
    }

    override fun setBatteryPercentByNet(percent: Int) {
        // With invalid data any network percent becomes -1, e.g. 75 is displayed as "--%".
        setBatteryPercent(if (!dataValid) -1 else percent)
    }

    override fun getBleStateButton(): BleStatusButton = mBinding.imgBle

    fun isUsePreciseMileage(): Boolean? {
        return useAi
    }

    /**
     * Stores the mode and forwards it, then, if data is valid, re-renders the cached string for
     * the chosen source; the delegated setter stores the same string again and passes its own mode
     * check.
     */
    fun setUsePreciseMileage(useAi: Boolean) {
        this.useAi = useAi
        mBinding.mBatteryMileage.setUsePreciseMileage(useAi)
        if (!dataValid) {
            // 如果不是数据有效，则不显示data
            return
        }
        if (useAi) {
            remainPreciseMileage?.apply {
                setPreciseMileage(this)
            }
        } else {
            remainMileage?.apply {
                setRemainMileage(this)
            }
        }
    }

    /**
     * Mirror of setRemainMileage: the value is always stored but drawn only when useAi is exactly
     * true.
     */
    fun setPreciseMileage(mileage: String) {
        remainPreciseMileage = mileage
        if (isUsePreciseMileage() != true) {
            return
        }
        setRemainMileageImpl(mileage)
    }

    fun setCharging(charging: Boolean) {
        currentChargingState = charging
        // The posted runnable reads currentChargingState at run time through updateChargingAnim,
        // so a later call before it runs takes effect.
        post {
            mBinding.mBatteryMileage.setChargingState(charging)
            updateChargingAnim()
        }
    }

    private fun updateChargingAnim() {
        val needCharing = mainBatteryOnline && currentChargingState
        // Early return when visibility already matches the wanted state, so repeated calls neither
        // restart nor re-stop the animation.
        if ((mBinding.batteryChargeAnim.visibility == View.VISIBLE) == needCharing) {
            return
        }
        if (needCharing) {
            mBinding.batteryChargeAnim.visibility = View.VISIBLE
            mBinding.tvBatteryChargePercent.visibility = View.VISIBLE
            // The static charge background shows only when no header background file or image data
            // has been supplied.
            mBinding.ivBatteryChargeBg.visibility = if (animBgFileExist) View.GONE else View.VISIBLE
            mBinding.batteryChargeAnim.startAnimation()
        } else {
            mBinding.batteryChargeAnim.visibility = View.GONE
            mBinding.tvBatteryChargePercent.visibility = View.GONE
            mBinding.ivBatteryChargeBg.visibility = View.GONE
            mBinding.batteryChargeAnim.stopAnimation()
        }
    }

    fun setGsmState(gsmState: Int) {
        // Only states 0 to 3 have icons; any other value, e.g. -1 or 4, clears the image.
        val resId = when (gsmState) {
            0 -> R.mipmap.ic_gsm_state_0
            1 -> R.mipmap.ic_gsm_state_1
            2 -> R.mipmap.ic_gsm_state_2
            3 -> R.mipmap.ic_gsm_state_3
            else -> null
        }
        if (resId != null) {
            mBinding.ivGsmState.setImageResource(resId)
        } else {
            mBinding.ivGsmState.setImageDrawable(null)
        }
    }

    fun setChargeRemainTime(minutes: Int) {
        post {
            mBinding.mBatteryMileage.setChargeRemainTime(minutes)
        }
    }

    fun setBatteryWarning(hasWarning: Boolean, isRemote : Boolean = false) { // 远程告警生效时，本地告警状态不能覆盖它
        // A remote call both records and applies its state; a remote false lifts the lock so later
        // local calls apply again.
        if(isRemote) {
            isRemoteWarning = hasWarning
        }else{
            if(isRemoteWarning){
                return
            }
        }
        mBinding.mBatteryMileage.setBatteryWarn(hasWarning)
    }

    fun setBatteryHeat(hot: Boolean) {
        mBinding.mBatteryMileage.setBatteryHeat(hot)
    }


    private fun setRemainMileageImpl(distance: String) {
        // Offline or non-numeric input, e.g. "--", is ignored and the previous mileage stays on
        // screen.
        if (!mainBatteryOnline) {
            return
        }
        distance.toFloatOrNull()?.let {
            setRemainMileageImpl(it)
        }
    }

    private fun setRemainMileageImpl(distance: Float) {
        mBinding.root.post {
            // With invalid data the distance is replaced by -1f before conversion; this overload
            // has no online check, so the flag setters can push -1f directly.
            mBinding.mBatteryMileage.setRemainMileage(getDistance(if (dataValid) distance else -1f))
            mBinding.mBatteryMileage.setRemainMileageUnit(getDistanceUnit())
        }
    }

    private fun startScaleAnimation(
        target: View,
        scale: Float,
        animatorListener: Animator.AnimatorListener? = null
    ) {
        target.animate()
            .scaleX(scale)
            .scaleY(scale)
            .setListener(animatorListener)
            .setDuration(200L)
            .start()
    }

    private fun setAnimVisible(visible: Boolean) {
        if (visible) {
            mBinding.animViewContainer.visibility = View.VISIBLE
            mBinding.ivBg.visibility = View.VISIBLE
        } else {
            mBinding.animViewContainer.visibility = View.INVISIBLE
            mBinding.ivBg.visibility = View.INVISIBLE
        }
    }

    private var topGuideJob: Job? = null
    /**
     * Set by resumeVideo and cleared when rendering reaches frame 1 or earlier; while false,
     * onVideoRender pauses on the last frame.
     */
    private var videoResume = false
    /**
     * Set by setBgFile or setBgImageData and read by updateChargingAnim when it shows the charge
     * views.
     */
    private var animBgFileExist = false // 头部背景图是否存在

    fun setBgFile(bFile: File) {
        // A missing file only clears the flag; visibility of the charge background is then decided
        // by the next updateChargingAnim call that shows it.
        animBgFileExist = bFile.exists()
        if (animBgFileExist) {
            mBinding.ivBatteryChargeBg.visibility = View.GONE
        }
    }

    fun setVideoFile(videoFile: File) {
        NBlog.i("MotorDetailHeadV2CardView", "setVideoFile: ${videoFile.exists()}")
        // A missing file leaves any current video playing; otherwise the posted block replaces it
        // with a new view looping Int.MAX_VALUE times.
        if (!videoFile.exists()) {
            return
        }
        post {
            if (mBinding.animViewContainer.childCount != 0) {
                releaseVideo()
            }
            val animView = createVideoView()
            animView.setLoop(Int.MAX_VALUE)
            animView.startPlay(videoFile)
        }
    }

    fun setBgImageData(bgImageData: ByteArray?) {
        // Any non-null array counts as present, including an empty one.
        animBgFileExist = bgImageData != null
        if (animBgFileExist) {
            mBinding.ivBatteryChargeBg.visibility = View.GONE
        }
    }

    fun setVideoData(videoData: ByteArray?) {
        // The previous video is released even when the new data is null or empty, so passing null
        // clears the video.
        context.scope().launch(Dispatchers.Main) {
            if (mBinding.animViewContainer.childCount != 0) {
                releaseVideo()
            }
            if (videoData?.isNotEmpty() == true) {
                val animView = createVideoView()
                animView.setLoop(Int.MAX_VALUE)
                Log.d(TAG, "setVideoData: ")
                animView.startPlay(StreamContainer(videoData))
            }
        }
    }

    fun setStopMode(stopMode: Boolean) {
        mBinding.root.post {
            mBinding.mBatteryMileage.setStopMode(stopMode)
        }
    }

    fun resumeVideo() {
        // The flag is set before resuming so onVideoRender does not pause again immediately at the
        // last frame.
        videoResume = true
        currentAnimView?.resumePlay()
    }

    private fun releaseVideo() {
        currentAnimView?.stopPlay()
        mBinding.animViewContainer.removeAllViews()
        currentAnimView = null
    }

    /**
     * The new view is added to the container and recorded as current, but the caller must start
     * playback.
     */
    private fun createVideoView(): AnimView {
        val animView = AnimView(this.context)
        animView.scaleType = ScaleType.CENTER_CROP
        animView.setAnimListener(object : IAnimListener {
            override fun onFailed(errorType: Int, errorMsg: String?) {
                NBlog.i(
                    "MotorDetailHeadV2CardView",
                    "onFailed: errorType = ${errorType}, errorMsg = ${errorMsg}"
                )
            }

            override fun onVideoComplete() {
                NBlog.i("MotorDetailHeadV2CardView", "onVideoComplete")
            }

            override fun onVideoDestroy() {
                NBlog.i("MotorDetailHeadV2CardView", "onVideoDestroy")
            }

            override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                NBlog.i("MotorDetailHeadV2CardView", "onVideoRender: frameIndex = $frameIndex")
                config?.let {
                    // Example: totalFrames 60 gives last 59; frames 0 and 1 reset videoResume, and
                    // reaching frame 59 without a resume pauses, so each resumeVideo lets playback
                    // run through one more cycle before holding the last frame.
                    val last = it.totalFrames - 1
                    if (frameIndex - 1 <= 0) {
                        videoResume = false
                    }
                    // 未请求继续播放时停在最后一帧
                    if (!videoResume && frameIndex >= last) {
                        animView.pausePlay()
                    }
                }
            }

            override fun onVideoStart() {
                NBlog.i("MotorDetailHeadV2CardView", "onVideoStart:")
            }
        })
        currentAnimView = animView
        mBinding.animViewContainer.addView(animView)
        return animView
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops placeholder updates; nothing here restarts collection unless initView
        // runs again.
        topGuideJob?.cancel()
        topGuideJob = null
    }

    override fun onUnitChanged(unit: cn.valsaro.commonlibs.app.Unit) {
        super.onUnitChanged(unit)
        // The unit label is refreshed on the queue, then the cached mileage is re-rendered; a null
        // mode is passed as false, which renders the raw source just as null did.
        this@MotorDetailHeadV3CardView.post {
            mBinding.mBatteryMileage.setRemainMileageUnit(getDistanceUnit())
        }
        setUsePreciseMileage(useAi ?: false)
    }

    fun setHeadBgBottomVisibility(visibility: Int) {
        mBinding.vHeadBgBottom.visibility = visibility
    }

    fun setTirePressureState(frontErrorValue:String,rearErrorValue:String){
        // An empty value hides that wheel's warning; a non-empty one shows it with the text.
        if(frontErrorValue.isEmpty()){
            mBinding.layoutTpFront.visibility=GONE
        }else{
            mBinding.layoutTpFront.visibility= View.VISIBLE
            mBinding.tvTpWarnFrontValue.text=frontErrorValue
        }

        if(rearErrorValue.isEmpty()) {
            mBinding.layoutTpRear.visibility=GONE
        }else{
            mBinding.layoutTpRear.visibility= View.VISIBLE
            mBinding.tvTpWarnRearValue.text=rearErrorValue
        }
    }

    fun setTirePressureClickListener(listener: (Boolean) -> Unit) {
        // The callback receives true for the front tire and false for the rear.
        mBinding.layoutTpFront.setOnClickListener {
            listener(true)
        }
        mBinding.layoutTpRear.setOnClickListener {
            listener(false)
        }
    }

    // 主电池离线时清空电量和续航显示
    var mainBatteryOnline = true
        set(value) {
            // Clears only on a true-to-false change, and runs before field is assigned so
            // setBatteryPercent's online check still passes and -1 reaches the views; coming back
            // online restores nothing until new values arrive.
            if (field != value && !value) {
                setBatteryPercent(-1)
                setRemainMileageImpl(-1f)
            }
            field = value
            mBinding.mBatteryMileage.setMainBatterState(value)
            updateChargingAnim()
        }

    // 数据无效时电量和续航显示为无效值
    var dataValid = true
        set(value) {
            // Field is assigned first so the mileage overload already sees invalid data; every
            // false assignment clears, not just a change, but the battery clear is dropped while
            // the main battery is offline.
            field = value
            if (!value) {
                setBatteryPercent(-1)
                setRemainMileageImpl(-1f)
            }
        }


    /**
     * 新资源的背景图较高时（加载到高度 >= 900 的图时发出 true）背景按 375:454 显示，否则 375:385。
     */
    fun changeViewSizeWhenNewResourceLoaded(isNewResourceLoaded: Boolean) {
        // The ratio is applied only when ivBg uses ConstraintLayout params; reassigning them makes
        // the new ratio take effect.
        val ratio = if (isNewResourceLoaded) "375:454" else "375:385"
        (mBinding.ivBg.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.dimensionRatio = ratio
            mBinding.ivBg.layoutParams = it
        }
    }
}
