// Stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer, served only by Google's Maven
// repository). There is no decoder or renderer here: the player keeps its item and state only.
package com.google.android.exoplayer2;

import android.content.Context;

public interface ExoPlayer extends Player {

    final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ExoPlayer build() {
            return new SimplePlayer();
        }
    }

    /** Keeps the item and the state; with no decoder, a prepared item is ready but shows nothing. */
    final class SimplePlayer implements ExoPlayer {
        private MediaItem mediaItem;
        private int state = STATE_IDLE;
        private boolean playWhenReady;
        private int repeatMode = REPEAT_MODE_OFF;

        @Override public void setMediaItem(MediaItem mediaItem) { this.mediaItem = mediaItem; }
        @Override public MediaItem getCurrentMediaItem() { return mediaItem; }
        @Override public void prepare() { state = mediaItem == null ? STATE_IDLE : STATE_READY; }
        @Override public void play() { playWhenReady = true; }
        @Override public void pause() { playWhenReady = false; }
        @Override public void stop() { playWhenReady = false; state = STATE_IDLE; }
        @Override public void release() { stop(); mediaItem = null; }
        @Override public boolean isPlaying() { return playWhenReady && state == STATE_READY; }
        @Override public int getPlaybackState() { return state; }
        @Override public void setRepeatMode(int repeatMode) { this.repeatMode = repeatMode; }
        @Override public int getRepeatMode() { return repeatMode; }
    }
}
