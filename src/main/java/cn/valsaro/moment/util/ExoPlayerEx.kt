package cn.valsaro.moment.util

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

fun ExoPlayer.safePlay() {
    if (!isPlaying) {
        play()
    }
}

fun ExoPlayer.safePause() {
    if (isPlaying) {
        pause()
    }
}

fun ExoPlayer.safeStop() {
    // Acts unless already idle, so a paused or buffering player is stopped too.
    if (playbackState != Player.STATE_IDLE) {
        stop()
    }
}
