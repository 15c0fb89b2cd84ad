/*
 * Plays a looping video from a URL onto this view's SurfaceTexture through one MediaPlayer, and
 * scales the picture with a transform matrix. When the texture becomes available, the player is
 * created and bound to a Surface wrapping it. If a URL was set beforehand, the player is then
 * prepared on an IO coroutine, and its prepared callback starts playback. A registered lifecycle
 * owner drives the rest: pause cancels pending preparation and pauses the player, while destroy
 * marks the view released and frees the player off the calling thread. Video size changes and view
 * size changes both recompute the matrix from the stored mode.
 */
package cn.valsaro.account.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import cn.valsaro.commonlibs.util.getLifecycleScope
import java.io.IOException
import kotlin.concurrent.thread
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextureVideoPlayer(context: Context, attributeSet: AttributeSet) : TextureView(context,
    attributeSet), TextureView.SurfaceTextureListener, LifecycleObserver {
    /**
     * Created lazily by initMediaPlayer on the first available surface and null until then, so
     * play, pause and stop do nothing before that.
     */
    private var mMediaPlayer: MediaPlayer? = null

    private var mUrl: String? = null

    /**
     * Native video dimensions, copied from the player in the size-changed listener; both stay 0
     * until the player reports a size.
     */
    private var mVideoWidth: Int = 0
    private var mVideoHeight: Int = 0
    private var mVideoMode: Int = 0

    /**
     * Guards prepareMediaPlayer against overlapping runs; it is cleared by the prepared callback,
     * by pause, by stop, and in the prepare job's catch and finally paths.
     */
    private var isPreparing = false
    private var prepareJob: Job? = null

    private var mSurface: Surface? = null

    init {
        // The view is its own listener, so the surface callbacks below drive player creation and
        // sizing.
        surfaceTextureListener = this
    }

    /**
     * Registering is what makes the ON_PAUSE and ON_DESTROY annotated methods run.
     */
    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * The URL is read only when a surface becomes available, so it must be set before that for
     * playback to begin.
     */
    fun setUrl(url: String) {
        mUrl = url
    }

    fun play() {
        // Only resumes an existing player and never prepares one, so it depends on
        // prepareMediaPlayer having run.
        val mediaPlayer = mMediaPlayer ?: return
        if (mediaPlayer.isPlaying) {
            return
        }
        mediaPlayer.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        if (mMediaPlayer == null || isReleased) return
        // Cancels and waits for any pending prepare job on the IO dispatcher before pausing, so
        // the pause happens after that job's cleanup.
        this.getLifecycleScope().launch(Dispatchers.IO) {
            prepareJob?.cancelAndJoin()
            isPreparing = false
            mMediaPlayer?.let {
                if (it.isPlaying) {
                    it.pause()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        if (mMediaPlayer == null || isReleased) return

        // Set first so that a second stop or a later pause returns at the guard above.
        isReleased = true
        isPreparing = false
        prepareJob?.cancel()
        val player = mMediaPlayer ?: return
        // Stop, reset and release run on a new thread rather than the caller's, and any exception
        // there is only logged.
        thread(start = true) {
            try {
                if (player.isPlaying) {
                    player.stop()
                }
                player.reset()
                player.release()
            } catch (e: Exception) {
                Log.e("TextureVideoPlayer", "MediaPlayer release error: ${e.message}")
            }
        }
    }

    private var isReleased = false

    private fun initMediaPlayer() {
        // Guarded so that a repeated available-surface callback reuses the same player and
        // listener.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            // The listener ignores its arguments, reads the dimensions back from the player, and
            // reapplies the current mode's transform.
            mMediaPlayer?.setOnVideoSizeChangedListener { _, _, _ ->
                mVideoWidth = mMediaPlayer?.videoWidth ?: 0
                mVideoHeight = mMediaPlayer?.videoHeight ?: 0
                updateTextureViewSize(mVideoMode)
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        initMediaPlayer()
        // Any previous Surface is released before the new texture is wrapped, so only one Surface
        // is held at a time.
        mSurface?.release()
        val sf = Surface(surface)
        mSurface = sf
        mMediaPlayer?.setSurface(sf)

        // With no URL yet, the player stays bound but unprepared until the next available-surface
        // callback.
        if (mUrl != null) {
            this.getLifecycleScope().launch {
                prepareMediaPlayer()
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        updateTextureViewSize(mVideoMode)
    }

    /**
     * Releases the Surface made from the SurfaceTexture; returning true lets the view release the SurfaceTexture.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        mSurface?.release()
        mSurface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    private suspend fun prepareMediaPlayer() {
        // A second call while a run is in flight returns at once, so the data source is set only
        // once per run.
        if (isPreparing) {
            return
        }

        isPreparing = true

        prepareJob = this.getLifecycleScope().launch(Dispatchers.IO) {
            try {
                mMediaPlayer?.let { player ->
                    if (!player.isPlaying) {
                        // Reset returns the player to idle, which setDataSource requires after any
                        // earlier preparation.
                        player.reset()
                        player.isLooping = true
                        player.setDataSource(context, Uri.parse(mUrl))

                        withContext(Dispatchers.Main) {
                            // Installed on the main thread; when preparation completes, the
                            // listener starts playback and clears the flag.
                            player.setOnPreparedListener {
                                it.start()
                                isPreparing = false
                            }
                        }
                        player.prepareAsync()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                isPreparing = false
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                isPreparing = false
            } finally {
                // 检查协程是否已被取消
                if (!isActive) {
                    // 协程已取消，立即清理 MediaPlayer
                    withContext(NonCancellable) {
                        try {
                            // Reset drops a half-finished preparation, so a cancelled run leaves
                            // the player idle.
                            mMediaPlayer?.reset()
                        } catch (e: Exception) {
                            Log.e("TextureVideoPlayer", "mMediaPlayer reset error: ${e.message}")
                        } finally {
                            isPreparing = false
                        }
                    }
                } else {
                    isPreparing = false
                }
            }
        }
    }

    fun setVideoMode(mode: Int) {
        // Takes effect on the next surface or video size change.
        mVideoMode = mode
    }

    // 1: center crop, 2: fit center
    private fun updateTextureViewSize(mode: Int) {
        // Any mode other than 1 or 2 leaves the current transform unchanged.
        if (mode == 1) {
            updateTextureViewSizeCenterCrop()
        } else if (mode == 2) {
            updateTextureViewSizeCenter()
        }
    }

    private fun updateTextureViewSizeCenterCrop() {
        // TextureView first stretches the frame to fill the view; preScale maps it back to native
        // size, preTranslate centres it, and postScale about the view centre enlarges it by the
        // larger ratio. For example, with a 1080x1920 view and a 1920x1080 video, the ratios are
        // 0.5625 and 1.778, so the frame becomes 3413x1920, filling the height and cropping the
        // sides.
        val scaleX = width.toFloat() / mVideoWidth
        val scaleY = height.toFloat() / mVideoHeight
        val matrix = Matrix()
        val scale = scaleX.coerceAtLeast(scaleY)
        matrix.preTranslate(
            ((width - mVideoWidth) / 2).toFloat(),
            ((height - mVideoHeight) / 2).toFloat()
        )
        matrix.preScale(
            mVideoWidth.toFloat() / width,
            mVideoHeight.toFloat() / height
        )
        matrix.postScale(
            scale, scale, (width / 2).toFloat(), (height / 2).toFloat()
        )
        setTransform(matrix)
        postInvalidate()
    }

    private fun updateTextureViewSizeCenter() {
        val scaleX = width.toFloat() / mVideoWidth
        val scaleY = height.toFloat() / mVideoHeight
        val matrix = Matrix()
        matrix.preTranslate(
            ((width - mVideoWidth) / 2).toFloat(),
            ((height - mVideoHeight) / 2).toFloat()
        )
        matrix.preScale(
            mVideoWidth.toFloat() / width,
            mVideoHeight.toFloat() / height
        )
        // Fit centre takes the smaller ratio instead; for the same 1080x1920 view and 1920x1080
        // video that is 0.5625, giving a 1080x607.5 frame with bands above and below.
        if (scaleX >= scaleY) {
            matrix.postScale(
                scaleY, scaleY, (width / 2).toFloat(), (height / 2).toFloat()
            )
        } else {
            matrix.postScale(
                scaleX, scaleX, (width / 2).toFloat(), (height / 2).toFloat()
            )
        }
        setTransform(matrix)
        postInvalidate()
    }

    enum class VideoState {
        Playing, Pause
    }


}
