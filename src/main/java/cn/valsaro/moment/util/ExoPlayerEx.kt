package cn.valsaro.moment.util

import com.google.android.exoplayer2.ExoPlayer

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
    // Acts only while playing, so a paused player is not stopped.
    if (isPlaying) {
        stop()
    }
}
