package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2: the selected tracks.
 */
public class TrackSelectionArray {
}
