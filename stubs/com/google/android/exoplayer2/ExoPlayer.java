// Stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer, served only by Google's Maven
// repository). There is no decoder or renderer here: the player keeps its item and state only.
package com.google.android.exoplayer2;

import android.content.Context;

public interface ExoPlayer extends Player {

    void setMediaSource(com.google.android.exoplayer2.source.MediaSource mediaSource);

    void addAnalyticsListener(com.google.android.exoplayer2.analytics.AnalyticsListener listener);

    void removeAnalyticsListener(com.google.android.exoplayer2.analytics.AnalyticsListener listener);

    final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRenderersFactory(RenderersFactory renderersFactory) {
            return this;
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
        private float playbackSpeed = 1f;
        @Override public void setPlaybackSpeed(float speed) { playbackSpeed = speed; }

        private final java.util.List<Listener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
        private long positionMs;
        private boolean deviceMuted;

        @Override public void addListener(Listener listener) { listeners.add(listener); }
        @Override public void removeListener(Listener listener) { listeners.remove(listener); }
        @Override public void seekTo(long positionMs) { this.positionMs = Math.max(0, positionMs); }
        @Override public long getCurrentPosition() { return positionMs; }
        /** Unknown without a decoder. */
        @Override public long getDuration() { return 0; }
        @Override public void setPlayWhenReady(boolean playWhenReady) { this.playWhenReady = playWhenReady; }
        @Override public boolean getPlayWhenReady() { return playWhenReady; }
        @Override public boolean isDeviceMuted() { return deviceMuted; }
        @Override public void setDeviceMuted(boolean muted) { deviceMuted = muted; }
        @Override public int getMediaItemCount() { return mediaItem == null ? 0 : 1; }
        @Override public void setMediaSource(com.google.android.exoplayer2.source.MediaSource mediaSource) { setMediaItem(mediaSource.getMediaItem()); }

        private final java.util.List<com.google.android.exoplayer2.analytics.AnalyticsListener> analyticsListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
        private float volume = 1f;

        @Override public void addAnalyticsListener(com.google.android.exoplayer2.analytics.AnalyticsListener listener) { analyticsListeners.add(listener); }
        @Override public void removeAnalyticsListener(com.google.android.exoplayer2.analytics.AnalyticsListener listener) { analyticsListeners.remove(listener); }
        @Override public float getVolume() { return volume; }
        /** Kept between 0 (mute) and 1, as the player does. */
        @Override public void setVolume(float volume) { this.volume = Math.max(0f, Math.min(1f, volume)); }
    }
}
