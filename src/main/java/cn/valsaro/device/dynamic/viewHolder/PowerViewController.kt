/*
 * Drives a power-and-speed dashboard widget from Bluetooth response frames. Each frame can update
 * power and speed limits, nos support, the nos reading and current power. The parsed speed sets
 * the playback rate and direction of the dashboard videos in slots 0 and 1, and in noPower mode it
 * also yields an acceleration value that stands in for power. Nos readings are smoothed; while the
 * smoothed value falls, slot 2 and a background ExoPlayer play, otherwise the forward power video
 * resumes. The highest speed is stored per device tag through DeviceManager.sp and read back at
 * construction.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.fixSprdMediaCodecDataRace
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.debugDashboard
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.widget.PowerView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.scale
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import cn.valsaro.device.DeviceManager

/**
 * When noPower is true, power is not parsed from frames but derived from speed changes in
 * onParseFloat, and the stored maximum speed is kept up to date there.
 */
open class PowerViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val noPower: Boolean = false,
    val isPercent: Boolean = false,
    val powerView: PowerView = PowerView(context).apply {
        /**
         * The help page comes from the config hyperlink and may be null when the config has no
         * jump target.
         */
        mBinding.dashboard.nosHelpUrl = config.hyperlinks?.jump?.page
        this.isNoPower = noPower
        this.isPercent = isPercent
    },
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, powerView, config, deviceId, deviceTag) {

    private var exoPlayer: ExoPlayer? = null
    private var bgPlayerView: PlayerView? = null
    // -1 means no reading yet; updateNosValue takes the first positive reading as the starting
    // average.
    private var nosValue: Float = -1f //上一次的nos值

    private var preTime: Long = 0 //上次更新加速度的时间
    private var preSpeed: Float = 0f //上次的实时车速
    private var playSpeed: Float? = null //视频播放倍速
    private var playingReverse: Boolean = false //当前是否在播放倒放
    // Stays true for one second after a rate is applied; speed changes in that window only update
    // playSpeed.
    private var adjusting: Boolean = false //是否正在调节视频播放倍速
    private var hasSpeed = false // 是否有车速

    open val useHistoryMaxSpeed: Boolean = true
    // Kept in raw units, as compared against abs(result) in setDashboardMaxSpeed; converted only
    // for display.
    private var localSaveMaxSpeed: Float = 0f //本地保存的最高车速，原始数据


    init {
        nosValue = -1f
        // The reverse video in slot 1 is started paused before the forward video in slot 0 plays,
        // so the reverse video has already been started when power turns negative.
        playPowerVideoReverse(pauseAfterStart = true)
        playPowerVideo()

        // Falls back to 25 when nothing is stored for this device tag.
        localSaveMaxSpeed = getMaxSpeed()
        powerView.dashboard.apply {
            if (useHistoryMaxSpeed) {
                maxSpeed = UnitManager.convertSpeed(speed = localSaveMaxSpeed)
            }
            speedUnit = UnitManager.getSpeedUnit()
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        // Limits and nos flags are parsed before the foreground check, so they stay current even
        // while another activity is in front.
        parseExtraDicValues(frame)
        // Every other update is skipped unless this controller's context is the current activity.
        if (AppManager.currentActivity() != context) {
            return
        }
        super.onResponse(device, frame)
        parseExtraPowerValue(frame)
        parseExtraNosValue(frame)
        if (frame.command?.tag == config.value?.command) {
            if (powerView.updateSpeedAndPowerEnable) {
                val loopInterval = frame.command?.commandQueue?.loopInterval?.toLong() ?: 500L
                // The animation runs 200 ms longer than the polling interval, e.g. 500 + 200 = 700
                // ms when the queue has no interval.
                powerView.dashboard.speedAnimDuration = loopInterval + 200
            }
        }
    }

    protected open fun parseExtraPowerValue(frame: NbFrame) {
        // A null result, such as no extra config or no matching value in the frame, leaves the
        // current power unchanged.
        parseFloat(extraConfig?.value, frame)?.let { power ->
            if (powerView.updateSpeedAndPowerEnable) {
                powerView.dashboard.curPower = power
            }
        }
    }

    private fun parseExtraNosValue(frame: NbFrame) {
        parseExtraFloat("nos_value", frame)?.let {
            updateNosValue(it)
        }
    }

    protected open fun parseExtraDicValues(frame: NbFrame) {
        parseExtraFloat("max_power", frame)?.let {
            powerView.maxPower = it
        }
        parseExtraFloat("min_power", frame)?.let {
            powerView.dashboard.minPower = it
        }
        parseExtraBool("nos_support", frame)?.let {
            powerView.dashboard.showNos = it
            if (it) {
                // initNosVideo returns at once after the background player view has been found, so
                // repeated nos_support frames do not create more players.
                initNosVideo()
            }
        }
        parseExtraBool("nos_open", frame)?.let {
            powerView.dashboard.enableNos = it
        }
        parseExtraFloat("max_speed", frame)?.let {
            powerView.maxSpeed = it
        }
    }

    // Non-positive readings are ignored and change no state. Example: average 50, reading 40 gives
    // 50 × 0.8 + 40 × 0.2 = 48, which is below 50, so acceleration turns on if the view is enabled
    // and nos is shown. The first reading sets the average to itself and compares against -1, so
    // it never turns acceleration on.
    private fun updateNosValue(nos: Float) {
        if (nos <= 0f) {
            return
        }
        val oldNos = nosValue
        nosValue = if (oldNos == -1f) nos else oldNos * 0.8f + nos * 0.2f
        // The dial shows the raw reading truncated to an int, not the smoothed average.
        powerView.dashboard.nos = nos.toInt()
        val enable = nosValue < oldNos && _isEnable && powerView.dashboard.showNos

        // Videos are switched only when the accelerating state actually changes.
        if (powerView.dashboard.isNosAccelerating == enable) {
            return
        }
        powerView.dashboard.isNosAccelerating = enable
        if (enable) {
            playNosVideo()
            playNosBgVideo()
        } else {
            pauseNosVideo()
            pauseNosBgVideo()
            // Once nos ends, the forward power video in slot 0 is restarted.
            playPowerVideo()
        }
    }

    private fun getRawUri(rawId: Int): Uri = Uri.parse("android.resource://${context.packageName}/$rawId")

    private fun getRawUri(rawName: String): Uri? = try {
        getRawUri(context.resources.getIdentifier(rawName, "raw", context.packageName))
    } catch (_: Exception) {
        null
    }

    private var nosBgVideoUri: Uri? = null
    private fun initNosVideo() {
        if (context is Activity && bgPlayerView == null) {
            // If the URI is null the method returns with bgPlayerView still null, so a later call
            // tries again.
            nosBgVideoUri = getRawUri(if (context.isDarkMode()) "release_dark" else "release")
                ?: return
            // Looks up the view in the activity layout; if it is absent, no player is built and
            // later calls repeat the lookup.
            bgPlayerView = (context as Activity).findViewById(R.id.bgPlayerView)
            val bgPlayerView = this.bgPlayerView
            if (bgPlayerView != null) {
                exoPlayer = ExoPlayer.Builder(context)
                    .fixSprdMediaCodecDataRace(context)
                    .build()
                    .apply {
                        // The background clip is muted and loops until paused.
                        setMediaItem(MediaItem.fromUri(nosBgVideoUri!!))
                        volume = 0f
                        repeatMode = Player.REPEAT_MODE_ALL
                        prepare()
                        addListener(object : Player.Listener {
                            override fun onIsPlayingChanged(isPlaying: Boolean) {
                                super.onIsPlayingChanged(isPlaying)
                                if (isPlaying && bgPlayerView != null) {
                                    bgPlayerView.let { view ->
                                        view.visibility = View.VISIBLE
                                        // When the view has non-zero alpha, it is reset to 0 and
                                        // faded to full over 500 ms each time playback starts.
                                        if (view.alpha > 0) {
                                            view.alpha = 0f
                                            view.animate()
                                                .alpha(1f)
                                                .setDuration(500)
                                                .start()
                                        }
                                    }
                                }
                            }
                        })
                    }
                bgPlayerView.player = exoPlayer
            }
        }
    }

    private var powerVideoUri: Uri? = null
    private var powerVideoUriArray: Array<Uri>? = null

    // URIs are resolved once and cached, so the dark or light variant is fixed by the mode in
    // effect on first use.
    private fun playPowerVideo() {
        if (powerVideoUri == null) {
            powerVideoUri = getRawUri(if (context.isDarkMode()) "power_dark" else "power")
        }
        powerVideoUri?.let {
            powerView.dashboard.startVideo(0, it)
        }
    }

    private var powerReverseVideoUri: Uri? = null
    private fun powerVideoReverseUri(): Uri? {
        if (powerReverseVideoUri == null) {
            powerReverseVideoUri =
                getRawUri(if (context.isDarkMode()) "power_reverse_dark" else "power_reverse")
        }
        return powerReverseVideoUri
    }

    private fun preparePowerVideoReverse() {
        powerVideoReverseUri()?.let {
            powerView.dashboard.prepare(1, it)
        }
    }

    private fun playPowerVideoReverse(pauseAfterStart: Boolean = false) {
        powerVideoReverseUri()?.let {
            powerView.dashboard.startVideo(1, it, pauseAfterStart)
        }
    }

    private fun pausePowerVideo() {
        powerView.dashboard.stopVideo(0)
    }

    private var nosVideoUri: Uri? = null
    private fun playNosVideo() {
        if (nosVideoUri == null) {
            nosVideoUri = getRawUri(if (context.isDarkMode()) "nos_dark" else "nos")
        }
        nosVideoUri?.let {
            powerView.dashboard.startVideo(2, it)
        }
    }

    private fun pauseNosVideo() {
    }

    private fun playNosBgVideo() {
        initNosVideo()
        exoPlayer?.play()
    }

    private fun pauseNosBgVideo() {
        // Hiding the view here is undone by the player listener, which makes it visible again when
        // playback resumes.
        bgPlayerView?.visibility = View.INVISIBLE
        exoPlayer?.pause()
    }


    // updateVideoSpeed runs first and uses the power already on the dashboard, which in noPower
    // mode is the value derived on the previous call. The unit-adapted speed is shown without its
    // sign.
    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        updateVideoSpeed()

        val speedValue = abs(adaptUnitResult)
        setDashboardCurSpeed(speed = speedValue)

        if (noPower) {
            if (powerView.updateSpeedAndPowerEnable) {
                val power = calculateAcc(speed = speedValue)
                powerView.dashboard.curPower = power
            }
            setDashboardMaxSpeed(result = result)
        }
    }

    /**
     * 超过本地保存的最高车速时，保存并显示新的最高车速
     */
    protected open fun setDashboardMaxSpeed(result: Float) {
        // Example: stored 25, result -30 gives 30, which exceeds 25, so 30 is saved and shown
        // after unit conversion.
        val adaptMaxSpeed = abs(result)
        if (localSaveMaxSpeed < adaptMaxSpeed) {
            localSaveMaxSpeed = adaptMaxSpeed
            this.setMaxSpeed(speed = adaptMaxSpeed)
            powerView.dashboard.maxSpeed = UnitManager.convertSpeed(adaptMaxSpeed)
        }
    }

    protected open fun setDashboardCurSpeed(speed: Float) {
        if (powerView.updateSpeedAndPowerEnable) {
            powerView.dashboard.curSpeed = speed
        }
    }

    // Returns acceleration in m/s², dividing the speed change by 3.6 to turn km/h into m/s and
    // clamping it to ±3. Example: 36 to 54 km/h in 0.5 s gives 18 / 3.6 / 0.5 = 10, clamped to 3.
    // The first call returns 0 and only records speed and time.
    private fun calculateAcc(speed: Float): Float {
        val curTime = System.currentTimeMillis()
        val acc = if (preTime == 0L) {
            //初始化
            0f
        } else {
            val secs = (curTime - preTime) / 1000f //距上次更新的秒数
            // Two calls in the same millisecond give zero seconds; returning 0 avoids dividing by
            // zero.
            if (secs <= 0f) {
                0f
            } else {
                val acc = ((speed - preSpeed) / 3.6f / secs).coerceAtMost(3f)
                    .coerceAtLeast(-3f)
                acc
            }
        }
        preSpeed = speed
        preTime = curTime
        return acc
    }

    // Example with maxPower 1000: power -250 gives -2.5, then rate 2.5 in reverse. Power 37 gives
    // 0.37, truncated to 0.3 and raised to the floor of 1. Zero power gives rate 1, forward.
    private fun updateVideoSpeed() {
        val maxPower = powerView.dashboard.maxPower
        // A missing or non-positive maximum would make the ratio meaningless, so playback is left
        // as is.
        if (maxPower <= 0) {
            return
        }
        if (!powerView.dashboard.isNosAccelerating && powerView.updateSpeedAndPowerEnable) {
            powerView.dashboard.curPower?.let { powerOrigin ->

                var videoPlaySpeed = if (powerOrigin > 0 || powerOrigin < 0) {
                    powerOrigin / maxPower * 10
                } else {
                    1f
                }

                Log.d("PowerView", "updateVideoSpeed: curPower = $powerOrigin, videoPlaySpeed= $videoPlaySpeed")

                videoPlaySpeed = videoPlaySpeed.absoluteValue
                // Truncates to one decimal place, then keeps the rate between 1x and 5x.
                videoPlaySpeed = ((videoPlaySpeed * 10).toInt() / 10f)
                    .coerceAtLeast(1f).coerceAtMost(5f)
                playSpeed = videoPlaySpeed

                val reverse = powerOrigin < 0
                // A direction change ends any pending adjustment so the new direction is applied
                // at once.
                if (reverse && !playingReverse) { //播放方向改变时，重新调节
                    adjusting = false
                } else if (!reverse && playingReverse) {
                    adjusting = false
                }
                if (adjusting) { //调节期间，忽略速度变化
                    return
                }

                if (reverse) { //正放或者倒放都需更新
                    playingReverse = true
                    playPowerVideoReverse()
                } else {
                    playingReverse = false
                    playPowerVideo()
                }
                // Both directions get the same rate, so switching direction does not change the
                // playback rate.
                powerView.dashboard.setVideoSpeed(0, videoPlaySpeed)
                powerView.dashboard.setVideoSpeed(1, videoPlaySpeed)
                //1秒后按最新倍速再更新一次
                adjusting = true
                // playSpeed was assigned before this is posted, so it is non-null when the delayed
                // update reads it.
                powerView.postDelayed({
                    adjusting = false
                    powerView.dashboard.setVideoSpeed(0, playSpeed!!)
                    powerView.dashboard.setVideoSpeed(1, playSpeed!!)
                }, 1000L)
            }
        }
    }

    // hasSpeed makes the 500 ms scale animation run only when speed crosses 0.1, not on every
    // sample.
    private fun scaleWithSpeed(speed: Float) {
        if (speed > 0.1) {
            if (hasSpeed) {
                return
            }
            hasSpeed = true
            powerView.dashboard.scale(1.1f, 1.1f, 500L)
        } else {
            if (!hasSpeed) {
                return
            }
            hasSpeed = false
            powerView.dashboard.scale(1f, 1f, 500L)
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // Releasing the player and clearing the view reference lets initNosVideo build a fresh
        // player if the view is attached again.
        exoPlayer?.release()
        exoPlayer = null
        bgPlayerView = null
    }

    // True only when the context is an Activity that is finishing or destroyed; the debug timers
    // use it to stop themselves.
    private fun isScreenClosed(): Boolean =
        (context as? Activity)?.let { it.isFinishing || it.isDestroyed } == true

    private fun getMaxSpeed(): Float {
        return cn.valsaro.device.dynamic.viewHolder.getMaxSpeed(deviceTag)
    }

    private fun setMaxSpeed(speed: Float) {
        cn.valsaro.device.dynamic.viewHolder.setMaxSpeed(deviceTag, speed)
    }

    // Returns early when the state is unchanged. The view update is posted to the view's thread.
    // When an attached device is not connected, the disabling toast is skipped.
    override fun updateEnableState(enable: Boolean) {
        if (_isEnable == enable) {
            return
        }
        _isEnable = enable
        view.post {
            view.alpha = 1f
            view.isEnabled = enable
        }

        attachDevice?.let {
            if (!it.isConnected) {
                return
            }
        }

        if (!enable) {
            this@PowerViewController.scope().launch(
                Dispatchers.Main
            ) {
                // The toast and dashboard debug run only when the not-enable condition exists and
                // carries an alert.
                getNotEnableCondition()?.let { condition ->
                    if (condition.alert != null) {
                        ToastUtils.showToast(context, context.getString(R.string.battery_info_miss))
                        if (attachDevice is MotorDevice) {
                            (attachDevice as? MotorDevice)?.isMainBatteryPlugin()
                        }
                        debugDashboard()
                    }
                }
            }
        }
    }

    // Shows the debug panel and starts two timers that fire every 500 ms. TimerTask runs on the
    // timer's own thread, so each tick posts its work to the view. Both timers cancel themselves
    // once the screen is closed.
    fun debug() {
        powerView.mBinding.apply {
            debugLayout.visibility = View.VISIBLE
            nosEnableSwitch.isChecked = true
            power.progress = 600

            val debugNosTimer = Timer()
            debugNosTimer.schedule(object : TimerTask() {
                override fun run() {
                    if (isScreenClosed()) {
                        debugNosTimer.cancel()
                        return
                    }
                    powerView.post {
                        if (nosEnableSwitch.isChecked) {
                            updateNosValue(nos.progress.toFloat())
                            powerView.dashboard.showNos = true
                            powerView.dashboard.enableNos = true
                            initNosVideo()
                        } else {
                            powerView.dashboard.showNos = false
                            powerView.dashboard.enableNos = false
                        }
                    }
                }
            }, 100, 500)

            val debugPowerTimer = Timer()
            debugPowerTimer.schedule(object : TimerTask() {
                override fun run() {
                    if (isScreenClosed()) {
                        debugPowerTimer.cancel()
                        return
                    }
                    powerView.post {
                        powerView.dashboard.maxPower = power.max.toFloat()
                        // The slider value is shifted by 500, so the default 600 gives power 100
                        // and values below 500 give negative power, which plays the reverse video.
                        powerView.dashboard.curPower = power.progress.toFloat() - 500
                        onParseFloat(
                            speed.progress.toFloat(),
                            speed.progress.toFloat(),
                            speed.progress.toFloat()
                        )
                    }
                }
            }, 0, 500)
        }
    }

}

/**
 * The key is the device tag followed by "_max_speed", so each device keeps its own record.
 */
fun setMaxSpeed(deviceTag: String, speed: Float) {
    DeviceManager.sp.put("${deviceTag}_max_speed", speed)
}

fun getMaxSpeed(deviceTag: String): Float {
    // Returns 25 when no value has been stored for the tag.
    return DeviceManager.sp.get("${deviceTag}_max_speed", 25f)
}
