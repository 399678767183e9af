package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2: a selection of tracks.
 */
public interface TrackSelection {

    interface Factory {
    }
}
