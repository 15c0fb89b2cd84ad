// Stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer, served only by Google's Maven
// repository). There is no decoder or renderer here: the player keeps its item and state only.
package com.google.android.exoplayer2;

public interface Player {
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int DISCONTINUITY_REASON_AUTO_TRANSITION = 0;
    int DISCONTINUITY_REASON_SEEK = 1;

    /** Where the player stood before or after a jump in position. */
    final class PositionInfo {
        public final long positionMs;

        public PositionInfo(long positionMs) {
            this.positionMs = positionMs;
        }
    }

    /** Player events; every callback is optional. */
    interface Listener {
        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onPlaybackStateChanged(int playbackState) {}

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onPlayerError(PlaybackException error) {}

        default void onPlayerErrorChanged(PlaybackException error) {}

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

        default void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {}

        default void onRenderedFirstFrame() {}
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    boolean isDeviceMuted();

    void setDeviceMuted(boolean muted);

    int getMediaItemCount();

    void setMediaItem(MediaItem mediaItem);

    MediaItem getCurrentMediaItem();

    void prepare();

    void play();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    int getPlaybackState();

    void setRepeatMode(int repeatMode);

    int getRepeatMode();

    float getVolume();

    void setVolume(float volume);

    void setPlaybackSpeed(float speed);
}
