package cn.valsaro.react.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Plays one video full screen from a given position, in landscape unless told otherwise. On close
 * it hands the caller a Bundle with the url and the position reached ("pos", in ms).
 */
class VideoPlayActivity : Activity() {

    private var player: ExoPlayer? = null
    private var videoUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoUrl = intent.getStringExtra(EXTRA_URL) ?: ""
        requestedOrientation = if (intent.getBooleanExtra(EXTRA_LANDSCAPE, true)) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val playerView = PlayerView(this)
        setContentView(
            playerView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        val exoPlayer = ExoPlayer.Builder(this).build()
        playerView.player = exoPlayer
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(videoUrl)))
        exoPlayer.prepare()
        exoPlayer.seekTo(intent.getLongExtra(EXTRA_POS, 0))
        exoPlayer.play()
        player = exoPlayer
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.play()
    }

    override fun finish() {
        val result = Bundle().apply {
            putString("url", videoUrl)
            putLong("pos", player?.currentPosition ?: 0L)
        }
        resultCallback?.invoke(result)
        resultCallback = null
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_POS = "pos"
        private const val EXTRA_LANDSCAPE = "landScape"

        private var resultCallback: ((Bundle) -> Unit)? = null

        fun openVideoPlayActivity(
            context: Context,
            url: String,
            pos: Long,
            landScape: Boolean,
            callback: (Bundle) -> Unit
        ) {
            resultCallback = callback
            val intent = Intent(context, VideoPlayActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_POS, pos)
                .putExtra(EXTRA_LANDSCAPE, landScape)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
