/*
 * Shows one recorded ride on a map and a speed line chart, and can play it back and record that
 * playback as a screen video. initView reads a serialized track from the intent and parses its
 * point strings into lists of TrackPoint. It hands those lists to the map track view and the
 * chart, and fills the summary stats. The chart's progress callback then drives the speed text,
 * the seek bar and the progress bar. Saving asks for screen-capture permission under request code
 * 1, and onActivityResult starts HBRecorder; HBRecorderOnStart clicks play, and the end of
 * playback stops the recorder. The triggerByRecord flag stays set while a recording is in
 * progress, and during that time it blocks tap-to-pause and keeps the seek controls hidden.
 */
package cn.valsaro.device.track.v6

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SeekBar

import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.loadImageWithUri
import cn.valsaro.commonres.toDurationText
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityPlayTrackOldBinding
import cn.valsaro.device.track.TrackLineChartView
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.track.TrackPoint
import cn.valsaro.support.business.requestStoragePermission
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DateUtils
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.EmptyUtils
import cn.valsaro.tools.util.IntentUtils
import cn.valsaro.tools.util.NumberUtils
import cn.valsaro.tools.util.TAG

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hbisoft.hbrecorder.HBRecorder
import com.hbisoft.hbrecorder.HBRecorderListener
import com.valsaro.lib.dialog.NbAlertDialog

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Implements HBRecorderListener so that the recorder's start, complete and error callbacks come
 * back here and link recording to playback.
 */
class PlayTrackActivityOld : BaseActivity<ActivityPlayTrackOldBinding>(), HBRecorderListener {

    companion object {
        /**
         * Intent extra key under which the caller must put a serializable MotorTrackDetailOld;
         * without it, initView sets up no stats, playback or seek handling.
         */
        const val KEY_DATA = "data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the insets helper for full screen when the base class has one, and otherwise falls
        // back to the window fullscreen flag.
        if (nbWindowInsetsHelper != null) {
            nbWindowInsetsHelper?.setFullScreen()
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_play_track_old
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        immersionBar?.titleBar(R.id.titleLayout)
    }

    /**
     * Dark status and navigation bar content over the map, with the real status bar height as the
     * default and the title layout as the view that receives the inset.
     */
    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.apply {
            isLightStatusBar = false
            isLightNavigationBar = false
            defStatusBarHeight = DisplayUtils.getStatusBarHeight(this@PlayTrackActivityOld)
            setStatusBarView(mBinding.titleLayout.root)
        }
    }

    override fun getImmersionNavigationView(): View? = null

    override fun getTitleViewId(): Int = 0

    override fun immersionBarEnable(): Boolean = true

    /**
     * Created in initView; it stays null until then, so every call goes through a safe call.
     */
    private var hbRecorder: HBRecorder? = null
    /**
     * Set by HBRecorderOnError and reset to null at each save press; HBRecorderOnStart only
     * auto-plays while it is null.
     */
    private var mErrorCode: Int? = null
    /**
     * True from startRecordingScreen until the recording completes, fails or is refused; while
     * true, mask touches cannot pause and the seek controls stay hidden.
     */
    private var triggerByRecord = false

    /**
     * Views that slide left by their own width and fade out during playback; their list order sets
     * the stagger delay.
     */
    private var translateViews = listOf<View>()
    /**
     * Views that are disabled and faded while playback runs, and re-enabled when it finishes.
     */
    private var fadeViews = listOf<View>()

    private val compositeDisposable = CompositeDisposable()

    /**
     * Chooses the save button label, the dialog button, and whether the share layout opens after a
     * recording.
     */
    private val supportShare = NBAppConfig.isDomestic()

    /**
     * Playback speed multipliers; the index matches the spinner position, so the two arrays must
     * keep the same order and length.
     */
    private val speedArray = arrayOf(1f, 1.5f, 2f, 3f)
    /**
     * Labels drop the decimal for whole numbers: 1f becomes "1x", 1.5f becomes "1.5x", 3f becomes
     * "3x".
     */
    private val speedStringArr = speedArray.map {
        val intValue = it.toInt()
        if (intValue.toFloat() == it) {
            "${intValue}x"
        } else {
            "${it}x"
        }
    }.toTypedArray()

