/*
 * Builds a dashboard from child views: an animated speed readout, a power gauge, a NOS progress
 * bar, looping muted video players in playerLayout, and a gravity-driven tilt that shifts the
 * dials sideways. Public property setters push values straight into the child views. curSpeed
 * animates the numeric text from the old value to the new one, and the NOS properties all end in
 * updateNosProgressDrawable, which picks the bar's drawable. Sensors are registered in init and
 * again on attach, and unregistered on detach, when every player is also released. Video calls
 * address players by child index. prepare builds a player once per URI, and two index-keyed maps
 * record whether the first frame has rendered and whether to pause at that point.
 */
package cn.valsaro.device.widget.dash

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutDashboardBinding
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.NumberUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import kotlin.math.abs
import kotlin.math.min

private const val NONE_VALUE = "--"
/**
 * Tilt limit for the gravity X reading. onSensorChanged ignores readings whose magnitude reaches
 * it. It is internal and mutable so other code in the module can change it.
 */
internal var deltaMaxX = 3.5f

/**
 * 根据最大的位移距离，返回一个倍数
 */
fun getSensorTranslateDistance(): Float {
  // With the default 3.5 this gives 122.5, the bound that powerDashView's tilt offset (curX * 35)
  // approaches, since curX stays below deltaMaxX.
  return deltaMaxX * 35
}

class DashboardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), SensorEventListener {

    private var mBinding: LayoutDashboardBinding

    /**
     * Forwarded to speedDashView. curSpeed also uses it as the percentage denominator and as the
     * clamp bound.
     */
    var maxSpeed: Float = 60f
        set(value) {
            mBinding.speedDashView.maxSpeed = value
            field = value
        }

    /**
     * The initial value bypasses this setter, so tvSpeedUnit keeps its layout text until this is
     * assigned.
     */
    var speedUnit: String = UnitManager.getSpeedUnit()
        set(value) {
            mBinding.tvSpeedUnit.text = value
            field = value
        }

    /**
     * One duration is shared by the speed dial, the power gauge and the text animator built in
     * curSpeed.
     */
    var speedAnimDuration: Long = 500
        set(value) {
            field = value
            mBinding.speedDashView.setSpeedAnimDuration(value)
            mBinding.powerDashView.animDuration = value
        }

    private var speedAnimator: ValueAnimator? = null

    /**
     * Stores the value after NumberUtils.abandon with speedDecimal, and animates tvSpeed from the
     * previously stored value to it. Null shows the placeholder text and stores 0.
     */
    var curSpeed: Float? = 100f
        set(value) {
            // A null value yields 0f here, and that is what gets stored, so after null the next
            // animation starts from 0.
            val abandon = if (value != null) NumberUtils.abandon(value, speedDecimal) else 0f
            // Skips when the processed value equals the stored one, but null never skips, so the
            // placeholder is rewritten every time.
            if (field == abandon && value != null) return
            val curSpeed = field ?: 0f
            // Both zero and null mark the layout as default. The nos setter withholds the
            // percentage text while this flag is set.
            isDefault = value == 0f || value == null
            // Cancels any running text animation so two animators never write tvSpeed at once.
            speedAnimator?.cancel()
            if (value != null) {
                mBinding.speedDashView.setSpeedAnimDuration(speedAnimDuration)
                mBinding.speedDashView.curSpeed = value
                val animator: ValueAnimator
                // With speedDecimal above 0 a float animator keeps decimals. Otherwise an int
                // animator prints whole numbers directly through toString.
                if (speedDecimal > 0) {
                    // Percent mode shows value / maxSpeed * 100, with only the target clamped to
                    // 0..maxSpeed. For example, with maxSpeed 130, going from 65 to 200 animates
                    // 50 to 100. A maxSpeed of 0 falls back to raw speeds, which avoids dividing
                    // by zero.
                    if (isPercent && maxSpeed != 0f) {
                        animator = ValueAnimator.ofFloat(
                            curSpeed / maxSpeed * 100,
                            abandon.coerceIn(0f, maxSpeed) / maxSpeed * 100
                        )
                    } else {
                        animator = ValueAnimator.ofFloat(curSpeed, abandon)
                    }
                } else {
                    if (isPercent && maxSpeed != 0f) {
                        animator = ValueAnimator.ofInt(
                            (curSpeed / maxSpeed * 100).toInt(),
                            (abandon.coerceIn(0f, maxSpeed) / maxSpeed * 100).toInt()
                        )
                    } else {
                        animator = ValueAnimator.ofInt(curSpeed.toInt(), abandon.toInt())
                    }
                }
                speedAnimator = animator
                animator.duration = speedAnimDuration
                animator.addUpdateListener {
                    mBinding.tvSpeed.text = if (speedDecimal > 0) {
                        // Each frame is reduced again to speedDecimal places, because interpolated
                        // floats carry extra digits.
                        NumberUtils.abandon(it.animatedValue as Float, speedDecimal).toString()
                    } else {
                        it.animatedValue.toString()
                    }
                }
                animator.start()
            } else {
                mBinding.tvSpeed.text = "--"
            }
            field = abandon
        }

