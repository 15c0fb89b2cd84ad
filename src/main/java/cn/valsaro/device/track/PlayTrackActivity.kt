/*
 * Plays back a recorded ride: it reads a MotorTrackDetail from the Intent, draws its trail on a
 * map view supplied by NBMap, and drives that map and a speed line chart together. One play
 * button, one speed spinner and one seek bar control both. Progress flows from the chart's
 * listener into the seek bar, the thin progress bar and the speed label. Drags on the seek bar
 * flow back into the chart, and then into the map through the chart's current index. Saving
 * records the screen with HBRecorder: the capture consent result starts the recorder, the
 * recorder's start callback clicks play, and the play-finish callback stops the recorder.
 * triggerByRecord, hasHiddenSeekBar and the seek bar's tag are the shared state that keep these
 * paths from pausing or hiding controls at the wrong time.
 */
package cn.valsaro.device.track

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.recyclerview.NbBaseAdapter
import cn.valsaro.commonlibs.recyclerview.NbBaseViewHolder
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.loadImageWithUri
import cn.valsaro.commonlibs.widget.taglayout.FlowLayout
import cn.valsaro.commonlibs.widget.taglayout.TagAdapter
import cn.valsaro.commonres.widget.SubTextLeftView
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityPlayTrackBinding
import cn.valsaro.device.track.v6.PlayTrackActivityOld
import cn.valsaro.device.widget.dash.getColor
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.map.base.MapListener
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.library.map.track.NBTrackResultView
import cn.valsaro.library.map.track.TrackPoint
import cn.valsaro.support.business.requestStoragePermission
import cn.valsaro.tools.span.CustomSpan
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.EmptyUtils
import cn.valsaro.tools.util.IntentUtils
import cn.valsaro.tools.util.getTAG
import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar
import com.hbisoft.hbrecorder.HBRecorder
import com.hbisoft.hbrecorder.HBRecorderListener
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max

/**
 * Request code for the screen-capture consent Intent; onActivityResult only acts on results
 * carrying this value.
 */
private const val SCREEN_RECORD_REQUEST_CODE = 1

class PlayTrackActivity : BaseActivity<ActivityPlayTrackBinding>(), HBRecorderListener {

    companion object {
        /**
         * Extra holding the MotorTrackDetail; when it is missing or of another type, initView
         * wires none of the playback controls.
         */
        const val KEY_DATA = "data"
        /**
         * This extra must equal "v7"; otherwise onCreate forwards every extra to
         * PlayTrackActivityOld and closes this screen.
         */
        const val KEY_TRACK_VERSION = "track_version"
    }

    /**
     * Map view created in initView; it stays null when NBMap has no client, and then every map
     * call below is skipped by its safe call.
     */
    private var trackResultView: NBTrackResultView? = null
    private var isEbike = false
    /**
     * Views that slide left by their own width and fade out when playback starts, then slide back
     * in playFinishAnimation; filled in initView.
     */
    private var translateViews: List<View> = mutableListOf()
    /**
     * Views that are disabled and faded out while playing, then re-enabled and faded in when
     * playback ends.
     */
    private var fadeViews: List<View> = mutableListOf()

    /**
     * 当前动画总时长（预估，用于 seekBar 渐隐判断）
     */
    private var currentAnimDuration: Long = 0L

    /**
     * 标记 seekBar 是否已经隐藏过了，防止重复隐藏
     */
    private var hasHiddenSeekBar = false

    /**
     * Holds the storage permission request started from the save button below Android 13; disposed
     * in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    private val provider by lazy { ProviderManager.getProvider("/account/provider/account") as AccountProvider }

    /**
     * Only read by showRecordFinishDialog, to pick the positive button text and its action.
     */
    private val supportShare = NBAppConfig.isDomestic()

    /**
     * Playback multiples indexed by spinner position, so this array and the spinner entries must
     * keep the same order and length.
     */
    private val speedArray = floatArrayOf(1F, 1.5F, 2F, 3F)

    /**
     * Whole numbers drop the fraction: 1F gives "1x", 1.5F gives "1.5x", 2F gives "2x" and 3F
     * gives "3x".
     */
    private val speedStringArr = speedArray.map {
        if (it.toInt().toFloat() == it) {
            "${it.toInt()}x"
        } else {
            "${it}x"
        }
    }.toTypedArray()

    private var hbRecorder: HBRecorder? = null
    /**
     * True from startRecordingScreen until the recording completes, fails or consent is refused.
     * While it is set, onPause and touches on the mask do not pause playback, and
     * playStartAnimation leaves the seek controls hidden.
     */
    private var triggerByRecord = false

