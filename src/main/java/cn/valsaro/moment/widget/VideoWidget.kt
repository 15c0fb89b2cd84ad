/*
 * A feed video card that shows a thumbnail, duration and size, and plays the video inline in a
 * muted, looping ExoPlayer. bind fills the views and click handlers. onAttachedToWindow creates
 * the player and collects EventFlow. onDetachedFromWindow releases the player and cancels its
 * jobs. The media source is only set on the first play(). When a widget starts playing it
 * broadcasts a VideoPlayEvent with isPause set and its own widgetId, and every other widget pauses
 * on it. mCurPos and mShouldPause hold the position and the pause intent while the player is
 * released for the full-screen page and rebuilt when the window is visible again.
 */
package cn.valsaro.moment.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.app.getVideoAutoPlayCache
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.video.IVideoWidget
import cn.valsaro.commonlibs.video.VideoSource
import cn.valsaro.commonlibs.video.mediaSourceWithCache
import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.Video
import cn.valsaro.moment.databinding.WidgetVideoBinding
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.ScrollEvent
import cn.valsaro.moment.util.VideoEvent
import cn.valsaro.moment.util.VideoPlayEvent
import cn.valsaro.moment.util.safePause
import cn.valsaro.moment.util.safePlay
import cn.valsaro.moment.util.safeStop
import cn.valsaro.moment.util.toSeconds
import cn.valsaro.moment.util.trimTime
import cn.valsaro.moment.video.ExoAnalyticsListener
import cn.valsaro.moment.video.VideoPlayActivity
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.isNetworkAvailable
import cn.valsaro.tools.util.isWifiConnected
import com.apkfuns.logutils.LogUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import com.valsaro.lib.imageloder.ImageLoadListener
import com.valsaro.lib.imageloder.ImageLoader
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Implements Player.Listener so that the player's callbacks come back here through
 * addListener(this) in initPlayer.
 */