    var speedDecimal: Int = 0

    var isPercent: Boolean = false
    private var mSensorManager: SensorManager

    /**
     * Inflates the layout into this view and registers for gravity. curSpeed is then set to null
     * so the readout starts at the placeholder rather than at the 100 initial value.
     */
    init {
        mBinding = LayoutDashboardBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_dashboard, this)
        )
        mSensorManager =
            context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mSensorManager.registerListener(
            this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
            SensorManager.SENSOR_DELAY_FASTEST
        )
        curSpeed = null
        initPlayerView(mBinding.playerView)
        initPlayerView(mBinding.playerView1)
        initPlayerView(mBinding.playerView2)
        // Clipping is switched off so children moved by the tilt animation can draw past their
        // parents' bounds.
        clipChildren = false
        clipToPadding = false
    }

    var originScaleX = 1f
        set(value) {
            field = value
            scaleX = value
            isDefault = isDefault
            Log.d("Dashboard", "x value = $value")
        }

    var originScaleY = 1f
        set(value) {
            field = value
            scaleY = value
            isDefault = isDefault
            Log.d("Dashboard", "y value = $value")
        }

    /**
     * Null is forwarded as is, and the power gauge then shows its placeholder.
     */
    var curPower: Float? = 0f
        set(value) {
            mBinding.powerDashView.curPower = value
            field = value
        }
    var maxPower: Float = 0f
        set(value) {
            mBinding.powerDashView.maxPower = value
            field = value
        }
    var minPower: Float = 0f
        set(value) {
            mBinding.powerDashView.minPower = value
            field = value
        }

    /**
     * The text updates only when the layout is not default and NOS is enabled. The bar shows the
     * value only while enabled and 0 otherwise. The value is stored either way, so enabling later
     * restores it.
     */
    var nos: Int = 0
        set(value) {
            if (!isDefault) {
                if (enableNos) {
                    mBinding.tvNos.text = "${value}%"
                }
            }
            mBinding.pbNos.progress = if (enableNos) value else 0
            field = value
            mBinding.pbNos.isEnabled = enableNos
            // Runs after the field is stored, because it reads nos to choose the accelerating
            // drawable at exactly 100.
            updateNosProgressDrawable()

        }
    /**
     * Enabled: full opacity, a start icon only, an empty click handler, and the bar and text show
     * the stored nos. Disabled: a faded start icon plus an info icon at the end, clicks open
     * nosHelpUrl when it is set, the bar is emptied and the text cleared.
     */
    var enableNos: Boolean = false
        set(value) {
            // The field is set first because updateNosProgressDrawable below reads enableNos.
            field = value
            if (value) {
                mBinding.tvNos.alpha = 1f
                mBinding.tvNos.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.dash_nos,
                    0,
                    0,
                    0
                )
                mBinding.tvNos.setOnClickListener {
                }
                mBinding.pbNos.alpha = 1f
                mBinding.pbNos.progress = nos
                mBinding.tvNos.text = "${nos}%"
            } else {
                mBinding.tvNos.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    mBinding.tvNos.resources.getDrawable(R.drawable.dash_nos).mutate().apply {
                        // The drawables are mutated before their alpha is changed, so the faded
                        // copies do not alter other users of the same resource.
                        alpha = 60
                    },
                    null,
                    mBinding.tvNos.resources.getDrawable(R.mipmap.nb_ic_info).mutate().apply {
                        alpha = 200
                    },
                    null
                )
                mBinding.tvNos.setOnClickListener {
                    nosHelpUrl?.let { NbH5UrlHelper.toWeb(it) }
                }
                mBinding.pbNos.alpha = 0.6f
                mBinding.pbNos.progress = 0
                mBinding.tvNos.text = ""
            }
            mBinding.pbNos.isEnabled = value
            updateNosProgressDrawable()
        }
    /**
     * Only toggles visibility of the bar and its text. nos and enableNos are kept.
     */
    var showNos: Boolean = false
        set(value) {
            if (value) {
                mBinding.pbNos.visibility = View.VISIBLE
                mBinding.tvNos.visibility = View.VISIBLE
            } else {
                mBinding.pbNos.visibility = View.GONE
                mBinding.tvNos.visibility = View.GONE
            }
            field = value
        }
    var nosHelpUrl: String? = null

    /**
     * True when speed is 0 or null. It is written by curSpeed and by callers, and read by the nos
     * setter.
     */
    var isDefault: Boolean = false

    private var isAccelerometerUsed = false

    /**
     * Passing true also listens to the accelerometer, whose Z value then drives powerDashView
     * directly. The flag makes onAttachedToWindow register it again. The unit and the single
     * decimal apply whatever the argument.
     */
    fun setUseAccelerometer(usePhone: Boolean = false) {
        if (usePhone) {
            isAccelerometerUsed = true
            mSensorManager.registerListener(
                this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME
            )
        }
        mBinding.powerDashView.setUnit("m/s²")
        mBinding.powerDashView.decimal = 1
    }


    /**
     * Sizes each player to the dial's inner circle plus 2dp and clips it to a rounded outline. The
     * transparent shutter lets the dial show through before the first frame.
     */
    private fun initPlayerView(view: PlayerView) {
        view.useController = false
        var sideLength = mBinding.speedDashView.innerCircleSize + DisplayUtils.dp2px(2f)
        view.layoutParams.height = sideLength.toInt()
        view.layoutParams.width = sideLength.toInt()
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (view == null) return
                // The corner radius is half the larger of width and height. For the square size
                // set above, that gives a full circle.
                val shortestSide = view.width.coerceAtLeast(view.height)
                outline?.setRoundRect(0, 0, view.width, view.height, (shortestSide / 2).toFloat())
            }
        }
        view.clipToOutline = true
        view.setShutterBackgroundColor(Color.TRANSPARENT)
    }

    fun setNosProgressDrawable(drawableRes: Int) {
        mBinding.pbNos.progressDrawable = ContextCompat.getDrawable(context, drawableRes)
    }

    /**
     * Disabled always gets the disabled drawable. Enabled gets the accelerating drawable when
     * isNosAccelerating is true or nos is exactly 100, and the normal one otherwise.
     */
    fun updateNosProgressDrawable() {
        if (enableNos) {
            if (!isNosAccelerating && (nos != 100)) {
                setNosProgressDrawable(R.drawable.dash_nos_progress_bg)
            } else {
                setNosProgressDrawable(R.drawable.dash_nos_progress_acc_bg)
            }
        } else {
            setNosProgressDrawable(R.drawable.dash_nos_progress_bg_disable)
        }
    }

    /**
     * Forwarded to powerDashView, which switches to its NOS colours, and then refreshes the bar
     * drawable.
     */
    var isNosAccelerating = false
        set(value) {
            field = value
            mBinding.powerDashView.isNosAccelerating = value
            updateNosProgressDrawable()
        }
    private var animator: ValueAnimator? = null
    private var deltaX: Float = 0f

    /**
     * In milliseconds. It is the throttle period for sensor handling, and also the tilt
     * animation's duration and value range.
     */
    private val interval: Long = 50

    private var currentTime: Long = 0

    override fun onSensorChanged(event: SensorEvent?) {
        // Skipped while the view is not shown, so a hidden dashboard does no tilt work.
        if (!isShown) return
        val time = System.currentTimeMillis()
        // Events arriving within 50 ms of the last handled one are dropped. currentTime advances
        // only on handled events.
        if ((time - currentTime) < interval) {
            return // 限制传感器回调的处理频率
        }
        currentTime = time
        when (event!!.sensor.type) {
            Sensor.TYPE_GRAVITY -> {
                deltaX = event.values[0]
                // A magnitude of 0.25 or less snaps to 0 as a dead zone. Values between 0.25 and
                // deltaMaxX pass through. At or beyond deltaMaxX the event returns and leaves
                // positions unchanged. For example, 1.2 gives 1.2, -0.1 gives 0 and 4 returns.
                val currentAngleX = if (abs(deltaX) > 0.25 && abs(deltaX) < deltaMaxX) {
                    min(deltaMaxX, deltaX)
                } else if (abs(deltaX) <= 0.25) {
                    0f
                } else {
                    return
                }
                // Current offsets are captured so the new animation blends from wherever the
                // previous one stopped after being cancelled.
                val xTranslation = mBinding.speedOuterView.translationX
                val xSpeedTranslation = mBinding.speedDashView.translationX
                val xPlayerLayoutTranslation = mBinding.playerLayout.translationX
                val xSpeedCenterTranslation = mBinding.speedCenter.translationX
                val xPowerDashTranslation = mBinding.powerDashView.translationX
                animator?.cancel()
                val speedOuterView = mBinding.speedOuterView
                // Animates 0..interval and divides back into a fraction fl from 0 to 1. Each view
                // moves linearly from its captured offset to curX times a factor: 12 for the outer
                // view, 25 for the dial, players and centre, and 35 for the power gauge. For
                // example, curX 2 ends the gauge at 70 px.
                animator = ValueAnimator.ofFloat(0f, interval.toFloat())
                animator?.addUpdateListener {
                    val fl = (it.animatedValue as Float) / interval
                    val curX = fl * currentAngleX
                    val speedTranslationX = curX * 25
                    speedOuterView.translationX =
                        xTranslation * (1 - fl) + curX * 12
                    mBinding.speedDashView.translationX = xSpeedTranslation * (1 - fl) + speedTranslationX
                    mBinding.playerLayout.translationX = xPlayerLayoutTranslation * (1 - fl) + speedTranslationX
                    mBinding.speedCenter.translationX = xSpeedCenterTranslation * (1 - fl) + speedTranslationX
                    mBinding.powerDashView.translationX =
                        xPowerDashTranslation * (1 - fl) + curX * 35

                }
                animator?.duration = interval
                animator?.start()
            }
            Sensor.TYPE_ACCELEROMETER -> {
                Log.d("dev_user", "onSensorChanged: ${event.values[2]}")
                // Raw Z acceleration, which matches the m/s² unit set in setUseAccelerometer.
                mBinding.powerDashView.curPower = (event.values[2])
            }
        }
    }

    /**
     * Registers again after a detach removed every registration. The accelerometer is included
     * only when setUseAccelerometer(true) was called.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mSensorManager.registerListener(
            this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
            SensorManager.SENSOR_DELAY_FASTEST
        )
        if (isAccelerometerUsed) {
            mSensorManager.registerListener(
                this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mSensorManager.unregisterListener(this)
        // The cast requires every child of playerLayout to be a PlayerView. Clearing the tag makes
        // the next prepare(index, uri) build a new player, even for the same URI.
        mBinding.playerLayout.children.forEach {
            val playerView = it as PlayerView
            playerView.player?.release()
            playerView.player = null
            playerView.tag = null
        }
    }

    /**
     * Builds a muted, looping player for the view and keeps the view invisible until playback
     * actually starts. renderStateMap for the view's index is reset here and set true on the first
     * rendered frame, when the player also pauses if startVideo asked for it.
     */
    fun prepare(uri: Uri, playerView: PlayerView) {
        playerView.visibility = View.INVISIBLE
        // 获取playView的index
        val indexOfChild = mBinding.playerLayout.indexOfChild(playerView)
        renderStateMap[indexOfChild] = false
        val newPlayer = ExoPlayer.Builder(context).build()
        newPlayer.setMediaItem(MediaItem.fromUri(uri))
        newPlayer.volume = 0f
        newPlayer.repeatMode = Player.REPEAT_MODE_ONE
        newPlayer.prepare()
        newPlayer.addListener(object : Player.Listener {
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                renderStateMap[indexOfChild] = true
                if (pauseAfterRenderFirstMap[indexOfChild] == true) {
                    newPlayer.pause()
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                Log.d("DashboardLayout", "onIsPlayingChanged: $isPlaying")
                if (isPlaying) {
                    playerView.run {
                        // Only enabled views are revealed. startVideo disables the views it does
                        // not show, so a player that starts late for another index stays hidden.
                        if (visibility != View.VISIBLE && isEnabled) {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
        // Any previous player of this view is released before the new one is attached.
        playerView.player?.release()
        playerView.player = newPlayer
    }

    /**
     * 显示并播放index对应的播放器
     */
    fun startVideo(index: Int) {
        // 隐藏其他控件
        mBinding.playerLayout.children.forEach {
            // Hides every player, then shows and plays only the one at index. Unlike the
            // three-argument overload, it neither pauses the others nor changes isEnabled.
            it.visibility = INVISIBLE
        }
        val playerView = getPlayerView(index)
        playerView.visibility = VISIBLE
        playerView.player?.play()
    }

    private fun getPlayerView(index: Int): PlayerView {
        // The cast throws if index has no child or the child is not a PlayerView.
        return mBinding.playerLayout.getChildAt(index) as PlayerView
    }

    /**
     * 播放index对应的播放器
     */
    fun playVideo(index: Int) {
        startVideo(index)
    }

    /**
     * Has no effect until a player has been prepared for this index.
     */
    fun setVideoSpeed(index: Int, speed: Float) {
        getPlayerView(index).player?.setPlaybackSpeed(speed)
    }

    fun stopVideo(index: Int) {
        getPlayerView(index).run {
            player?.pause()
            visibility = INVISIBLE
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Keyed by child index. True once the current player has rendered its first frame.
     */
    private val renderStateMap = mutableMapOf<Int, Boolean>()

    /**
     * The URI stored in the view's tag decides preparation. A new URI builds a new player. The
     * same URI reuses the existing player and only shows the view again if it has already rendered
     * a frame.
     */
    fun prepare(index: Int, uri: Uri) {
        val playerView = getPlayerView(index)
        if (playerView.tag != uri) {
            playerView.tag = uri // 标记已经prepare过了
            prepare(uri, playerView)
        } else {
            if (renderStateMap[index] == true) {
                playerView.alpha = 1f
                playerView.visibility = VISIBLE
            }
        }
    }

    /**
     * Keyed by child index. Whether the next first rendered frame should pause playback, as
     * requested through startVideo.
     */
    private val pauseAfterRenderFirstMap = mutableMapOf<Int, Boolean>()

    /**
     * Disables and hides every other player, pausing those that have rendered, then enables the
     * target, prepares it and plays it. With pauseAfterRenderFirst, the player stops on its first
     * rendered frame.
     */
    fun startVideo(index: Int, uri: Uri, pauseAfterRenderFirst: Boolean = false) {
        val playerView = getPlayerView(index)
        pauseAfterRenderFirstMap[index] = pauseAfterRenderFirst
        // 隐藏或者停止视频
        mBinding.playerLayout.children.forEachIndexed { i, it ->
            if (it != playerView) {
                it.visibility = INVISIBLE
                it.isEnabled = false
                if (renderStateMap[i] == true && it is PlayerView) {
                    it.player?.pause()
                }
            } else {
                it.isEnabled = true
            }
        }
        prepare(index, uri)
        // 播放当前的视频
        playerView.player?.play()
    }
}