    /**
     * Last recorder error. It is cleared on each save click, and while it is set it stops
     * HBRecorderOnStart from starting playback.
     */
    private var mErrorCode: Int? = null

    /**
     * Hands the progress display from the draggable seek bar to the passive progress bar near the
     * end of playback. It is run inline from the chart listener and cancelled when a drag begins
     * or the screen is destroyed.
     */
    private val seekBarHideRunnable = Runnable {
        // 确保 seekBar 完全不可见后，mBinding.progressBar 继承 seekBar 的角色
        mBinding.progressBar.visibility = View.VISIBLE
        mBinding.tagContainer.visibility = View.GONE
        mBinding.seekBar.visibility = View.GONE
        mBinding.seekBar.alpha = 0f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any version other than "v7", including a missing extra, goes to the older player; the
        // return skips full-screen setup because this instance is finishing.
        if (intent.getStringExtra(KEY_TRACK_VERSION) != "v7") {
            val newIntent = Intent(this, PlayTrackActivityOld::class.java)
            newIntent.putExtras(intent)
            startActivity(newIntent)
            finish()
            return
        }
        val insetsHelper = nbWindowInsetsHelper
        // Uses the insets helper when the base activity provides one, and falls back to the window
        // full-screen flag otherwise.
        if (insetsHelper != null) {
            insetsHelper.setFullScreen()
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_play_track

    override fun immersionBarEnable(): Boolean = true

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        super.appendImmersionBarParams(immersionBar)
        immersionBar?.titleBar(R.id.titleLayout)
    }

    override fun getImmersionNavigationView(): View? = null

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.apply {
            // Gives the insets helper the real status bar height and the title root as the view to
            // place below it.
            defStatusBarHeight = DisplayUtils.getStatusBarHeight(this@PlayTrackActivity)
            setStatusBarView(mBinding.titleLayout.root)
        }
    }

    override fun getTitleViewId(): Int = 0