    override fun initView() {

        // Configures H264 video without audio once, before any recording can start.
        hbRecorder = HBRecorder(this, this)
        hbRecorder?.setVideoEncoder("H264")
        hbRecorder?.isAudioEnabled(false)

        mBinding = ActivityPlayTrackOldBinding.bind(mContentView)

        val view = mBinding.root
        val titleView = view.findViewById<View>(R.id.titleLayout)

        titleView.setBackgroundResource(R.drawable.bg_gradient_ttb_title)

        val imgBack = titleView.findViewById<ImageView>(R.id.imgBack)
        imgBack.setImageResource(R.drawable.ic_common_back_white)
        imgBack.setOnClickListener {
            finish()
        }
        val imgRight = titleView.findViewById<ImageView>(R.id.imgRight)
        imgRight.visibility = View.GONE
        imgRight.setImageResource(R.mipmap.nb_ic_track_share_light)
        imgRight.setOnClickListener {
            ToastUtils.showToast(this, "开发中")
        }

        titleView.setBackgroundResource(R.drawable.bg_gradient_ttb_title)
        // Play stays disabled until the map reports onTrackDrawFinish, so playback cannot start
        // before the track is drawn.
        mBinding.ivPlay.isEnabled = false

        // 初始化地图
        val trackResultView = NBMap.mapClient?.trackResultView(this, R.id.mapContainer, Bundle().apply {
            // Options bundle for the map client: 3D off, satellite on.
            putBoolean("enable_3d", false)
            putBoolean("enable_satellite", true)
        })?.apply {
            // Icons for the start point, the end point and the moving marker, in that order.
            setMarkerIcon(
                R.mipmap.nb_ic_start_marker,
                R.mipmap.nb_ic_end_marker,
                R.mipmap.nb_ic_move_marker
            )
            val dp2px = DisplayUtils.dp2px(20)
            val dp2px1 = DisplayUtils.dp2px(60)
            // Insets of 100dp, 20dp, 60dp plus the status bar height, and 100dp keep the drawn
            // track clear of the overlaid UI.
            setPadding(
                DisplayUtils.dp2px(100),
                dp2px,
                dp2px1 + DisplayUtils.getStatusBarHeight(this@PlayTrackActivityOld), DisplayUtils.dp2px(100)
            )
            setMapListener(object : MapListener {
                override fun onMapLoaded() {
                }

                override fun onMapCameraChangeFinish(location: NBLocation, zoom: Float?) {
                }

                // This is the only place the play button is enabled before any playback has run.
                override fun onTrackDrawFinish() {
                    mBinding.ivPlay.isEnabled = true
                }

                // Runs the finish animation, which also stops any running screen recording.
                override fun onTrackPlayFinish() {
                    playFinishAnimation()
                }
            })
        }

        // 设置头像
        val account = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        // Loads the account avatar with a default drawable as the placeholder or fallback.
        mBinding.ivAvatar.loadImageWithUri(
            account.getAvatar(),
            getDrawable(R.drawable.ic_post_avatar_default)
        )
        mBinding.userInfo.text = account.getNickname()

        // Order matters: playStartAnimation delays each view by its index times 100 ms.
        translateViews = listOf(
            mBinding.ratingLayout.getRoot(),
            mBinding.stlvDuration,
            mBinding.stlvMaxSpeed,
            mBinding.stlvAverageSpeed,
            mBinding.stlvPowerConsume
        )

        fadeViews = listOf(mBinding.ivPlay, mBinding.btnSave)

        // A missing or wrong-typed extra gives null here, and then the block below is skipped
        // entirely.
        val track = intent.getSerializableExtra(KEY_DATA) as MotorTrackDetailOld?

        if (track != null) {
            // A non-blank trailList selects the JSON multi-segment format; otherwise the older
            // semicolon-separated trail string is used, if present.
            val hasTrack = !track.trailList.isNullOrBlank()
            val trailV1 = track.trail

            // Duration is treated as seconds; the minute text truncates, so 150 s shows as "2min".
            var duration = track.duration ?: (track.endTime - track.startTime)
            // 秒转分钟
            var durationText: CharSequence = CustomSpan(this)
                .size(
                    TimeUnit.SECONDS.toMinutes(duration).toString(),
                    DisplayUtils.sp2px(24f).toInt()
                )
                .append("min")
                .spannable

            // Defaults taken from mileages and maxSpeed; the trailList branch replaces them with
            // values from mileage and a scaled maxSpeed.
            var distance: Float = UnitManager.convertDistance(track.mileages)
            var maxSpeed: Float = UnitManager.convertSpeed(track.maxSpeed)
            var ec = track.ec

            // Newer format: mileage is divided by 1000 before unit conversion, and maxSpeed is
            // multiplied by 3.6, so 10 becomes 36 before conversion and is rounded to one decimal.
            val allTrackList = if (hasTrack) {
                distance = UnitManager.convertDistance(track.mileage / 1000f)
                maxSpeed = NumberUtils.scaleOne(
                    UnitManager.convertSpeed(track.maxSpeed * 3.6f)  // 转成 km/h 再到用户自定义单位
                )
                // When time is present it replaces both the duration used for average speed and
                // the duration text.
                val time = track.time
                if (time != null) {
                    duration = time
                    durationText = time.toInt().toDurationText(
                        mContext, 24, 24, Color.WHITE, false
                    )
                }

                // trailList 为 JSON 数组，每段轨迹是一组 "经度,纬度,速度[,海拔]" 字符串
                val trailLists = Gson().fromJson(track.trailList, ArrayList::class.java)!!
                // Each JSON element becomes one segment; null or empty segments are dropped, and
                // so is any point that parsePoint rejects.
                val result = trailLists.mapNotNull { item ->
                    @Suppress("UNCHECKED_CAST")
                    val points = item as List<String>?
                    if (EmptyUtils.isNullOrEmpty(points)) {
                        null
                    } else {
                        // speedKph is false here, so speeds are stored unconverted; colors come
                        // from the map config, with a fixed ARGB fallback when there is none.
                        points!!.mapNotNull { pointText ->
                            parsePoint(pointText, false) { speed ->
                                NBMap.getConfig(null)?.getColor(speed) ?: 0xFF03DCC2.toInt()
                            }
                        }.toList()
                    }
                }.toList()
                // Newer-format tracks never show power consumption, because a null ec hides that
                // view below.
                ec = null
                result
            } else if (!trailV1.isNullOrBlank()) {
                // The older format always yields exactly one segment.
                listOf(
                    parse(trailV1)
                )
            } else {
                // Null leaves the map and chart without data, and the play click returns early.
                null
            }

            // Average speed is distance divided by hours; 12 over 1800 s gives "24.0". A zero
            // duration makes the result infinite or NaN, check throws, and the text falls back to
            // "--".
            var avgSpeedText = try {
                "%.1f".format(Locale.ENGLISH, (distance / (duration / 3600f)).also { check(it.isFinite()) })
            } catch (e: Throwable) {
                "--"
            }

            // hideSpeed hides the live speed readout, and below it also hides the duration, max
            // speed and average speed, showing the rating instead.
            if (track.hideSpeed) {
                mBinding.tvSpeed.visibility = View.GONE
                mBinding.tvSpeedUnit.visibility = View.GONE
            }

            if (!allTrackList.isNullOrEmpty()) {
                // A coordinateType that is missing or not numeric defaults to 1.
                trackResultView?.setTrackList(
                    track.countryCode,
                    track.coordinateType?.toIntOrNull() ?: 1,
                    allTrackList
                )
                mBinding.tvSpeedUnit.text = UnitManager.getSpeedUnit()
                // The chart receives only the first segment, while the map receives every segment.
                mBinding.speedLineChart.apply {
                    isEnabled = false
                    setData(allTrackList.firstOrNull())
                    setListener(object : TrackLineChartView.OnProgressChangeListener {
                        override fun onProgressChange(
                            point: TrackPoint?,
                            index: Int,
                            speed: Float,
                            progress: Float,
                            fromUser: Boolean
                        ) {
                            // The chart's speed is made absolute, converted to the user unit and
                            // formatted to one decimal with the default locale.
                            val speenText = "%.1f".format(UnitManager.convertSpeed(abs(speed)))
                            mBinding.tvSpeed.text = speenText

                            // 用户拖动进度条时不回写 seekBar 进度
                            val isUserSeeking = mBinding.seekBar.tag?.toString()?.toBooleanStrictOrNull()

                            if (isUserSeeking != true) {
                                // Fractional progress maps to integer hundredths, so 0.42 becomes
                                // 42.
                                mBinding.seekBar.progress = (100 * progress).toInt()
                            }

                            mBinding.progressBar.progress = (progress * 100).toInt()
                        }
                    })
                }
            }

            // The subtitle shows the start time as a formatted date and time.
            mBinding.userInfo.setSubText(with(DateUtils) { track.startTime.toFormatDateString("yyyy-MM-dd HH:mm") })

            // Mileage is shown with one decimal in a 40sp span, followed by the distance unit.
            mBinding.slvMileage.text = CustomSpan(this)
                .size(
                    NumberUtils.scaleOne(distance).toString(),
                    DisplayUtils.sp2px(40f).toInt()
                )
                .append(UnitManager.getDistanceUnit())
                .spannable

            mBinding.stlvDuration.apply {
                text = durationText
                // The label depends on the format: riding time for the older format, track time
                // for the newer one.
                setSubText(getString(if (!hasTrack) R.string.riding_time else R.string.track_time))
                if (track.hideSpeed) {
                    mBinding.stlvDuration.visibility = View.GONE
                }
            }
            mBinding.stlvMaxSpeed.apply {
                text = CustomSpan(context)
                    .size(maxSpeed.toString(), DisplayUtils.sp2px(24f).toInt())
                    .append(UnitManager.getSpeedUnit())
                    .spannable
                setSubText(getString(R.string.max_speed))
                if (track.hideSpeed) {
                    mBinding.stlvMaxSpeed.visibility = View.GONE
                    mBinding.ratingLayout.getRoot().visibility = View.VISIBLE
                }
            }
            // Stars are bucketed by max speed in the user unit: 25 gives 3 stars, 40 gives 4, and
            // 41 gives 5.
            mBinding.ratingLayout.ratingBar.rating = when {
                maxSpeed <= 10 -> 1f
                maxSpeed <= 20 -> 2f
                maxSpeed <= 30 -> 3f
                maxSpeed <= 40 -> 4f
                else -> 5f
            }
            mBinding.stlvAverageSpeed.apply {
                text = CustomSpan(context)
                    .size(avgSpeedText, DisplayUtils.sp2px(24f).toInt())
                    .append(UnitManager.getSpeedUnit())
                    .spannable
                setSubText(getString(R.string.average_speed))
                if (track.hideSpeed) {
                    mBinding.stlvAverageSpeed.visibility = View.GONE
                }
            }
            mBinding.stlvPowerConsume.apply {
                // ec is always null for trailList tracks, so the view is hidden for them.
                if (ec != null) {
                    text = CustomSpan(context)
                        .size(ec.toString(), DisplayUtils.sp2px(24f).toInt())
                        .append("wh")
                        .spannable
                    setSubText(getString(R.string.power_consumption))
                } else {
                    visibility = View.GONE
                }
            }

            // A paused chart resumes both views from where they stopped; any other state starts a
            // fresh playback with a newly computed duration.
            mBinding.ivPlay.setOnClickListener {
                if (allTrackList.isNullOrEmpty()) {
                    return@setOnClickListener
                }

                Log.d(track.TAG, "initView: click")
                if (mBinding.speedLineChart.isPaused) {
                    Log.d(track.TAG, "initView: resume")
                    mBinding.ivPlay.visibility = View.GONE
                    mBinding.speedLineChart.resume()
                    trackResultView?.resume()
                } else {
                    // Playback takes 4 s per unit of mileages, clamped to 5 to 45 s: 3 gives 12000
                    // ms, 0.5 gives 5000 ms and 20 gives 45000 ms.
                    val playTimeDuration =
                        min(45000L, max(5000L, (track.mileages * 4000).toLong()))
                    // Reads the multiplier at the spinner's current position so that map and chart
                    // start at the same speed.
                    val selectedSpeed = speedArray[mBinding.spinner.selectedItemPosition]
                    trackResultView?.startPlay(selectedSpeed, playTimeDuration)
                    mBinding.speedLineChart.startPlay(playTimeDuration, selectedSpeed)
                    playStartAnimation()
                }
            }

            mBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                }

                // While dragging, the progress bar is hidden, the seek bar is fully visible, any
                // pending hide is cancelled, and chart updates stop moving the thumb.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    mBinding.progressBar.visibility = View.GONE
                    seekBar.alpha = 1f
                    seekBar.removeCallbacks(seekBarHideRunnable)
                    mBinding.seekBar.tag = true
                }

