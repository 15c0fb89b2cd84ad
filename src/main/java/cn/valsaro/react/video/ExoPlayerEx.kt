/*
 * `ExoPlayer` extensions that call `play`, `pause` or `stop` only when the player's current state
 * differs from the target.
 */
package cn.valsaro.react.video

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
    // Skips `stop()` when the player is already idle.
    if (playbackState != Player.STATE_IDLE) {
        stop()
    }
}