class VideoWidget constructor(context: Context, attributeSet: AttributeSet?) :
    BaseWidget<WidgetVideoBinding, Video>(context, attributeSet), Player.Listener, IVideoWidget {
    /**
     * Null until initPlayer runs and again after releasePlayer; every use goes through ?. so
     * controls tapped without a player do nothing to playback.
     */
    internal var exoPlayer: ExoPlayer? = null
    private var isLandScape = false
    /**
     * Decoded video size after the rotation swap in onVideoSizeChanged; 0 means not known yet, and
     * callers then fall back to the Video metadata size.
     */
    private var mRealHeight = 0
    private var mRealWidth = 0
    private var mVideoUrl: String? = null
    private var mVideoData: Video? = null
    /**
     * Pause intent that initPlayerState applies when the window becomes visible again; play()
     * clears it, and events and the full-screen callback set it.
     */
    private var mShouldPause = false
    /**
     * Position in milliseconds used to seek on the next load; -1 means do not seek, both in play()
     * and in initPlayerState.
     */
    private var mCurPos = 0L
    private var mEventJob: Job? = null
    private var mAnalyticsListener: ExoAnalyticsListener? = null
    private var timeJob: Job? = null
    private var mVideoDuration: Long = 0
    private var isToFullScreenPage = false
    private var mIsFromRN = false
    /**
     * Tags outgoing VideoPlayEvents so that handleVideoPlayEvent can ignore this widget's own
     * broadcasts.
     */
    private val widgetId = hashCode().toString()

    @Volatile
    private var currentPlayingWidgetId: String? = null
    var isQuestionAnswerUsed = false

    /**
     * URL handed to the full-screen page; together with isToFullScreenPage it makes a hidden
     * window release the player instead of pausing it.
     */
    private var fullPageVideoUrl=""
    /**
     * Set to false only by config, which turns every later resize call into a no-op.
     */
    private var mShouldResize=true

    /**
     * Auto-play preference read on each bind; scroll-driven autoplay also requires Wi-Fi.
     */
    private var canWifiPlay=true

    private fun isWifi(): Boolean {
        return context.isWifiConnected()
    }


    /**
     * Rebinding the same URL keeps mCurPos, so the saved position survives a rebind; a different
     * URL restarts from 0.
     */
    override fun bind(data: Video) = with(mBinding) {
        LogUtils.d(data)
        mVideoData = data
        if (data.videoUrl != mVideoUrl) mCurPos = 0L
        mVideoUrl = data.videoUrl
        canWifiPlay = getVideoAutoPlayCache(context)
        tvDuration.text = data.videoTime.trimTime()
        mVideoDuration = data.videoTime.toSeconds()
        // First guess from metadata; resize and onVideoSizeChanged overwrite it with the measured
        // size.
        isLandScape = data.width > data.height

        // A tap only opens full screen while the video is playing. The position and a pause intent
        // are saved first so that initPlayerState can seek and stay paused later, unless the
        // page's callback reports shouldPlay.
        playerView.videoSurfaceView?.setOnClickListener {
            if(isNetworkAvailable(context)==false){
                ToastUtils.showToast(context,cn.valsaro.commonres.R.string.network_unavailable,false)
                return@setOnClickListener
            }
            val videoUrl = mVideoUrl ?: return@setOnClickListener
            val curPlayer = exoPlayer ?: return@setOnClickListener
            if (!curPlayer.isPlaying) return@setOnClickListener

            mCurPos = curPlayer.currentPosition
            mShouldPause = true
            isToFullScreenPage=true
            fullPageVideoUrl=videoUrl
            curPlayer.safePause()
            // takeIf turns an unknown (0) decoded size into null, so the metadata size is sent
            // instead.
            VideoPlayActivity.openVideoPlayActivity(
                context,
                videoUrl,
                mCurPos,
                isLandScape,
                mRealWidth.takeIf { it != 0 } ?: data.width.toInt(),
                mRealHeight.takeIf { it != 0 } ?: data.height.toInt(),
            ) { pos, shouldPlay ->
                mCurPos = pos
                // Only the state is stored here; the seek and resume happen in
                // onWindowVisibilityChanged once this window is visible again.
                mShouldPause = !shouldPlay
            }
        }
        // Same action as layoutPlay in setupPlayBtn; setPlayBtnVisible shows ivPlay on Wi-Fi and
        // layoutPlay otherwise.
        ivPlay.setOnClickListener {
            if(isNetworkAvailable(context)==false){
                ToastUtils.showToast(context,cn.valsaro.commonres.R.string.network_unavailable,false)
                return@setOnClickListener
            }
            ivFrame.isVisible = false
            it.isVisible = false
            playVideoForBtn(data)
        }
        ivMute.setOnClickListener {
            // Toggles between 0 and 1. initPlayer always starts at 0 with the mute icon, so every
            // new player starts muted.
            if (exoPlayer?.volume == 0f) {
                exoPlayer?.volume = 1f
                ivMute.setImageResource(R.drawable.ic_moment_volume)
            } else {
                exoPlayer?.volume = 0f
                ivMute.setImageResource(R.drawable.ic_moment_volume_mute)
            }
        }
        // The thumbnail's intrinsic size sizes the view before the video reports its own size;
        // onVideoSizeChanged may resize it again later.
        ImageLoader.with(context).load(data.videoImg).listener(object : ImageLoadListener {
            override fun onLoadStart() {}

            override fun onLoadFinish() {
                ivFrame.drawable?.let { draw ->
                    resize(draw.intrinsicWidth, draw.intrinsicHeight)
                }
            }

            override fun onLoadFailed() {}

            override fun onVerifyFailed() {}
        }).into(ivFrame)

        setupPlayBtn(data)
    }

    /**
     * The broadcast carries this widgetId with isPause set, so other widgets pause while this one
     * ignores it. In RN mode the feedId is also sent to the RN provider.
     */
    private fun playVideoForBtn(data: Video) {
        play()
        getLifecycleScope().launch {
            EventFlow.emit(VideoPlayEvent(widgetId).also { it.isPause = true }) // 传递播放事件
        }
        if (mIsFromRN) {
            (ProviderManager.getProvider("/react/provider") as RNProvider).sendRnMessage(
                "videoPlayForBtn",
                data.feedId
            )
        }
    }

    /**
     * Maps a VideoSource into a Video. The flags are set before bind so that the later resize
     * calls are skipped and button taps notify RN.
     */
    override fun config(videoSource: VideoSource) {
        val data = Video(
            videoId = videoSource.videoId,
            feedId = videoSource.feedId,
            videoUrl = videoSource.videoUrl,
            videoUrlApp = videoSource.videoUrlApp,
            videoTime = videoSource.videoTime,
            videoSize = videoSource.videoSize,
            videoImg = videoSource.videoImg,
            originalWidth = videoSource.width,
            originalHeight = videoSource.height,
            rotation = videoSource.rotation,
        )
        mShouldResize=false
        mIsFromRN = true
        bind(data)
    }

    /**
     * External play and pause entry point from IVideoWidget.
     */
    override fun playVideo(isPlay: Boolean) {
        Log.d("playVideo","play: ${isPlay}")
        if (isPlay) {
            play()
        } else {
            pause()
        }
    }

    /**
     * For 90 or 270 degrees of unapplied rotation, width and height are swapped, e.g. 1920x1080
     * becomes 1080x1920 and counts as portrait. The frame then gets the real aspect ratio, e.g.
     * 1280/720 ≈ 1.78.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
        mRealWidth = videoSize.width
        mRealHeight = videoSize.height
        when (videoSize.unappliedRotationDegrees) {
            90, 270 -> {
                val realHeight = mRealHeight
                mRealHeight = mRealWidth
                mRealWidth = realHeight
            }
            else -> {}
        }
        if (mRealWidth != 0 && mRealHeight != 0) {
            var targetRatio = if (mRealHeight != 0) {
                mRealWidth.toFloat() / mRealHeight.toFloat()
            } else {
                16f / 9f
            }
            // A square video gets a 16:9 frame, e.g. 720x720 yields 1.78 rather than 1.0, although
            // resize still treats it as not landscape.
            if (targetRatio == 1f) targetRatio = 16f / 9f
            mBinding.videoFrame.aspectRatio = targetRatio
            resize(mRealWidth, mRealHeight)
            isLandScape = mRealWidth > mRealHeight
        }
    }

    /**
     * In config mode this returns early, so isLandScape is not updated either.
     */
    internal fun resize(realWidth: Int, realHeight: Int) {
        if(!mShouldResize){
            return
        }
        isLandScape = realWidth > realHeight
        resizeVideoView(realWidth, realHeight)
    }

    private fun setupPlayBtn(video: Video) {
        with(mBinding) {
            setPlayBtnVisible(true)
            // Bytes shown as MB with two decimals, e.g. 5242880 gives "5.00MB".
            tvVideoSize.text = String.format("%.2fMB", video.videoSize.toFloat() / (1024f * 1024f))
            layoutPlay.setOnClickListener {
                if(isNetworkAvailable(context)==false){
                    ToastUtils.showToast(context,cn.valsaro.commonres.R.string.network_unavailable,false)
                    return@setOnClickListener
                }
                ivFrame.isVisible = false
                it.isVisible = false
                playVideoForBtn(video)
            }
        }
    }

    /**
     * Does nothing before bind. When visible with no player (released after going to full screen),
     * the player is rebuilt, seeks to the saved position and the saved pause intent is applied;
     * then the full-screen flags are cleared. When hidden, it releases only if this URL went to
     * full screen, otherwise it just pauses and keeps the player.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        val url =  mVideoUrl ?: return
        if (visibility == VISIBLE) {
            setPlayBtnVisible(true)
        }
        LogUtils.d("url: $url, visibility: $visibility, widget: $this, fullUrl: ${fullPageVideoUrl}")

        // On the new, empty player, play() sets the media source and seeks to mCurPos itself;
        // pause() only pauses and shows the controls.
        val initPlayerState: () -> Unit = {
            initPlayer()
            if (mCurPos != -1L) {
                exoPlayer?.seekTo(mCurPos)
                if (mShouldPause) {
                    pause()
                } else {
                    play()
                }
            }
        }
        if (visibility == VISIBLE) {
            if (exoPlayer == null) {
                LogUtils.d("reinit url: $url")
                initPlayerState()
                isToFullScreenPage=false
                fullPageVideoUrl=""
            }
        } else {
            if (isToFullScreenPage&&isFullScreenPlayVideo()){
                releasePlayer()
            }
            else {
                pause()
            }
        }
    }

    /**
     * Each attach builds a fresh player and collects events until onDetachedFromWindow cancels
     * mEventJob. The metadata resize comes first in case the decoded size is still unknown.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mVideoUrl ?: return
        LogUtils.d("onAttachedToWindow")
        resizeWithNetData()
        initPlayer()
        mEventJob = getLifecycleScope().launch {
            EventFlow.collect { event ->
                when (event) {
                    is VideoEvent -> handleVideoEvent(event)
                    is ScrollEvent -> handleScrollEvent(event)
                    is VideoPlayEvent -> handleVideoPlayEvent(event)
                }
            }
        }
    }

    /**
     * Runs only while the decoded size is unknown, so a real size from onVideoSizeChanged is not
     * replaced by metadata on reattach.
     */
    private fun resizeWithNetData() {
        if (mRealWidth == 0 || mRealHeight == 0) {
            mVideoData?.let { resize(it.width.toInt(), it.height.toInt()) }
        }
    }

    private fun setSurfaceViewVisible(visible: Boolean) {
        if (isToFullScreenPage)return
        (mBinding.playerView.videoSurfaceView as? SurfaceView)?.isVisible = visible
    }


    /**
     * A position of -1 leaves mCurPos unchanged. isPause false only records the intent and does
     * not start playback.
     */
    private fun handleVideoEvent(event: VideoEvent) {
        LogUtils.d("event ${event}, isPause ${event.isPause}")
        if (event.currentPosition != -1L) {
            mCurPos = event.currentPosition
        }
        mShouldPause = event.isPause
        if (event.isPause) {
            pause()
        }
    }


    /**
     * Own broadcasts are ignored. A player with no media item has never been loaded and is left
     * alone. player.pause() is called directly, so the controls reappear through
     * onPlayWhenReadyChanged.
     */
    private fun handleVideoPlayEvent(event: VideoPlayEvent) {
        LogUtils.d("event ${event}, isPause ${event.isPause}$widgetId")
        if (event.sourceId == widgetId) return
        mShouldPause = event.isPause
        if (event.isPause) {
            exoPlayer?.let { player ->
                if (player.mediaItemCount != 0){
                    LogUtils.d("isPlaying true${widgetId} need pause")
                    player.pause()
                }
            }
        }

    }

    /**
     * True when the URL handed to the full-screen page equals this widget's current URL.
     */
    private fun isFullScreenPlayVideo():Boolean{
        return  fullPageVideoUrl?.equals(mVideoUrl)?:false
    }

    private val timeFlow = flow {
        while (true) {
            if (timeJob?.isCancelled == true) {
                break
            }
            emit(Unit)
            delay(1000)
        }
    }


    /**
     * Ignored unless the activity has window focus and a visible fragment holds a view with this
     * widget's id. A window y of 0 is also ignored.
     */
    private fun handleScrollEvent(event: ScrollEvent) {
        val activity = context as? Activity ?: return
        if(!activity.hasWindowFocus()){
            LogUtils.d("The current Activity is paused or not visible, stopping scroll event processing")
            return
        }
        val fragmentActivity = activity  as? FragmentActivity ?: return
        val visibleFragment = fragmentActivity.supportFragmentManager.fragments.firstOrNull {
            it.isVisible && it.view?.findViewById<View?>(id) != null
        }
        if (visibleFragment == null) {
            LogUtils.d("No visible fragment contains this VideoWidget, stopping scroll event processing")
            return
        }
        val currentLocation = IntArray(2)
        getLocationInWindow(currentLocation)
        val height = height
        if (currentLocation[1] == 0) {
            return
        }
        // intArray[1] is the list's top and recyclerViewHeight its height. Playback needs the
        // widget's middle below the list top and its bottom above the list bottom. Example: list
        // top 200, height 1600, widget y 150, height 400 gives 350 > 200 and 550 < 1800, so it
        // plays. At y 1500 its bottom is 1900, which is not below 1800, so it pauses.
        if (height / 2 + currentLocation[1] > event.intArray[1] && currentLocation[1] + height < (event.intArray[1] + event.recyclerViewHeight)) {
            LogUtils.d("videoWidget is 50% visible")
            if (isWifi()&&canWifiPlay) {
                // A new event cancels the pending start, so only the latest 0–500 ms wait
                // survives. When two widgets qualify, the one whose wait ends later broadcasts
                // last and pauses the other.
                synchronized(this) {
                    mSetupJob?.cancel()
                    mSetupJob = getLifecycleScope().launch {
                        val rand = (0..500).random()
                        delay(rand.toLong())
                        EventFlow.emit(VideoPlayEvent(widgetId).also { it.isPause = true })
                        play()
                    }
                }
            }
        } else {
            // Cancels any pending start so a widget scrolled out cannot start after its wait.
            LogUtils.d("videoWidget is 50% inVisible")
            mSetupJob?.cancel()
            pause()
        }
    }

    /**
     * The end of playback broadcasts isPause false, which other widgets store as mShouldPause
     * without starting playback.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        when (playbackState) {
            Player.STATE_ENDED -> {
                LogUtils.d("Playback ended for widgetId: $widgetId") // Playback has ended.
                getLifecycleScope().launch {
                    EventFlow.emit(VideoPlayEvent(widgetId).also { it.isPause = false })
                }
            }
        }
    }

    /**
     * Does nothing before bind. Together with onAttachedToWindow it ties the player's lifetime to
     * window attachment; the pending autoplay job is cancelled as well.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mVideoUrl ?: return
        LogUtils.d("detached from window, videoUrl: $mVideoUrl")
        releasePlayer()
        mEventJob?.let { if (!it.isCancelled) it.cancel() }
        mSetupJob?.cancel()
    }

    /**
     * The analytics listener is removed before release. playerView.player is cleared so the view
     * does not hold the released player.
     */
    private fun releasePlayer() {
        mAnalyticsListener?.let { exoPlayer?.removeAnalyticsListener(it) }
        mAnalyticsListener = null
        exoPlayer?.let {
            it.safeStop()
            it.release()
        }
        exoPlayer = null
        mBinding.playerView.player = null
    }

    /**
     * The player is built empty, looping and muted, and the mute icon is reset to match; media is
     * only loaded by play().
     */
    private fun initPlayer() {
        LogUtils.d("$mVideoUrl, $this")
        val player = ExoPlayer.Builder(context).build()
        player.addListener(this)
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.volume = 0f
        mBinding.ivMute.setImageResource(R.drawable.ic_moment_volume_mute)
        mBinding.playerView.player = player
        exoPlayer = player
    }

    /**
     * Exactly one play control is shown: ivPlay on Wi-Fi, the layoutPlay block with the size label
     * otherwise; the thumbnail and duration follow the same flag.
     */
    private fun setPlayBtnVisible(show: Boolean) {
        mBinding.ivPlay.isVisible = isWifi() && show
        mBinding.layoutPlay.isVisible = !isWifi() && show
        with(mBinding) {
            ivFrame.isVisible = show
            tvDuration.isVisible = show
        }
    }

    private fun pause() {
        exoPlayer?.let { it.safePause() }
        setPlayBtnVisible(true)
    }

    /**
     * The first play on a player loads the cached source, seeks unless mCurPos is -1, attaches the
     * analytics listener and prepares; later calls only resume. The return on a null URL leaves
     * play() entirely, so the flags below stay untouched.
     */
    private fun play() {
        exoPlayer?.let { player ->
            if (player.mediaItemCount == 0) {
                val videoUrl = mVideoUrl ?: return
                val httpSource = mediaSourceWithCache(videoUrl, context)
                player.setMediaSource(httpSource)
                if (mCurPos != -1L) {
                    player.seekTo(mCurPos)
                }
                // Locale.ENGLISH keeps "." as the decimal mark so toFloat can parse it, e.g.
                // 3670016 bytes gives 3.50.
                val videoSize =
                    mVideoData?.videoSize?.let { String.format(Locale.ENGLISH, "%.2f", it.toLong() / (1024f * 1024f)).toFloat() }
                        ?: 0f
                mAnalyticsListener = ExoAnalyticsListener(videoUrl, videoSize)
                player.addAnalyticsListener(mAnalyticsListener!!)
                player.prepare()
            }
            player.safePlay()
        }
        mShouldPause = false
        setPlayBtnVisible(false)
    }


    /**
     * Pending scroll-driven autoplay; replaced under synchronized(this) in handleScrollEvent, and
     * cancelled on scroll-out and on detach.
     */
    private var mSetupJob: Job? = null
    /**
     * Skipped while this URL's full-screen page is open, so the pause issued before opening it
     * does not bring back the card's controls. Playing hides ivPlay and the thumbnail; play()
     * hides layoutPlay.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        LogUtils.d("playWhenRead: $playWhenReady, reason: $reason")
        if (isToFullScreenPage&&isFullScreenPlayVideo()){
            return
        }
        if (playWhenReady) {
            mBinding.ivPlay.isVisible = false
            mBinding.ivFrame.isVisible = false
        } else {
            setPlayBtnVisible(true)
        }
    }

    /**
     * An unknown size (0) falls back to the screen width, minus both margins in the main feed, at
     * 16:9. Landscape fills the available width and scales the height. Other shapes get a fixed
     * height, the dimen or 320dp in question-answer use, and a scaled width, e.g. height 800 with
     * 1080x1920 gives 450x800.
     */
    private fun resizeVideoView(realWidth: Int, realHeight: Int) {
        var videoWidth = realWidth
        var videoHeight = realHeight
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = if (mVideoData?.inMomMain == true) {
                //col 1 margin_s 1 video margin_s 1 margin_e
                DisplayUtils.getScreenWidth(context) - resources.getDimensionPixelOffset(R.dimen.moment_video_margin_start_inmain) * 2
            } else {
                DisplayUtils.getScreenWidth(context)
            }
            videoHeight = videoWidth * 9 / 16
        }
        val finalWidth: Int
        val finalHeight: Int
        if (videoWidth > videoHeight) {
            val spaceWidth = mVideoData?.let {
                if(it.inMomMain) {//col 1 margin_s 1 video margin_s 1 margin_e + questionAnswer
                    DisplayUtils.getScreenWidth(context) - if(!isQuestionAnswerUsed) resources.getDimensionPixelOffset(R.dimen.moment_video_margin_start_inmain)*2 else DisplayUtils.dp2px(95f).toInt()

                } else {//21 margin_s 1 video margin_s 1 margin_e + questionAnswer
                    DisplayUtils.getScreenWidth(context)  - if(!isQuestionAnswerUsed)resources.getDimensionPixelOffset(R.dimen.moment_post_item_margin) * 2 else  DisplayUtils.dp2px(95f).toInt()
                }
            } ?: ( DisplayUtils.getScreenWidth(context)  - if(!isQuestionAnswerUsed)resources.getDimensionPixelOffset(R.dimen.moment_post_item_margin) * 2 else  DisplayUtils.dp2px(95f).toInt())
            finalWidth = spaceWidth
            // Integer division truncates, e.g. width 1000 with 1920x1080 gives 1000*1080/1920 =
            // 562.
            finalHeight = finalWidth * videoHeight / videoWidth
        } else {
            finalHeight =  if(isQuestionAnswerUsed) DisplayUtils.dp2px(320f).toInt() else resources.getDimensionPixelOffset(R.dimen.moment_video_vertical_height)
            finalWidth = finalHeight * videoWidth / videoHeight
        }
        LogUtils.d("original: ${videoWidth} * ${videoHeight}, resize: $finalWidth * $finalHeight")
        // In question-answer use the widget's own layout params are left alone; only the inner
        // views below are sized.
        if (!isQuestionAnswerUsed) {
            val appLayoutParams =
                LinearLayoutCompat.LayoutParams(finalWidth, finalHeight).apply {
                    if (finalWidth > finalHeight) {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                    topMargin = resources.getDimensionPixelOffset(R.dimen.moment_video_margin_top)
                }
            layoutParams = appLayoutParams
        }
        // playerView and ivFrame share the same size so the thumbnail lines up with the video.
        // Tall views are left-aligned, all others centred.
        val layoutParams = FrameLayout.LayoutParams(finalWidth, finalHeight).apply {
            gravity = if (finalHeight > finalWidth) {
                Gravity.LEFT
            } else {
                Gravity.CENTER
            }
        }
        mBinding.playerView.layoutParams = layoutParams
        mBinding.ivFrame.layoutParams = layoutParams
    }

    private fun startTimeJob() {
        if (timeJob != null) return
        timeJob = getLifecycleScope().launch {
            timeFlow.cancellable().collect {
                exoPlayer ?: return@collect
                mBinding.executePendingBindings()
            }
        }
    }

    private fun cancelTimeJob() {
        getLifecycleScope()?.launch {
            timeJob?.cancel()
            timeJob = null
        }
    }
}