    override fun initView() {
        // The recorder is created before any save click can reach startRecordingScreen. It encodes
        // H264 video without audio and reports back through this activity's HBRecorderListener
        // methods.
        hbRecorder = HBRecorder(this, this)
        hbRecorder?.setVideoEncoder("H264")
        hbRecorder?.isAudioEnabled(false)
        // Rebinds mBinding to the inflated content view before any of the view lookups below.
        mBinding = ActivityPlayTrackBinding.bind(mContentView)
        val titleView = mBinding.root.findViewById<View>(R.id.titleLayout)
        titleView.setBackgroundResource(R.drawable.bg_mask_track_gradient_top)
        titleView.findViewById<ImageView>(R.id.imgBack).apply {
            setImageResource(R.drawable.ic_common_back)
            setOnClickListener { finish() }
        }
        titleView.findViewById<ImageView>(R.id.imgRight).apply {
            visibility = View.GONE
            setImageResource(R.mipmap.nb_ic_track_share_light)
            setOnClickListener { ToastUtils.showToast(this@PlayTrackActivity, "开发中") }
        }
        titleView.setBackgroundResource(R.drawable.bg_mask_track_gradient_top)

        // Play stays disabled until the map reports onTrackDrawFinish, so playback cannot start
        // before the trail is drawn.
        mBinding.ivPlay.isEnabled = false

        val nbMap = NBMap.mapClient
        // Options: 3D on, satellite off, and playback not stopped when the host pauses, which
        // leaves pausing to this activity's onPause.
        trackResultView = nbMap?.trackResultView(
            this,
            R.id.mapContainer,
            Bundle().apply {
                putBoolean("enable_3d", true)
                putBoolean("enable_satellite", false)
                putBoolean("stop_on_host_pause", false)
                putBoolean("use_custom_style", false)
                putBoolean("use_v7_style", false)
            })
        trackResultView?.apply {
            setMarkerIcon(
                R.mipmap.nb_ic_start_marker,
                R.mipmap.nb_ic_end_marker,
                R.mipmap.nb_ic_move_marker
            )
            // Map padding in pixels: 100 dp left and bottom, 20 dp top, and 60 dp plus the status
            // bar height on the right.
            val top = DisplayUtils.dp2px(20)
            val right = DisplayUtils.dp2px(60) + DisplayUtils.getStatusBarHeight(this@PlayTrackActivity)
            val left = DisplayUtils.dp2px(100)
            val bottom = DisplayUtils.dp2px(100)
            setPadding(left, top, right, bottom)

            setMapListener(object : MapListener {
                override fun onMapLoaded() {}

                override fun onMapCameraChangeFinish(location: NBLocation, zoom: Float?) {}

                override fun onTrackDrawFinish() {
                    mBinding.ivPlay.isEnabled = true
                }

                // Fires when the map finishes playing; playFinishAnimation restores the layout and
                // stops any recording.
                override fun onTrackPlayFinish() {
                    playFinishAnimation()
                }
            })
        }

        // 设置用户信息
        mBinding.run {
            val avatar = provider.getAvatar()
            val defaultImg = getDrawable(R.drawable.ic_post_avatar_default)
            ivAvatar.loadImageWithUri(avatar, defaultImg)
            userInfo.text = provider.getNickname()
        }

        translateViews = listOf(mBinding.ratingLayout.getRoot(), mBinding.rvShowData)
        fadeViews = listOf(mBinding.ivPlay, mBinding.btnSave)

        // The safe cast yields null for a missing or foreign extra. The whole block is then
        // skipped, and play, seek and spinner get no listeners.
        val data = intent.getSerializableExtra(KEY_DATA) as? MotorTrackDetail
        data?.let {
            Log.d("PlayTrackAct", "Received MotorTrackDetail object")

            val mTvTitle = titleView.findViewById<TextView>(R.id.tvTitle)
            val pageTitle = data.pageTitle
            val cyclingDate = data.cyclingDate
            // The title is built only when at least one of the two strings is present. It gets two
            // lines with 5 dp spacing when both are present, and a single line with no extra
            // spacing otherwise.
            if (pageTitle != null || cyclingDate != null) {
                mTvTitle.apply {
                    maxLines = 2
                    isSingleLine = false
                    ellipsize = null
                    includeFontPadding = false
                    val lineSpacing =
                        if (pageTitle != null && cyclingDate != null) DisplayUtils.dp2px(
                            5
                        ).toFloat() else 0f
                    setLineSpacing(lineSpacing, 1F)
                }
                // 骑行标题
                val ridingTitle = CustomSpan(this)
                if (pageTitle != null) {
                    ridingTitle.size(pageTitle, DisplayUtils.sp2px(18F).toInt())
                        .typeface(Typeface.create(Typeface.DEFAULT, 500, false))
                        .color(mTvTitle.getColor(R.color.color_primary))
                }
                // 骑行时间
                if (cyclingDate != null) {
                    if (pageTitle != null) {
                        ridingTitle.append("\n")
                    }
                    ridingTitle.size(
                        cyclingDate,
                        DisplayUtils.sp2px(12F).toInt()
                    )
                        .color(mTvTitle.getColor(R.color.color_primary_60))
                }
                mTvTitle.text = ridingTitle.spannable
                mTvTitle.gravity = Gravity.CENTER
            }
            // Only an explicit true counts as an e-bike; it hides the live speed label and changes
            // the colors that MotorMapConfig gives each point.
            isEbike = data.isEbike == true
            if (isEbike) {
                mBinding.tvSpeed.visibility = View.INVISIBLE
                mBinding.tvSpeedUnit.visibility = View.INVISIBLE
            }
            // Without detailData the rest of the setup is skipped, including every control
            // listener.
            val detailData = data.detailData ?: return@let
            val title = data.recordTitle
            val duration = detailData.duration // 秒
            val mileages = detailData.mileages
            val mileage = UnitManager.convertDistance(detailData.mileages)
            val speed = UnitManager.convertSpeed(detailData.speed)
            val ecPercentage = detailData.ec
            val durationAndMileage =
                CustomSpan(this).size(
                    TimeUnit.SECONDS.toMinutes(duration).toString(),
                    DisplayUtils.sp2px(24F).toInt()
                )
                    .append("min")
                    .spannable

            // Each trail point becomes a TrackPoint whose color is computed from its own speed.
            // The input is km/h and is stored as m/s, so 36 km/h becomes 10 m/s. An empty or
            // missing trail becomes null, and a non-empty one is wrapped as a list holding a
            // single segment.
            val list = detailData.trailList?.map {
                object : TrackPoint() {
                    // 复用原有的速度计算颜色逻辑
                    override fun getColor(): Int {
                        return MotorMapConfig.getColor(getSpeedKph(), isEbike)
                    }
                }.apply {
                    // A missing coordinate or altitude is simply not set on the point.
                    it.longitude?.let { setLongitude(it) }
                    it.latitude?.let { setLatitude(it) }
                    it.altitude?.let { setAltitude(it) }
                    this.speed = it.speed / 3.6F // 转化成 m/s
                }
            }?.takeIf { it.isNotEmpty() }?.let { listOf(it) }

            // 更新UI
            title?.let { mBinding.btnSave.text = it }

            list?.let {
                if (it.isNotEmpty()) {
                    // Only a non-empty list reaches here. The map gets the single segment, and the
                    // chart below gets its first element, which is that same segment.
                    trackResultView?.setTrackList(null, 1, it)
                    mBinding.tvSpeedUnit.text = UnitManager.getSpeedUnit()
                    mBinding.speedLineChart.apply {
                        isEnabled = false
                        setData(it.firstOrNull())
                        setListener(object : TrackLineChartView.OnProgressChangeListener {
                            override fun onProgressChange(
                                data: TrackPoint?,
                                index: Int,
                                speed: Float,
                                progress: Float,
                                fromUser: Boolean) {
                                mBinding.run {
                                    // Speed is shown with one decimal after unit conversion, and
                                    // abs keeps a negative reported speed from showing a minus
                                    // sign.
                                    tvSpeed.text = "%.1f".format(UnitManager.convertSpeed(abs(speed)))
                                    // The seek bar's tag is set in onStartTrackingTouch and reset
                                    // in onStopTrackingTouch. While it parses as true, chart
                                    // updates do not move the thumb; a null or non-boolean tag
                                    // counts as false.
                                    val isInDrag = seekBar.tag?.toString()?.toBooleanStrictOrNull() ?: false
                                    if (!isInDrag) {
                                        // Chart progress runs from 0 to 1 and both bars from 0 to
                                        // 100, truncated: 0.456 becomes 45.
                                        seekBar.progress = (100 * progress).toInt()
                                    }
                                    progressBar.progress = (100 * progress).toInt()

                                    // 播放接近结束时隐藏 seekBar，由 progressBar 显示进度
                                    if (!fromUser && !hasHiddenSeekBar) {

                                        // Hides once the estimated remaining time is at most one
                                        // second; for example, 8000 ms at progress 0.875 leaves
                                        // 1000 ms. Only chart-driven updates count,
                                        // hasHiddenSeekBar limits this to once per playback, and a
                                        // zero duration before the first play never triggers it.
                                        if (currentAnimDuration > 0
                                            && currentAnimDuration * (1 - progress) <= 1000f
                                        ) {
                                            hasHiddenSeekBar = true
                                            // 移除之前的隐藏任务并立即执行
                                            seekBar.removeCallbacks(seekBarHideRunnable)
                                            seekBarHideRunnable.run()
                                        }
                                    }
                                }
                            }
                        })
                    }
                }
            }

            data.showDatas?.let {
                mBinding.rvShowData.adapter = ShowDataAdapter(it)
            }
            data.achievements?.takeIf { it.isNotEmpty() }?.let { list ->
                object : TagAdapter<String>(list) {
                    override fun getView(parent: FlowLayout, position: Int, data: String): View {
                        val tagView = layoutInflater.inflate(R.layout.item_track_tag, parent, false)
                        val tvTag = tagView.findViewById<TextView>(R.id.tvTag)
                        tvTag?.text = data
                        return tagView
                    }
                }.also {
                    mBinding.tagContainer.adapter = it
                }
            }
            // Stars step on the unit-converted speed: up to 10 gives 1, 25 gives 3, exactly 40
            // gives 4, and anything above 40 gives 5.
            mBinding.ratingLayout.ratingBar.rating = when {
                speed <= 10f -> 1f
                speed <= 20f -> 2f
                speed <= 30f -> 3f
                speed <= 40f -> 4f
                else -> 5f
            }
            mBinding.ivPlay.setOnClickListener {
                // With no trail there is nothing to play. If the click came from the recorder's
                // start callback, the recording is stopped here instead.
                if (EmptyUtils.isNullOrEmpty(list)) {
                    if (triggerByRecord) hbRecorder?.stopScreenRecording()
                    return@setOnClickListener
                }
                Log.d(getTAG(), "initView: click")
                // A paused chart means a playback is under way, so the click resumes both chart
                // and map instead of restarting them.
                if (mBinding.speedLineChart.isPaused) {
                    Log.d(getTAG(), "initView: resume")
                    mBinding.ivPlay.visibility = View.GONE
                    mBinding.speedLineChart.resume()
                    trackResultView?.resume()
                    return@setOnClickListener
                }

                // Length is 4000 ms per unit of raw mileage, with a 5000 ms floor: 3.2 gives 12800
                // ms, while 0.8 gives 3200 ms, which is raised to 5000.
                val duration = max(5000L, (mileages * 4000).toLong())

                // Stored for the seek bar hide check, and the hide flag is reset so this playback
                // can hide the seek bar again.
                currentAnimDuration = duration
                hasHiddenSeekBar = false

                // Map and chart start with the same multiple and duration, so their progress stays
                // aligned.
                val multiple = speedArray[mBinding.spinner.selectedItemPosition]
                trackResultView?.startPlay(multiple, duration)
                mBinding.speedLineChart.startPlay(duration, multiple)

                playStartAnimation()
            }

            mBinding.seekBar.setOnSeekBarChangeListener(object :
                    SeekBar.OnSeekBarChangeListener {

                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                    }

                    // Before a drag, cancels any pending hide and pauses a running playback. It
                    // stores in the tag whether playback was running, so onStopTrackingTouch knows
                    // whether to resume.
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        // 拖动前：progressBar 隐藏，seekBar 变为可见且完全不透明
                        mBinding.run {
                            progressBar.visibility = View.GONE
                            tagContainer.visibility = View.VISIBLE
                            seekBar.alpha = 1f
                            seekBar.visibility = View.VISIBLE

                            seekBar.removeCallbacks(seekBarHideRunnable)
                            hasHiddenSeekBar = false

                            val isInPlay = !speedLineChart.isPaused && !speedLineChart.isPlayFinished
                            if (isInPlay) {
                                speedLineChart.pause()
                                trackResultView?.pause()
                            }
                            seekBar.tag = isInPlay
                        }
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // Thumb position as a fraction; for example, 45 of 100 gives 0.45. The
                        // chart seeks first, and the map then jumps to the chart's resulting
                        // index, so both show the same point.
                        val progress =
                            seekBar.progress.toFloat() / seekBar.max.toFloat()
                        // The tag holds the running state captured when the drag started; any
                        // other value counts as not running.
                        val isInPlay = seekBar.tag as? Boolean ?: false

                        mBinding.run {
                            speedLineChart.setProgress(progress)
                            trackResultView?.moveToIndex(speedLineChart.currentIndex)

                            // Resumes only a playback that was running before the drag and has not
                            // reached its end.
                            if (isInPlay && !speedLineChart.isPlayFinished) {
                                speedLineChart.resume()
                                trackResultView?.resume()
                            }
                            // 清除拖动标记
                            seekBar.tag = false
                        }
                    }
                })

