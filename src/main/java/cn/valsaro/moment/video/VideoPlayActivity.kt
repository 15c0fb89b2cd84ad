/*
 * Full-screen video player screen. A caller opens it through the companion function with a URL, a
 * start position, an orientation flag and the video size, and can get the final position and
 * playing state back through a callback held in the companion. The player is built in onResume
 * when none exists and released in onStop and finish, and the position saved in onPause is where a
 * rebuilt player seeks to. Taps on the player toggle play and pause. Vertical drags change window
 * brightness on the left half and music volume on the right half, both through one shared progress
 * overlay. The islandscape field drives the full-screen button, the back handling and the
 * portrait/landscape switch.
 */
package cn.valsaro.moment.video

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager

import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.video.mediaSourceWithCache
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ActivityVideoPlayBinding
import cn.valsaro.moment.util.safePlay
import cn.valsaro.moment.widget.EProgressMode
import cn.valsaro.tools.util.setVolume
import cn.valsaro.tools.util.DisplayUtils

import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.launch

import kotlin.math.abs

/**
 * Implements Player.Listener itself, so initPlayer registers this activity to resume play on ready
 * and discontinuity and to re-prepare on idle.
 */
class VideoPlayActivity : BaseActivity<ActivityVideoPlayBinding>(), Player.Listener {
    companion object {
        const val EXTRA_VIDEO_URL = "extra_video_url"
        const val EXTRA_CUR_POS = "extra_cur_pos"
        const val EXTRA_LANDSCAPE = "extra_landscape"
        const val EXTRA_WIDTH = "extra_width"
        const val EXTRA_HEIGHT = "extra_height"

        /**
         * Progress is divided by this to get a fraction: progress 50 gives brightness 0.5, and
         * with maxVolume 15 gives volume index 7 (7.5 truncated).
         */
        const val MAX_PROGRESS = 100F
        /**
         * Minimum vertical travel in pixels, measured from the gesture start, before a drag
         * changes brightness or volume.
         */
        const val MIN_DISTANCE = 30


        /**
         * Held statically so the caller gets (position in ms, isPlaying) on finish. finish
         * sets it to null.
         */
        private var onVideoPositionListener: ((Long, Boolean) -> Unit)? = null

        /**
         * clear [onVideoPositionListener] after finish play
         */
        fun openVideoPlayActivity(
            context: Context, videoUrl: String,
            curPos: Long = 0, landScape: Boolean = false,
            width: Int = 0, height: Int = 0, listener: ((Long, Boolean) -> Unit)? = null,
        ) {
            // A later call replaces any listener already stored here.
            onVideoPositionListener = listener
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra(EXTRA_VIDEO_URL, videoUrl)
            intent.putExtra(EXTRA_CUR_POS, curPos)
            intent.putExtra(EXTRA_LANDSCAPE, landScape)
            intent.putExtra(EXTRA_WIDTH, width)
            intent.putExtra(EXTRA_HEIGHT, height)
            context.startActivity(intent)
        }
    }

    private

    /**
     * Non-null only between initPlayer and releasePlayer; onResume uses null to decide whether to
     * rebuild.
     */
    var player: ExoPlayer? = null

    private lateinit var mVideoUrl: String
    /**
     * Starts from the extra, is refreshed in onPause, and is the seek target for every player
     * initPlayer builds.
     */
    private var mCurrentPosition: Long = 0
    private lateinit var mAudioManager: AudioManager
    private var maxVolume: Int = 0

    /**
     * Last progress per mode, so switching between brightness and volume restores each value; both
     * start at 50.
     */
    private var curBrightnessProgress = 50
    private var curVolumeProgress = 50

    /**
     * Holds an ActivityInfo orientation constant, -1 until initOrientation sets it; the back
     * handling and the ivFull visibility compare against it.
     */
    private var islandscape = -1

    private var mAnalyticsListener: ExoAnalyticsListener? = null

    /**
     * Video size from the extras; 0 in either skips the ivFull repositioning in initView.
     */
    private var mRealWidth = 0
    private var mRealHeight = 0

