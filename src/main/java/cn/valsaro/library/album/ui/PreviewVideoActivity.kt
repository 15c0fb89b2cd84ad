/*
 * Previews one video from the Uri passed in the launching intent in a looping ExoPlayer, and
 * returns it to the caller once the view model reports that selection is complete. The player is
 * built in initView, paused in onStop, resumed in onStart only if it was playing, and released in
 * onDestroy. On the select event, firstFrame runs first; its callback applies the size limit using
 * "extra_video_size", then resolves the Uri to a path and finishes with an "extra_files" array
 * holding the string built from that path and the callback value.
 */
package cn.valsaro.library.album.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.library.album.R
import cn.valsaro.library.album.data.Event
import cn.valsaro.library.album.data.SelectCompleteEvent
import cn.valsaro.library.album.databinding.ActivityPreviewVideoBinding
import cn.valsaro.library.album.util.assembleVideoStr
import cn.valsaro.library.album.viewmodel.PreviewVideoViewModel
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.UriUtils
import com.apkfuns.logutils.LogUtils
import com.bytedance.applog.tracker.Tracker
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

class PreviewVideoActivity : AlbumBaseActivity<ActivityPreviewVideoBinding>() {

    private val mViewModel: PreviewVideoViewModel by viewModels()

    override fun getContentViewId(): Int {
        return R.layout.activity_preview_video
    }

    override fun initView() {
        val mBinding = ActivityPreviewVideoBinding.bind(mContentView)
        mBinding.lifecycleOwner = this
        mBinding.viewModel = mViewModel
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            mBinding.root.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = DisplayUtils.getStatusBarHeight(mContext)
            }
        }
        mBinding.includeNav.viewModel = mViewModel
        mBinding.includeNav.navBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        mBinding.includeNav.root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.album_layout_bg))
        this.mBinding = mBinding
        // The player exists only when a Uri arrived; otherwise mPlayer stays null and every
        // lifecycle call on it is skipped by the safe calls.
        intent.getParcelableExtra<Uri>("extra_uri")?.let {
            mViewModel.uri.value = it
            initPlayer(it)
        }
        // A missing size defaults to 0, which always passes the limit check.
        mVideoSize = intent.getLongExtra("extra_video_size", 0)
        mViewModel.event.observe(this) { handleEvent(it) }
    }

    private var mVideoSize = 0L
    private var mPlayer: ExoPlayer? = null

    override fun onDestroy() {
        mPlayer?.release()
        mPlayer = null
        // Detaches the already released player from the view so the view does not keep a reference
        // to it.
        mBinding.playerView.player = null
        super.onDestroy()
    }

    private var mPlayOnStart = false

    override fun onStart() {
        super.onStart()
        if (mPlayOnStart) mPlayer?.play()
    }

    override fun onStop() {
        // playWhenReady is read before pause() clears it, so a video the user had paused stays
        // paused after onStart.
        mPlayOnStart = mPlayer?.playWhenReady == true
        mPlayer?.pause()
        super.onStop()
    }

    private fun initPlayer(uri: Uri) {
        // The view is attached before prepare(), and play() starts playback as soon as the media
        // is ready.
        mPlayer = ExoPlayer.Builder(this).build().apply {
            setMediaItem(MediaItem.fromUri(uri))
            // The video loops without end until the activity stops or is destroyed.
            repeatMode = Player.REPEAT_MODE_ALL
            mBinding.playerView.player = this
            prepare()
            play()
        }
    }

    private fun handleEvent(event: Event) {
        when (event) {
            is SelectCompleteEvent -> {
                // Requires uri to have been set from the intent; the callback receives the value
                // that is passed on to assembleVideoStr.
                mViewModel.firstFrame(mViewModel.uri.value!!) {
                    // 524288000 is 500 × 1024 × 1024 bytes; the comparison is strict, so a file of
                    // exactly that size is still accepted.
                    when {
                        // 500 MB upper limit for selected videos
                        mVideoSize > 524288000L -> {
                            ToastUtils.showToast(this, R.string.video_size_limit_toast)
                        }
                        else -> {
                            // If the Uri cannot be turned into a path, the callback returns
                            // without a result and the activity stays open.
                            val filePath = UriUtils.toPath(mViewModel.uri.value!!, this)
                                ?: return@firstFrame
                            val intent = Intent()
                            val videoPath = assembleVideoStr(filePath, it)
                            LogUtils.d(videoPath)
                            intent.putExtra(
                                "extra_files",
                                arrayOf(videoPath)
                            )
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun appendNbWindowInsetsParams() {
        super.appendNbWindowInsetsParams()
        nbWindowInsetsHelper?.setStatusBarView(mBinding.includeNav.clNavLayout)
    }

    /**
     * The bottom control area serves as the view for immersive navigation handling.
     */
    override fun getImmersionNavigationView(): View {
        return mBinding.clBottom
    }
}
