package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2: selects tracks through a selection factory.
 */
public class DefaultTrackSelector extends TrackSelector {
    /**
     * Factory ignored, unlike ExoPlayer.
     */
    public DefaultTrackSelector(TrackSelection.Factory factory) {
    }
}