                // The drop fraction is progress divided by max. The chart jumps there first, and
                // the map then moves to the chart's currentIndex so both stay aligned; the seek
                // bar hides again 1 s later.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    allTrackList?.let {
                        val pointers = it.sumOf { pointerList -> pointerList.size }
                        val newProgress = seekBar.progress.toFloat() / seekBar.max.toFloat()
                        val index = (pointers * newProgress).toInt()
                        Log.d(TAG, "onStopTrackingTouch: $newProgress, $index")
                        mBinding.speedLineChart.setProgress(newProgress)
                        trackResultView?.moveToIndex(mBinding.speedLineChart.currentIndex)
                        seekBar.postDelayed(seekBarHideRunnable, 1000)
                        mBinding.seekBar.tag = false
                    }
                }
            })

            mBinding.tvSpinner.setOnClickListener {
                // Opens the spinner only while the label is actually shown, which it is not during
                // recording.
                if (!it.isShown) return@setOnClickListener
                mBinding.spinner.performClick()
            }

            mBinding.spinner.apply {
                adapter = SpinnerAdapter(this@PlayTrackActivityOld, speedStringArr)
                setOnItemSelectedListener(object :
                    AdapterView.OnItemSelectedListener {
                    // Changes speed on the chart and the map mid-playback, updates the label and
                    // the adapter's highlighted index.
                    override fun onItemSelected(adapter: AdapterView<*>?, item: View?, pos: Int, id: Long) {
                        val selectedSpeed = speedArray[pos]
                        mBinding.speedLineChart.changeSpeed(selectedSpeed)
                        trackResultView?.changeSpeed(selectedSpeed)
                        mBinding.tvSpinner.text = speedStringArr[pos]
                        (mBinding.spinner.adapter as SpinnerAdapter).setSelectedIndex(pos)
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) { }
                })
            }
        }

        // Each press clears the last recorder error. Below API 33, storage permission is requested
        // first and recording starts only after it is granted.
        mBinding.btnSave.setOnClickListener {
            val realCapture: () -> Unit = {
                mErrorCode = null

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    startRecordingScreen()
                } else {
                    requestStoragePermission(compositeDisposable) {
                        startRecordingScreen()
                    }
                }
            }
            realCapture.invoke()
        }
        mBinding.btnSave.setText(if (supportShare) R.string.save_and_share_track else R.string.save_track)
        // Both buttons open an external app by package name and show a toast when it cannot be
        // launched.
        mBinding.tvWechat.setOnClickListener {
            launchApp("com.tencent.mm")
        }
        mBinding.tvWeibo.setOnClickListener {
            launchApp("com.sina.weibo")
        }

        // The mask consumes every touch. It pauses only a running, non-recording playback and
        // brings back the play button to resume, so touches during a recording never interrupt it.
        mBinding.mask.setOnTouchListener { view, event ->
            if (!triggerByRecord && !mBinding.speedLineChart.isPaused && trackResultView?.isRunning() == true) {
                mBinding.ivPlay.alpha = 1f
                mBinding.ivPlay.isEnabled = true
                mBinding.ivPlay.visibility = View.VISIBLE
                mBinding.speedLineChart.pause()
                trackResultView.pause()
            }

            true
        }
    }

    /**
     * Shows the same toast whether the app is missing or IntentUtils reports a launch failure
     * through errorBlock.
     */
    private fun launchApp(packageName: String) {
        val context = this
        if (AppUtils.isApkInstalled(context, packageName)) {
            val errorBlock: () -> Unit = {
                ToastUtils.showToast(context, getString(R.string.platform_apk_uninstall))
            }
            IntentUtils.performLaunch(context, null, packageName, errorBlock)
        } else {
            ToastUtils.showToast(context, getString(R.string.platform_apk_uninstall))
        }
    }

    /**
     * Hides the save button and seek controls before capture so they are not recorded; the consent
     * intent's result arrives in onActivityResult under request code 1.
     */
    private fun startRecordingScreen() {
        triggerByRecord = true
        mBinding.btnSave.visibility = View.GONE
        mBinding.progressBar.visibility = View.INVISIBLE
        mBinding.seekBar.alpha = 0f
        mBinding.tvSpinner.visibility = View.INVISIBLE
        val mediaProjectionManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val permissionIntent = mediaProjectionManager.createScreenCaptureIntent()
        @Suppress("DEPRECATION")
        startActivityForResult(permissionIntent, 1)
    }

    /**
     * The mileage view slides out by its own width, translateViews follow at 100 ms steps,
     * fadeViews are disabled and faded, and the chart layout fades in. The seek controls appear
     * only outside recording.
     */
    private fun playStartAnimation() {
        mBinding.slvMileage.animate()
            .alpha(0f)
            .translationX(-mBinding.slvMileage.width.toFloat())
            .start()

        translateViews.forEachIndexed { index, view ->
            view.animate()
                .alpha(0f)
                .translationX(-view.width.toFloat())
                .setDuration(300)
                .setStartDelay(index * 100L)
                .start()
        }

        fadeViews.forEach { view ->
            view.isEnabled = false
            view.startAlphaAnimation(0f)
        }

        mBinding.speedChartLayout
            .apply { visibility = View.VISIBLE }
            .startAlphaAnimation(1f)

        // Fades the share layout only if it was opened after an earlier recording.
        mBinding.shareLayout.takeIf { it.visibility == View.VISIBLE }?.startAlphaAnimation(0f)

        if (!triggerByRecord) {
            mBinding.progressBar.visibility = View.VISIBLE
            mBinding.tvSpinner.visibility = View.VISIBLE
            mBinding.seekBar.visibility = View.VISIBLE
        }
    }

    /**
     * Reverses playStartAnimation on the UI thread, because the map's finish callback invokes it.
     */
    private fun playFinishAnimation() {
        runOnUiThread {
            mBinding.slvMileage.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(300)
                .start()

            translateViews.forEach { view ->
                view.animate()
                    .alpha(1f)
                    .translationX(0f)
                    .setDuration(300)
                    .setStartDelay(200)
                    .start()
            }

            mBinding.ivPlay.visibility = View.VISIBLE

            fadeViews.forEach { view ->
                view.isEnabled = true
                view.startAlphaAnimation(1f)
            }

            mBinding.speedChartLayout.startAlphaAnimation(0f)
            mBinding.speedChartLayout.visibility = View.GONE

            // Stops the recorder 500 ms after every finish, recording or not.
            mRootView.postDelayed({
                hbRecorder?.stopScreenRecording()
            }, 500)

            mBinding.shareLayout.takeIf { it.visibility == View.VISIBLE }?.startAlphaAnimation(1f)
            // Seek controls are hidden again after each playback; the next playStartAnimation
            // shows them.
            mBinding.progressBar.visibility = View.INVISIBLE
            mBinding.seekBar.alpha = 0f
            mBinding.tvSpinner.visibility = View.INVISIBLE
            mBinding.seekBar.visibility = View.GONE
        }
    }

    /**
     * Posted 1 s after a drag ends and removed when a new drag starts; it swaps the seek bar back
     * for the thin progress bar.
     */
    private val seekBarHideRunnable = Runnable {
        mBinding.progressBar.visibility = View.VISIBLE
        mBinding.seekBar.alpha = 0f
    }

    /**
     * Does nothing when the view or an ancestor is not shown, so hidden views keep their current
     * alpha.
     */
    private fun View.startAlphaAnimation(alpha: Float) {
        if (!this.isShown) return
        this.animate().alpha(alpha)
            .setDuration(200)
            .start()
    }

    /**
     * Older format: points separated by ";". The default speedKph of true converts km/h to m/s,
     * and colors come from MotorMapConfigOld.
     */
    private fun parse(trail: String): List<TrackPoint> {
        return trail.split(";").mapNotNull {
            parsePoint(it, speedColorBlock = {
                MotorMapConfigOld.getColor(it)
            })
        }
    }

    /**
     * 解析 "经度,纬度,速度[,海拔]" 格式的点，速度无法解析时返回 null
     */
    private fun parsePoint(
        point: String, speedKph: Boolean = true, speedColorBlock: (Float) -> Int
    ): TrackPoint? {
        // Needs at least longitude, latitude and speed: "120.1,30.2,36" gives 10 m/s when speedKph
        // is true, "120.1,30.2" gives null, and a non-numeric speed returns null out of the inline
        // apply.
        val arr = point.split(",")
        if (arr.size >= 3) {
            val trackPoint = object : TrackPoint() {
                // Color is computed each time it is requested, from the point's km/h speed through
                // the supplied block.
                override fun getColor(): Int {
                    val speedKph = this.getSpeedKph()
                    return speedColorBlock.invoke(speedKph)
                }
            }.apply {
                setLongitude(arr[0])
                setLatitude(arr[1])
                arr[2].toFloatOrNull()?.let {
                    // speedKph 为 true 时传入的速度是 km/h，转换成 m/s
                    speed = if (speedKph) it / 3.6f else it
                } ?: return null

                if (arr.size > 3) {
                    setAltitude(arr[3])
                }
            }
            return trackPoint
        }
        return null
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the screen-capture consent from startRecordingScreen. Consent starts
        // recording, and HBRecorderOnStart then starts playback; a refusal restores the save
        // button and clears the flag.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                //Start screen recording
                hbRecorder?.startScreenRecording(data, resultCode)
            } else {
                mBinding.btnSave.visibility = View.VISIBLE
                triggerByRecord = false
            }
        }
    }

    /**
     * Spinner adapter that inflates layout_device_track_spinner and puts the text into tvTitle;
     * every setter refreshes the list through notifyDataSetChanged.
     */
    private class SpinnerAdapter(
        context: Context,
        spinnerArray: Array<String>
    ) : ArrayAdapter<String>(
        context, R.layout.layout_device_track_spinner, R.id.tvTitle, spinnerArray
    ) {
        private var mSelectedTextColor = 0
        private var mSelectedIndex = 0

        fun setSelectedIndex(index: Int) {
            mSelectedIndex = index
            notifyDataSetChanged()
        }

        fun setSelectedTextColor(mSelectedTextColor: Int) {
            this.mSelectedTextColor = mSelectedTextColor
            notifyDataSetChanged()
        }

        /**
         * Returns the default item view and only logs the position against the stored selected
         * index.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return super.getView(position, convertView, parent).apply {
                Log.d(this@SpinnerAdapter.TAG, "getView: position = $position, mSelectedIndex = $mSelectedIndex")
            }
        }
    }

    /**
     * Starts playback through the play button's own handler once recording begins, unless an error
     * was reported since the save press.
     */
    override fun HBRecorderOnStart() {
        Log.d("PlayTrack", "HBRecorderOnStart: ")

        if (mErrorCode != null) return
        mBinding.ivPlay.performClick()
    }

    /**
     * Scans the saved file so media apps can see it, then shows the result dialog and ends
     * recording mode.
     */
    override fun HBRecorderOnComplete() {
        MediaScannerConnection.scanFile(
            this,
            arrayOf(hbRecorder?.getFilePath()),
            null
        ) { _, _ -> }
        showRecordFinishDialog()
        triggerByRecord = false
    }

    /**
     * Keeping the code here stops HBRecorderOnStart from auto-playing; the save button returns so
     * the user can retry.
     */
    override fun HBRecorderOnError(errorCode: Int, reason: String?) {
        mErrorCode = errorCode
        mBinding.btnSave.visibility = View.VISIBLE
        Log.d("PlayTrack", "HBRecorderOnError: errorCode = $errorCode, reason = $reason")

        triggerByRecord = false
    }

    override fun HBRecorderOnPause() {
    }

    override fun HBRecorderOnResume() {
    }

    private fun showRecordFinishDialog() {
        val dialog = NbAlertDialog.Builder(this)
            .setMessage(R.string.track_record_video_has_saved)
            .setPositiveButton(if (supportShare) R.string.go_share else R.string.ok) { _, _ ->
                if (supportShare) {
                    showShareUI()
                } else {
                    mBinding.btnSave.visibility = View.VISIBLE
                    mBinding.ivPlay.visibility = View.VISIBLE
                }
            }.create()

        dialog.setDismissCallBack(object : NbAlertDialog.DismissCallBack {
            override fun beforeDismissCallBack() {
            }

            // If the dialog closes without the share layout being opened, the save button comes
            // back with a fade.
            override fun afterDismissCallBack() {
                if (supportShare && mBinding.shareLayout.visibility != View.VISIBLE) {
                    mBinding.btnSave.visibility = View.VISIBLE
                    mBinding.btnSave.startAlphaAnimation(1f)
                }
            }
        })

        // Skips the dialog when the activity is already finishing.
        if (!isFinishing) {
            dialog.show()
        }
    }

    private fun showShareUI() {
        mBinding.shareLayout.apply {
            visibility = View.VISIBLE
            // Starts from alpha 0 so the fade-in is visible; it runs only if the layout is shown
            // on screen.
            alpha = 0f
            startAlphaAnimation(1f)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any recording still in progress, and clearing the composite disposes a pending
        // storage permission request.
        hbRecorder?.stopScreenRecording()
        compositeDisposable.clear()
    }
}
