// Stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer, served only by Google's Maven
// repository): the listener of the player's loading statistics. Without a network loader no
// estimate is ever reported.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {

    /** When an event happened, in the player's clock. */
    final class EventTime {
        public final long realtimeMs;

        public EventTime(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }

    default void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {}
}
