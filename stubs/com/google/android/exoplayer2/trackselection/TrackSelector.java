package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2: chooses the tracks to play.
 */
public abstract class TrackSelector {
}
