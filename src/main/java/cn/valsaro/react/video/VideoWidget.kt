/*
 * Plays one video source in an ExoPlayer and reports load, per-second progress and end events to
 * an optional VideoListener. The player is built when the view is attached and released when it is
 * detached. The source is loaded lazily on the first play after bind has supplied the URL, and
 * window visibility then resumes or pauses it. The JS-facing play, mute and seek methods launch on
 * the main dispatcher through the lifecycle scope rather than acting directly.
 */
package cn.valsaro.react.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.video.deleteExoCache
import cn.valsaro.commonlibs.video.mediaSourceWithCache
import cn.valsaro.react.databinding.WidgetVideoRnBinding
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoWidget(context: Context) : BaseWidget<WidgetVideoRnBinding, VideoParam>(context, null), Player.Listener {

    /**
     * Set only by the first bind; later binds with another source are ignored, and play and
     * visibility changes do nothing until it is set.
     */
    private lateinit var mVideoUrl: String
    private var mExoPlayer: ExoPlayer? = null
    private var mVideoListener: VideoListener? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reports the current position and then reposts itself, so progress ticks every second until
     * removeCallbacks stops it.
     */
    private val runnable = object : Runnable {
        override fun run() {
            mExoPlayer?.let {
                notifyProgress(it.currentPosition)
            }
            handler.postDelayed(this, 1000L)
        }
    }

    override fun bind(data: VideoParam) {
        with(mBinding) {
            if (!::mVideoUrl.isInitialized) {
                mVideoUrl = data.source
                play()
            }
        }
    }

    fun setVideoListener(listener: VideoListener) {
        mVideoListener = listener
    }

    /**
     * Only VISIBLE and GONE act here; INVISIBLE leaves playback as it is.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (!::mVideoUrl.isInitialized) {
            return
        }
        when (visibility) {
            VISIBLE -> {
                play()
            }

            GONE -> {
                pause()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initPlayer()
    }

    /**
     * Releasing and nulling the player makes a later attach build a fresh one, whose empty media
     * list makes play load the source again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(runnable)
        mExoPlayer?.let {
            it.release()
            mExoPlayer = null
            deleteExoCache(context)
        }
    }

    private fun initPlayer() {
        val exoPlayer = ExoPlayer.Builder(context).build()
        exoPlayer.addListener(this)
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        with(mBinding) {
            playerView.player = exoPlayer
        }
        mExoPlayer = exoPlayer
    }

    /**
     * 仅作为 JS 的 API 暴露出去使用，内部逻辑不可使用
     */
    fun play(play: Boolean) {
        getLifecycleScope().launch(Dispatchers.Main) {
            if (play) {
                play()
            } else {
                pause()
            }
        }
    }

    /**
     * 仅作为 JS 的 API 暴露出去使用，内部逻辑不可使用
     */
    fun mute(mute: Boolean) {
        getLifecycleScope().launch(Dispatchers.Main) {
            mExoPlayer?.apply {
                // Acts only when the requested state differs from the current one: at volume 0.5,
                // mute(false) keeps 0.5, while mute(true) sets 0.
                if ((volume == 0f) != mute) {
                    volume = if (mute) 0f else 1f
                }
            }
        }
    }

    /**
     * 仅作为 JS 的 API 暴露出去使用，内部逻辑不可使用
     */
    fun seek(progress: Long) {
        getLifecycleScope().launch(Dispatchers.Main) {
            mExoPlayer?.seekTo(progress)
        }
    }

    private fun pause() {
        mExoPlayer?.let {
            it.safePause()
        }
    }

    private fun play() {
        if (!::mVideoUrl.isInitialized) {
            return
        }
        // If bind runs before attach, the player is still null here, and playback starts on the
        // next VISIBLE window change.
        mExoPlayer?.let {
            // Sets and prepares the source only for a player with no media yet, so repeated calls
            // just resume.
            if (it.mediaItemCount == 0) {
                it.setMediaSource(mediaSourceWithCache(mVideoUrl, context))
                it.prepare()
            }
            it.safePlay()
        }
    }


    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            Player.STATE_READY -> {
                val duration = mExoPlayer?.duration ?: 0L
                mVideoListener?.onLoad(duration)
                // Each READY posts the ticker; IDLE and BUFFERING remove it, while ENDED leaves it
                // running.
                handler.post(runnable)
            }
            Player.STATE_ENDED -> {
                mVideoListener?.onEnd()
            }
            else -> {
                handler.removeCallbacks(runnable)
            }
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        // With REPEAT_MODE_ALL, looping back to the start of the single item is an automatic
        // transition, so onEnd fires on every loop.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            mVideoListener?.onEnd()
        }
    }

    private fun notifyProgress(position: Long) {
        mVideoListener?.onProgress(position)
    }
}