            mBinding.tvSpinner.setOnClickListener {
                // Ignores clicks while the label is not shown, as during recording and after
                // playback finishes.
                if (!it.isShown) {
                    return@setOnClickListener
                }
                mBinding.spinner.performClick()
            }

            mBinding.spinner.run {
                val adapter = SpinnerAdapter(this@PlayTrackActivity, speedStringArr)
                setAdapter(adapter)

                // 然后设置监听器 (系统会立即触发 onItemSelected 切换默认选中)
                onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        p0: AdapterView<*>?,
                        p1: View?,
                        position: Int,
                        id: Long
                    ) {
                        val multiple = speedArray[position]
                        // The map's index is read before the speed changes and then restored on
                        // both map and chart, so a speed change keeps the current position. With
                        // no map, the index falls back to 0.
                        val currentIndex = trackResultView?.getCurrentIndex() ?: 0
                        trackResultView?.changeSpeed(multiple)
                        trackResultView?.moveToIndex(currentIndex)
                        mBinding.speedLineChart.run {
                            changeSpeed(multiple)
                            // A negative index from the map is still passed to the map but not to
                            // the chart.
                            if (currentIndex >= 0) {
                                moveToIndex(currentIndex)
                            }
                        }
                        // textView 也随着切换显示的文案
                        mBinding.tvSpinner.text = speedStringArr[position]
                        adapter.setSelectedIndex(position)
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) {

                    }
                }
            }
        }

        // Save clears any earlier recorder error so a retry can start playback, then records the
        // screen. Storage permission is requested only below Android 13.
        mBinding.btnSave.setOnClickListener {
            mErrorCode = null
            val saveTask = {
                // 保存分享
                startRecordingScreen()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                saveTask()
            } else {
                requestStoragePermission(this, compositeDisposable) { saveTask() }
            }
        }

        mBinding.tvWechat.setOnClickListener {
            // Both share buttons launch an app by package name through launchApp.
            launchApp(this, "com.tencent.mm")
        }
        mBinding.tvWeibo.setOnClickListener {
            launchApp(this, "com.sina.weibo")
        }

        mBinding.mask.setOnTouchListener { v, _ ->
            if (!triggerByRecord && mBinding.speedLineChart.isPaused.not()
                && trackResultView?.isRunning()?.and(true) == true
            ) {
                mBinding.ivPlay.alpha = 1f
                mBinding.ivPlay.isEnabled = true
                mBinding.ivPlay.visibility = View.VISIBLE
                mBinding.speedLineChart.pause()
                trackResultView?.pause()
            }
            true // 拦截所有触摸事件
        }
    }

    private fun launchApp(context: Context, packageName: String) {
        // The same not-installed toast appears when the package is absent and from performLaunch's
        // failure callback.
        if (AppUtils.isApkInstalled(context, packageName)) {
            IntentUtils.performLaunch(context, null, packageName) {
                ToastUtils.showToast(context, getString(R.string.platform_apk_uninstall))
            }
        } else {
            ToastUtils.showToast(context, getString(R.string.platform_apk_uninstall))
        }
    }


    /**
     * Hides save, progress, seek and speed controls so they stay out of the video, then asks for
     * capture consent; the flow continues in onActivityResult.
     */
    private fun startRecordingScreen() {
        triggerByRecord = true
        mBinding.btnSave.visibility = View.GONE
        mBinding.progressBar.visibility = View.INVISIBLE
        mBinding.tagContainer.visibility = View.VISIBLE
        mBinding.seekBar.alpha = 0f
        mBinding.tvSpinner.visibility = View.INVISIBLE
        val mediaProjectionManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val permissionIntent = mediaProjectionManager.createScreenCaptureIntent()
        startActivityForResult(permissionIntent, SCREEN_RECORD_REQUEST_CODE)
    }

    private fun playStartAnimation() {
        // Each view slides out by its own width over 300 ms, starting 100 ms after the previous
        // one: index 0 at once, index 1 after 100 ms.
        translateViews.forEachIndexed { index, view ->
            view.animate().alpha(0f).translationX(-view.width.toFloat()).setDuration(300L)
                .setStartDelay((index * 100).toLong()).start()
        }
        fadeViews.forEach {
            // Disabled before fading, so a fading play or save button cannot be clicked again.
            it.isEnabled = false
            startAlphaAnimation(it, 0f)
        }

        mBinding.speedChartLayout.run {
            visibility = View.VISIBLE
            startAlphaAnimation(this, 1f)
        }
        mBinding.tagContainer.visibility = View.GONE

        mBinding.shareLayout.run {
            // The share layout fades only when it is already visible.
            if (visibility == View.VISIBLE) {
                startAlphaAnimation(this, 0f)
            }
        }
        // During a recording the seek controls stay hidden, as startRecordingScreen left them.
        if (!triggerByRecord) {
            mBinding.progressBar.visibility = View.VISIBLE
            mBinding.tvSpinner.visibility = View.VISIBLE
            mBinding.seekBar.visibility = View.VISIBLE
        }
    }


    private fun playFinishAnimation() {
        // Posts the finish work to the UI thread, so views are changed there whichever thread
        // delivers the map callback.
        runOnUiThread {
            // The chart is marked finished first, so later drags see isPlayFinished and do not
            // resume it.
            mBinding.speedLineChart.markAsFinished()

            translateViews.forEach {
                it.animate().alpha(1f).translationX(0f).setDuration(300L)
                    .setStartDelay(200L)
                    .start()
            }
            mBinding.ivPlay.visibility = View.VISIBLE
            fadeViews.forEach {
                it.isEnabled = true
                startAlphaAnimation(it, 1f)
            }
            mBinding.speedChartLayout.run {
                // The fade starts and the view becomes gone in the same step, so the chart layout
                // disappears without a visible fade.
                startAlphaAnimation(this, 0f)
                visibility = View.GONE
            }
            // Stops recording 500 ms later, which covers the 200 ms delay plus 300 ms slide of the
            // translate views, so the restored layout ends up in the video.
            mRootView.postDelayed(
                {
                    hbRecorder?.stopScreenRecording()
                }, 500L
            )

            mBinding.shareLayout.run {
                if (visibility == View.VISIBLE) {
                    startAlphaAnimation(this, 1f)
                }
            }

            // Final idle state: the seek bar is fully hidden and the achievement tags are shown
            // again in its place.
            mBinding.progressBar.visibility = View.INVISIBLE
            mBinding.seekBar.alpha = 0f
            mBinding.tvSpinner.visibility = View.INVISIBLE
            mBinding.tagContainer.visibility = View.VISIBLE
            mBinding.seekBar.visibility = View.GONE
        }
    }

    private fun startAlphaAnimation(targetView: View, alpha: Float) {
        // Views not currently shown are left untouched and keep their old alpha. For example, a
        // save button hidden during recording keeps alpha 1 and appears at once when made visible
        // again.
        if (targetView.isShown.not()) {
            return
        }
        targetView.animate().alpha(alpha).setDuration(200L).start()
    }

    /**
     * Parses a ';'-separated trail of "longitude,latitude,speed[,altitude]" entries with speed in
     * km/h and drops rejected entries. For example, "120.1,30.2,36;x" yields one point at 10 m/s.
     */
    private fun parse(trail: String): List<TrackPoint> {
        return trail.split(";").mapNotNull {
            parsePoint(it, true) { speed ->
                MotorMapConfig.getColor(speed, isEbike)
            }
        }
    }

    private fun parsePoint(
        point: String,
        speedKph: Boolean,
        getColorBlock: (Float) -> Int
    ): TrackPoint? {
        // Fewer than three comma fields, or a speed that is not a number, gives null. A fourth
        // field becomes the altitude, and any further fields are ignored.
        val split = point.split(",")
        if (split.size < 3) {
            return null
        }
        // Color is computed on demand from the point's speed in km/h through the passed block.
        val resPoint = object : TrackPoint() {
            override fun getColor(): Int {
                return getColorBlock(this.getSpeedKph())
            }
        }
        resPoint.setLongitude(split[0])
        resPoint.setLatitude(split[1])
        val speedTmp = split[2].toFloatOrNull()
        return if (speedTmp == null) {
            null
        } else {
            // With speedKph true the value is divided by 3.6 to get m/s; with false it is stored
            // as is.
            resPoint.speed = if (speedKph) speedTmp / 3.6F else speedTmp
            if (split.size > 3) {
                resPoint.setAltitude(split[3])
            }
            resPoint
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Granted consent starts the recorder with the returned data. Refusal clears the recording
        // flag and shows the save button again.
        if (requestCode == SCREEN_RECORD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                hbRecorder?.startScreenRecording(data, resultCode)
            } else {
                triggerByRecord = false
                mBinding.btnSave.visibility = View.VISIBLE
            }
        }
    }

    // Called when recording starts after permission has been granted.
    override fun HBRecorderOnStart() {
        Log.d("PlayTrack", "HBRecorderOnStart: ")
        // After a recorder error, nothing is played.
        if (mErrorCode != null) {
            return
        }
        // performClick returns false only when play has no click listener, which happens when
        // initView had no usable data. There is then nothing to record, so the recorder is
        // stopped.
        if (!mBinding.ivPlay.performClick()) {
            hbRecorder?.stopScreenRecording()
        }
    }

    override fun HBRecorderOnComplete() {
        // Asks the media scanner to index the saved video; its result callback does nothing.
        MediaScannerConnection.scanFile(
            this,
            arrayOf(hbRecorder?.filePath), null
        ) { path, uri -> }

        // Save and play come back once the video is written, and clearing the flag lets onPause
        // and the mask pause playback again.
        mBinding.btnSave.visibility = View.VISIBLE
        mBinding.ivPlay.visibility = View.VISIBLE
        Toast.makeText(this, R.string.track_record_video_has_saved, Toast.LENGTH_LONG).show()
        triggerByRecord = false
    }

    override fun HBRecorderOnError(errorCode: Int, reason: String?) {
        // Stored so that a late HBRecorderOnStart does not start playback; only the save button is
        // restored here.
        mErrorCode = errorCode
        mBinding.btnSave.visibility = View.VISIBLE
        Log.d("PlayTrack", "HBRecorderOnError: errorCode = $errorCode, reason = $reason")
        triggerByRecord = false
    }

    override fun HBRecorderOnPause() {

    }

    override fun HBRecorderOnResume() {

    }

    /**
     * Offers a share action or a plain confirmation depending on supportShare. With sharing,
     * dismissing while the share layout is not visible restores and fades in the save button.
     */
    private fun showRecordFinishDialog() {
        val msg = R.string.track_record_video_has_saved
        val positiveMsg = if (supportShare) R.string.go_share else R.string.ok
        val dialog = NbAlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(positiveMsg) { _, which ->
                if (supportShare) {
                    //分享弹框
                    showShareUI()
                } else {
                    mBinding.btnSave.visibility = View.VISIBLE
                    mBinding.ivPlay.visibility = View.VISIBLE
                }
            }.create()

        dialog?.setDismissCallBack(object : NbAlertDialog.DismissCallBack {
            override fun beforeDismissCallBack() {

            }

            override fun afterDismissCallBack() {
                if (supportShare && mBinding.shareLayout.visibility != View.VISIBLE) {
                    mBinding.btnSave.visibility = View.VISIBLE
                    startAlphaAnimation(mBinding.btnSave, 1F)
                }
            }
        })
        // Skips showing the dialog once the activity is finishing.
        if (!this@PlayTrackActivity.isFinishing) {
            dialog?.show()
        }
    }

    override fun onPause() {
        super.onPause()
        // While recording, playback keeps running through a pause so the video is not cut, and an
        // already paused chart needs nothing. Otherwise both are paused and the play button is
        // shown for resuming.
        if (triggerByRecord || mBinding.speedLineChart.isPaused) {
            return
        }
        mBinding.ivPlay.alpha = 1f
        mBinding.ivPlay.isEnabled = true
        mBinding.ivPlay.visibility = View.VISIBLE
        mBinding.speedLineChart.pause()
        trackResultView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the recorder first. Stopping the map and chart is wrapped in a try, so a failure
        // there is logged and the remaining cleanup still runs.
        hbRecorder?.stopScreenRecording()
        try {
            trackResultView?.stopPlay()
            if (!mBinding.speedLineChart.isPaused) {
                mBinding.speedLineChart.pause()
            }
        } catch (e: Exception) {
            Log.e(getTAG(), "Error stopping playback: ${e.message}")
        }
        mBinding.seekBar.removeCallbacks(seekBarHideRunnable)
        // Removes the hide runnable from both the seek bar and the root, then disposes the
        // permission subscription.
        mBinding.root.removeCallbacks(seekBarHideRunnable)
        compositeDisposable.dispose()
    }

    private fun showShareUI() {

    }

    /**
     * Spinner adapter that uses the track spinner layout with tvTitle as its text view. It stores
     * a selected index and a text color and refreshes on each change, while getView only logs and
     * returns the default view.
     */
    private class SpinnerAdapter(context: Context, spinnerArray: Array<String>) :
        ArrayAdapter<String>(
            context,
            R.layout.layout_device_track_spinner,
            R.id.tvTitle,
            spinnerArray
        ) {

        private var mSelectedIndex = 0
        private var mSelectedTextColor = 0

        fun setSelectedIndex(position: Int) {
            mSelectedIndex = position
            notifyDataSetChanged()
        }

        fun setSelectedTextColor(color: Int) {
            mSelectedTextColor = color
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = super.getView(position, convertView, parent)
            Log.d(getTAG(), "getView: position = $position, mSelectedIndex = $mSelectedIndex")
            return item
        }
    }

    /**
     * Sets each ShowData row's description as 12 sp secondary text and its value as 24 sp bold sub
     * text followed by its unit; null fields render as empty text.
     */
    private class ShowDataAdapter(showDatas: List<MotorTrackDetail.ShowData>) :
        NbBaseAdapter<MotorTrackDetail.ShowData, NbBaseViewHolder>(
            R.layout.item_track_show_data,
            showDatas.toMutableList()
        ) {

        override fun convert(holder: NbBaseViewHolder, item: MotorTrackDetail.ShowData) {
            val subTextLeftView = holder.getView<SubTextLeftView>(R.id.stlvShowData)
            subTextLeftView.setText(
                CustomSpan(subTextLeftView.context).size(
                    item.description.orEmpty(),
                    DisplayUtils.sp2px(12f).toInt()
                )
                    .color(subTextLeftView.getColor(R.color.color_primary_60))
                    .spannable
            )
            subTextLeftView.setSubText(
                CustomSpan(subTextLeftView.context).size(
                    item.value.orEmpty(),
                    DisplayUtils.sp2px(24f).toInt()
                )
                    .typeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
                    .color(subTextLeftView.getColor(R.color.color_primary))
                    .append(item.unit.orEmpty())
                    .color(subTextLeftView.getColor(R.color.color_primary))
                    .spannable
            )
        }
    }
}