    override fun getContentViewId(): Int = R.layout.activity_video_play

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.apply {
            isLightStatusBar = false
            isLightNavigationBar = false
        }
    }

    protected override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        immersionBar?.apply {
            statusBarDarkFont(false)
            statusBarColor(R.color.color_black)
            navigationBarEnable(true)
            navigationBarColor(R.color.color_black)
            navigationBarDarkIcon(false)
        }
    }

    override fun initView() {
        // Keeps the display awake while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mRealWidth = intent.getIntExtra(EXTRA_WIDTH, 0)
        mRealHeight = intent.getIntExtra(EXTRA_HEIGHT, 0)

        // Stored into mBinding further down; setupPlayerView reads mBinding, so it must run after
        // that assignment.
        val binding = ActivityVideoPlayBinding.bind(mContentView)
        binding.ivBack.setOnClickListener {
            Tracker.onClick(it)
            if (islandscape == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                resetOrientation()
            } else {
                finish()
            }
        }
        //status bar height
        binding.root.run {
            val layoutParams = layoutParams as MarginLayoutParams
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this@VideoPlayActivity)
            this.layoutParams = layoutParams
        }
        // ivFull is shown only when islandscape is PORTRAIT at this point, which initOrientation
        // sets when the landscape extra is true.
        binding.ivFull.isVisible =
            islandscape == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (mRealWidth != 0 && mRealHeight != 0) {
            //按视频宽高比计算放大按钮的topMargin
            binding.ivFull.run {
                val layoutParams = binding.ivFull.layoutParams as MarginLayoutParams
                // Places ivFull 48dp below a video scaled to the screen width. Example: status bar
                // 72px, screen 1080px, video 1920x1080, 48dp = 144px gives 72 + 1080*1080/1920 =
                // 72 + 607 + 144 = 823. Multiplying before dividing keeps integer truncation from
                // giving 0.
                layoutParams.topMargin =
                    DisplayUtils.getStatusBarHeight(this@VideoPlayActivity) + mRealHeight * DisplayUtils.getScreenWidth(
                        mContext
                    ) / mRealWidth + DisplayUtils.dp2px(48)

                this.layoutParams = layoutParams
            }

        }
        binding.ivFull.setOnClickListener {
            Tracker.onClick(it)
            changeOrientation()
        }
        mBinding = binding

        mVideoUrl = intent.getStringExtra(EXTRA_VIDEO_URL).orEmpty()
        mCurrentPosition = intent.getLongExtra(EXTRA_CUR_POS, 0L)

        mAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        window.decorView.setBackgroundColor(Color.BLACK)
        setupPlayerView()
    }

    override fun getTitleViewId(): Int = 0

    override fun immersionBarEnable(): Boolean = true

    override fun onBackPressed() {
        // In landscape, back returns to portrait instead of closing, just like ivBack.
        if (islandscape == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            resetOrientation()
        } else {
            finish()
        }
    }

    override fun finish() {
        // The report reads player and onVideoPositionListener, which are nulled below. Keep
        // this block ahead of the release call.
        lifecycleScope.launch {
            player?.let { player ->
                onVideoPositionListener?.invoke(
                    player.currentPosition,
                    player.isPlaying
                )
            }
        }

        releasePlayer()
        // Clears the companion's reference so the caller's lambda is not kept after this screen
        // closes.
        onVideoPositionListener = null
        super.finish()
    }

    override fun initOrientation() {
        // A true extra maps to PORTRAIT, which shows ivFull; false maps to UNSPECIFIED, which
        // hides it.
        islandscape = if (intent.getBooleanExtra(EXTRA_LANDSCAPE, false))
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    private fun changeOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        islandscape = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Hidden while landscape; resetOrientation shows it again.
        mBinding.ivFull.isVisible = false
    }

    private fun resetOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        islandscape = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mBinding.ivFull.isVisible = true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtils.d("config changed, ${newConfig.orientation}")
        // Landscape hides the system bars and drops the root margins; portrait restores both.
        // Other values are ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.d("landscape")
            hideSystemUI()
            setRootMargin(true)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.d("portrait")
            showSystemUI()
            setRootMargin(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // True on the first resume and after onStop released the player; a pause without a stop
        // keeps the running player.
        if (player == null) {
            initPlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        // Saved so a player rebuilt after onStop seeks back here; 0 if no player exists.
        mCurrentPosition = player?.currentPosition ?: 0
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    private fun setRootMargin(fullScreen: Boolean) {
        mBinding.root.run {
            val layoutParams = layoutParams as MarginLayoutParams
            layoutParams.topMargin =
                if (fullScreen) 0 else DisplayUtils.getStatusBarHeight(this@VideoPlayActivity)
            layoutParams.bottomMargin =
                if (fullScreen) 0 else DisplayUtils.getNavigationBarHeight(this@VideoPlayActivity)
            this.layoutParams = layoutParams
        }
    }

    private fun hideSystemUI() {
        // Immersive sticky hides both bars, and a swipe from an edge shows them only briefly.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    private fun showSystemUI() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    private val gestureListener = object : GestureDetector.OnGestureListener {
        // Returning true is what lets the detector keep tracking the gesture and report scrolls
        // and flings.
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            LogUtils.d(e)
            hideProgressView()
            return true
        }

        override fun onShowPress(e: MotionEvent) {
        }

        override fun onScroll(
            e1: MotionEvent?, e2: MotionEvent,
            distanceX: Float, distanceY: Float,
        ): Boolean {

            if (e1 == null) {
                return false
            }
            // Deltas are from the gesture start, not the last event, so once past MIN_DISTANCE
            // every further scroll event steps progress by 1. The half is chosen by where the
            // finger went down.
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y
            adjustProgress(dx, dy, e1.x < DisplayUtils.getScreenWidth(this@VideoPlayActivity) / 2)
            return false
        }

        override fun onLongPress(e: MotionEvent) {
        }

        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent,
            velocityX: Float, velocityY: Float,
        ): Boolean {
            hideProgressView()
            return false
        }

    }

    private fun setupPlayerView() {
        val playerView = mBinding.playerView
        playerView.setOnClickListener {
            Tracker.onClick(it)
            // Uses the view's current player, so a tap while no player is attached does nothing.
            playerView.player?.let { player ->
                if (player.isPlaying) {
                    player.pause()
                } else {
                    player.play()
                }
            }
        }

        val gestureDetector = GestureDetectorCompat(playerView.context, gestureListener)

        playerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // onDown always returns true so the gesture is consumed; only a tap-up reaches
                // performClick and toggles play/pause. Scroll and fling return false and never click.
                val result = gestureDetector.onTouchEvent(event)
                return if (result) {
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        playerView.performClick()
                    }
                    true
                } else {
                    false
                }
            }
        })
    }

    private fun initPlayer() {
        val player = ExoPlayer.Builder(this).build()
        // Order matters: seekTo is set before prepare so loading starts at the saved position; the
        // view is attached before prepare.
        player.setMediaSource(mediaSourceWithCache(mVideoUrl, this))
        player.addListener(this)
        player.seekTo(mCurrentPosition)
        // Loops forever; each wrap to the start raises onPositionDiscontinuity.
        player.repeatMode = Player.REPEAT_MODE_ALL

        val analyticsListener = ExoAnalyticsListener(mVideoUrl)
        mAnalyticsListener = analyticsListener
        player.addAnalyticsListener(analyticsListener)
        mBinding.playerView.player = player
        player.prepare()

        this.player = player
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        LogUtils.d("playback state $playbackState")
        when (playbackState) {
            Player.STATE_READY -> {
                // Starts playback whenever the player becomes ready, including after each
                // re-prepare.
                player?.safePlay()
                mBinding.playerView.hideController()
            }
            Player.STATE_IDLE -> {
                // A player drops to IDLE after a playback error, so preparing again retries the
                // same media source.
                player?.prepare()
            }
            else -> {
            }
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        // Resumes playback after any jump in position, such as a loop restart or a seek.
        player?.play()
    }

    private fun releasePlayer() {
        // The analytics listener is removed before release. Because both fields are nulled, the
        // second call from finish or onStop does nothing.
        mAnalyticsListener?.let {
            player?.removeAnalyticsListener(it)
        }
        mAnalyticsListener = null
        player?.release()
        player = null
    }

    private fun updateProgress(isIncrease: Boolean) {
        val progressView = mBinding.progressView
        if (progressView.isGone) {
            progressView.isVisible = true
        }
        // Steps by 1 per scroll event. Example: brightness progress 50 becomes 51, so brightness
        // is 0.51; volume 51 with maxVolume 15 gives 7.65, truncated to 7.
        progressView.progress += if (isIncrease) 1 else -1
        progressView.run {
            when (mode) {
                EProgressMode.BRIGHTNESS -> {
                    curBrightnessProgress = progress
                    // Out-of-range values are clamped to [0, 1] in setScreenBrightness.
                    setScreenBrightness(progressView.progress / MAX_PROGRESS)
                }
                EProgressMode.VOLUME -> {
                    curVolumeProgress = progress
                    val target = (progressView.progress / MAX_PROGRESS * maxVolume).toInt()
                    setVolume(mAudioManager, target)
                }
            }
        }
    }

    private fun setScreenBrightness(brightness: Float) {
        var realBrightness = brightness
        if (realBrightness < 0) {
            realBrightness = 0f
        } else if (realBrightness > 1.0f) {
            realBrightness = 1f
        }
        window.run {
            val lp = attributes
            // Applies only to this window, not the system brightness setting.
            lp.screenBrightness = realBrightness
            attributes = lp
        }
    }

    private fun setProgressMode(mode: EProgressMode) {
        mBinding.progressView.mode = mode
        // Runs on every qualifying scroll event; it reloads the value updateProgress just stored,
        // so a drag continues from where it was.
        mBinding.progressView.progress = when (mode) {
            EProgressMode.BRIGHTNESS -> curBrightnessProgress
            EProgressMode.VOLUME -> curVolumeProgress
        }

    }

    private fun hideProgressView() {
        // Called on tap and fling, which ends the visible adjustment.
        mBinding.progressView.visibility = View.GONE
    }

    private fun adjustProgress(dx: Float, dy: Float, leftFlag: Boolean) {
        // Only mostly vertical drags longer than 30px count; horizontal drags are ignored.
        if (abs(dy) > abs(dx) && abs(dy) > MIN_DISTANCE) {
            setProgressMode(if (leftFlag) EProgressMode.BRIGHTNESS else EProgressMode.VOLUME)
            // Screen y grows downward, so dy < 0 is an upward drag and increases the value.
            if (dy < 0) {
                updateProgress(true)
            } else {
                updateProgress(false)
            }
        }
    }
}
