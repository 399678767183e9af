package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2: adapts the track to the bandwidth.
 */
public class AdaptiveTrackSelection implements TrackSelection {

    public static class Factory implements TrackSelection.Factory {
        /**
         * Meter ignored, unlike ExoPlayer.
         */
        public Factory(com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter) {
        }
    }
}
